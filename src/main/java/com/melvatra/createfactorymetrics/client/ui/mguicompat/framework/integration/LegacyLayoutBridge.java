/*
 * Adapts the framework's GuiContext and ThemeTokens to the older layout and theme classes.
 * layoutContext builds a LayoutContext sized to a component's local bounds with the mouse moved
 * into those local coordinates, and themeFrom maps tokens into the positional Theme constructor.
 * metricsHubTheme supplies a Theme built from constants instead of tokens.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.integration;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.UiScale;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.theme.Theme;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.theme.Themes;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme.ThemeTokens;

public final class LegacyLayoutBridge {

    private LegacyLayoutBridge() {
    }

    /**
     * Mouse coordinates become local to the bounds: mouse at (150, 80) with bounds at (100, 50)
     * gives (50, 30). Scale is fixed at 1.
     */
    public static LayoutContext layoutContext(GuiContext ctx, Bounds localBounds) {
        Theme theme = themeFrom(ctx.theme());
        int mx = ctx.mouseX() - localBounds.x();
        int my = ctx.mouseY() - localBounds.y();
        return LayoutContext.create(ctx.font(), theme, UiScale.fixed(1f),
                localBounds.width(), localBounds.height(), mx, my);
    }

    /**
     * Null tokens fall back to Themes.DARK. Arguments are positional, so their order must match
     * the Theme constructor; gridLine fills two slots, border is used twice, and only the first
     * two chart colours are carried over.
     */
    public static Theme themeFrom(ThemeTokens tokens) {
        if (tokens == null) {
            return Themes.DARK;
        }
        return new Theme(
                tokens.modalBackdrop(),
                tokens.surface(),
                tokens.surfaceElevated(),
                tokens.borderStrong(),
                tokens.border(),
                tokens.accent(),
                tokens.accentHover(),
                tokens.danger(),
                tokens.success(),
                tokens.textPrimary(),
                tokens.textSecondary(),
                tokens.textDisabled(),
                tokens.gridLine(),
                tokens.gridLine(),
                tokens.border(),
                tokens.chartColor(0),
                tokens.chartColor(1),
                tokens.focusRing(),
                tokens.radiusSmall(),
                tokens.radiusMedium()
        );
    }

    /**
     * Builds a new Theme on each call from literal values placed in the same constructor slots
     * that themeFrom fills from tokens.
     */
    public static Theme metricsHubTheme() {
        return new Theme(
                0x8805070A,
                0xD90C1117,
                0xE0182433,
                0xFF283342,
                0x66202A38,
                0xFF63D0FF,
                0xFF9FD8FF,
                0xFFF08A8A,
                0xFF8CEB9A,
                0xFFE8EEF4,
                0xFF7D8B99,
                0xFF5C6578,
                0x0C0F1A26,
                0x080F1A26,
                0xFF202A38,
                0xFFD6A6FF,
                0xFF8FDDF2,
                0x66FFFFFF,
                3,
                6
        );
    }
}
