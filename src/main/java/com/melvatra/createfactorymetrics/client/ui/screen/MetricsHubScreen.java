/*
 * Opens the metrics hub for a controller block as a non-pausing client screen. compose builds a
 * fresh root from the view factory and keeps a reference to it in a field. removed uses that
 * reference to have the panel's presenter save the dashboard state before the screen closes. The
 * theme reuses every slate color and the slate corner radius, but under its own id.
 */
package com.melvatra.createfactorymetrics.client.ui.screen;

import com.melvatra.createfactorymetrics.client.ui.compose.MetricsHubViewFactory;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.adapter.LegacyModernScreen;
import com.melvatra.createfactorymetrics.client.ui.widget.MetricsHubRootNode;
import com.melvatra.moderngui.core.UiContext;
import com.melvatra.moderngui.core.UiNode;
import com.melvatra.moderngui.theme.DensityProfile;
import com.melvatra.moderngui.theme.ThemePreset;
import com.melvatra.moderngui.theme.ThemeTokens;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public final class MetricsHubScreen extends LegacyModernScreen {

    private final BlockPos controllerPos;
    private MetricsHubRootNode root;

    public MetricsHubScreen(BlockPos controllerPos) {
        super(Component.translatable("screen.create_factory_metrics.controller"));
        this.controllerPos = controllerPos;
        setTheme(metricsHubTheme());
        setDensity(DensityProfile.comfortable());
    }

    /** Slate palette under its own theme id for the metrics hub. */
    private static ThemeTokens metricsHubTheme() {
        // Starts from the slate tokens and passes on all of their colors and the corner radius
        // unchanged, so only the id, the literal 0 and the final flag differ from the preset.
        ThemeTokens slate = ThemePreset.SLATE.tokens();
        return new ThemeTokens(
                "metrics_hub",
                slate.background(),
                slate.surface(),
                slate.surfaceRaised(),
                slate.border(),
                slate.textPrimary(),
                slate.textSecondary(),
                slate.accent(),
                slate.accentHover(),
                slate.success(),
                slate.warning(),
                slate.error(),
                0,
                slate.cornerRadius(),
                true);
    }

    @Override
    protected boolean usePanelOverlay() {
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected UiNode compose(UiContext ctx) {
        // Stores the root so that removed can reach the presenter; each compose replaces the
        // reference, so only the latest tree's presenter gets saved.
        root = MetricsHubViewFactory.buildRoot(controllerPos);
        return legacyRoot(root);
    }

    @Override
    public void removed() {
        // The root is still null if the screen closes before compose has run, and then there is no
        // state to save.
        if (root != null) {
            // Saves while the tree still exists, before the superclass teardown runs.
            root.panelNode().presenter().saveDashboardState();
        }
        super.removed();
    }
}
