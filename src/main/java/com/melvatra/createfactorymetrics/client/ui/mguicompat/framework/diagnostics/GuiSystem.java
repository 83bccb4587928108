/*
 * Tags which GUI subsystem a logged error or warning came from.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.diagnostics;

public enum GuiSystem {
    ROOT,
    LAYOUT,
    DESCRIPTOR,
    TABLE,
    CHART,
    INPUT,
    ACTION,
    OVERLAY
}
