/*
 * Contract for focus-capable components; the focus-gained and focus-lost callbacks default to
 * doing nothing, so implementers override only what they need.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.interaction;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;

public interface Focusable {

    boolean isFocusable();

    default void onFocusGained(GuiContext ctx) {
    }

    default void onFocusLost(GuiContext ctx) {
    }
}
