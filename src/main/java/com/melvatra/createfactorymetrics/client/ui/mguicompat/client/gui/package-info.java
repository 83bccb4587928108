/**
 * Marks the whole gui package deprecated through a package annotation.
 */
@Deprecated
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui;
