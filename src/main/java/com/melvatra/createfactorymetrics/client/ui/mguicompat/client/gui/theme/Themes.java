package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.theme;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.integration.LegacyLayoutBridge;

/**
 * Built-in {@link Theme}s.
 */
public final class Themes {

    private Themes() {
    }

    /** Dark fallback used when no theme tokens are available: the metrics hub palette. */
    public static final Theme DARK = LegacyLayoutBridge.metricsHubTheme();
}
