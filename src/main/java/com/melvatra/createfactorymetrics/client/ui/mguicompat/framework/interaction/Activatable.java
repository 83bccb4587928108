/*
 * Contract for components that can be activated given a GuiContext; activate returns a boolean.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.interaction;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;

public interface Activatable {

    boolean activate(GuiContext ctx);
}
