/*
 * Donut renderer that forwards every argument unchanged to PieSeriesRenderer.render and adds a
 * trailing true. All drawing happens in that pie renderer, so that shared path must be changed to
 * change donut output.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;

import net.minecraft.client.gui.GuiGraphics;

public final class DonutSeriesRenderer {
    private DonutSeriesRenderer() {
    }

    public static void render(
            GuiGraphics g,
            GuiContext ctx,
            ChartModel model,
            ChartStyle style,
            Bounds plot,
            ChartInteractionState state,
            ChartOptions options,
            ChartPolarLayout polar) {
        PieSeriesRenderer.render(g, ctx, model, style, plot, state, options, polar, true);
    }
}
