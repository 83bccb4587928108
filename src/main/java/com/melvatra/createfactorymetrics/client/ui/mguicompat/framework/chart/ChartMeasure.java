/*
 * Returns a positive preferred height as is; otherwise it caps maxHeight at spacing(120) and then
 * raises it to at least spacing(72), so the floor overrides a smaller maxHeight.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;

final class ChartMeasure {
    private ChartMeasure() {
    }

    static int height(GuiComponent node, GuiContext ctx, int maxHeight) {
        if (node.constraints().prefHeight() > 0) {
            return node.constraints().prefHeight();
        }
        return Math.max(ctx.spacing(72), Math.min(maxHeight, ctx.spacing(120)));
    }
}
