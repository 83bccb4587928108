/*
 * Names six lifecycle stages of a GUI component, from construction to detachment.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.diagnostics;

public enum ComponentLifecycle {
    CONSTRUCTED,
    ATTACHED,
    MEASURED,
    LAID_OUT,
    RENDERED,
    DETACHED
}
