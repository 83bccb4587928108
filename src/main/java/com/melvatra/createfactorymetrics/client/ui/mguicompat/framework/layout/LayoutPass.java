package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;

/** Full relayout of a component tree into a viewport: reset, measure, then layout. */
public final class LayoutPass {

    public void execute(GuiContext ctx, GuiComponent root, Bounds viewport) {
        // After the reset, a node this pass does not reach stays UNINITIALIZED instead of keeping
        // bounds from an earlier pass.
        root.resetLayoutPhase();
        root.measure(ctx, LayoutConstraints.DEFAULT, viewport.width(), viewport.height());
        root.layout(ctx, viewport);
    }
}
