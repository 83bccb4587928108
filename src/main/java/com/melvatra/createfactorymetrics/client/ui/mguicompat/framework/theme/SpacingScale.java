/*
 * Seven spacing steps in pixels, either as the fixed comfortable and compact sets or scaled from a
 * density profile's gap multiplier.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;

public record SpacingScale(int xs, int sm, int md, int lg, int xl, int xxl, int xxxl) {

    public static final SpacingScale COMFORTABLE = new SpacingScale(2, 4, 6, 8, 12, 16, 24);
    public static final SpacingScale COMPACT = new SpacingScale(2, 3, 4, 6, 8, 12, 16);

    public static SpacingScale forDensity(Density density) {
        return density == Density.COMPACT ? COMPACT : COMFORTABLE;
    }

    /**
     * A null profile is treated as all-BALANCED, whose gap multiplier of 1.0 reproduces the
     * COMFORTABLE values exactly.
     */
    public static SpacingScale forProfile(GuiDensityProfile profile) {
        GuiDensityProfile safe = profile == null ? GuiDensityProfile.ofLevels(3, 3, 3) : profile;
        float gap = safe.gapMultiplier();
        return new SpacingScale(
                scaled(2, gap),
                scaled(4, gap),
                scaled(6, gap),
                scaled(8, gap),
                scaled(12, gap),
                scaled(16, gap),
                scaled(24, gap));
    }

    /**
     * A null context uses the fixed COMFORTABLE set, which matches the null-profile result.
     */
    public static SpacingScale forContext(GuiContext ctx) {
        return ctx == null ? COMFORTABLE : forProfile(ctx.densityProfile());
    }

    /**
     * Rounds to the nearest integer and never returns less than 1. At gap 0.84, base 2 gives
     * round(1.68) = 2 and base 4 gives round(3.36) = 3.
     */
    private static int scaled(int base, float multiplier) {
        return Math.max(1, Math.round(base * multiplier));
    }
}
