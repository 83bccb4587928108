/*
 * Radius steps taken from a theme: none is 0, and large is the theme's medium radius plus 4.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme;

public record RadiusScale(int none, int small, int medium, int large) {

    public static RadiusScale from(ThemeTokens theme) {
        return new RadiusScale(0, theme.radiusSmall(), theme.radiusMedium(), theme.radiusMedium() + 4);
    }
}
