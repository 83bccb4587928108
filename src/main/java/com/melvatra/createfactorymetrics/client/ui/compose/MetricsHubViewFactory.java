/*
 * Builds the metrics hub's root node for a controller block position. The root gets a grid
 * backdrop, a panel bound to a new presenter and wrapped in a centered ratio layout, and the panel
 * itself, so the root can reach the panel directly as well as through the layout.
 */
package com.melvatra.createfactorymetrics.client.ui.compose;

import com.melvatra.createfactorymetrics.client.ui.MetricsHubPalette;
import com.melvatra.createfactorymetrics.client.ui.metrics.MetricsHubPresenter;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.CenteredRatioLayout;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutConstraints;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.widget.GridBackdropNode;
import com.melvatra.createfactorymetrics.client.ui.widget.MetricsHubPanelNode;
import com.melvatra.createfactorymetrics.client.ui.widget.MetricsHubRootNode;

import net.minecraft.core.BlockPos;

public final class MetricsHubViewFactory {
    /**
     * Width and height fractions passed to the centered layout together with the fixed sizes 760
     * and 404.
     */
    private static final double FRAME_W_RATIO = 0.52D;
    private static final double FRAME_H_RATIO = 0.6528D;

    private MetricsHubViewFactory() {
    }

    public static MetricsHubRootNode buildRoot(BlockPos controllerPos) {
        // A new presenter is made on each call, so every built tree owns its own presenter.
        MetricsHubPresenter presenter = new MetricsHubPresenter(controllerPos);
        GridBackdropNode backdrop = new GridBackdropNode("metrics_backdrop", MetricsHubPalette.BACKDROP, MetricsHubPalette.GRID_LINE, 0x080F1A26);
        MetricsHubPanelNode panel = new MetricsHubPanelNode("metrics_panel", presenter);
        CenteredRatioLayout centered = new CenteredRatioLayout(
                "metrics_centered",
                FRAME_W_RATIO,
                FRAME_H_RATIO,
                760,
                404,
                panel
        );
        // The panel is passed twice: once inside the centered layout for placement, and once
        // directly.
        MetricsHubRootNode root = new MetricsHubRootNode("metrics_root", backdrop, centered, panel);
        root.withConstraints(LayoutConstraints.builder().grow(1.0F).build());
        return root;
    }
}
