/*
 * Combines an overall density preset with separate horizontal and vertical presets, and derives
 * layout multipliers by averaging the matching factors of those presets. SpacingScale.forProfile
 * reads gapMultiplier from it, and legacyDensity collapses the three levels into the two-value
 * Density.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme;

/** Runtime density model; legacyDensity() maps it onto the two-level Density. */
public record GuiDensityProfile(DensityPreset overall, DensityPreset horizontal, DensityPreset vertical) {
    /**
     * Null components become BALANCED, so every accessor can dereference the presets without
     * checks.
     */
    public GuiDensityProfile {
        overall = overall == null ? DensityPreset.BALANCED : overall;
        horizontal = horizontal == null ? DensityPreset.BALANCED : horizontal;
        vertical = vertical == null ? DensityPreset.BALANCED : vertical;
    }

    /**
     * DensityPreset.byLevel clamps each level to 1..5, so out-of-range input never throws;
     * ofLevels(3, 3, 3) is the all-BALANCED profile.
     */
    public static GuiDensityProfile ofLevels(int overall, int horizontal, int vertical) {
        return new GuiDensityProfile(DensityPreset.byLevel(overall), DensityPreset.byLevel(horizontal), DensityPreset.byLevel(vertical));
    }

    public int densityLevel() {
        return overall.level();
    }

    public int horizontalDensityLevel() {
        return horizontal.level();
    }

    public int verticalDensityLevel() {
        return vertical.level();
    }

    public float horizontalDensityMultiplier() {
        return average(overall.horizontalMultiplier(), horizontal.horizontalMultiplier());
    }

    public float verticalDensityMultiplier() {
        return average(overall.verticalMultiplier(), vertical.verticalMultiplier());
    }

    /**
     * Mixes the overall gap factor with the axis presets' horizontal and vertical factors. For
     * example, overall DENSE (0.82), horizontal SPACIOUS (1.18) and vertical BALANCED (1.0) give
     * (0.82 + 1.18 + 1.0) / 3 = 1.0.
     */
    public float gapMultiplier() {
        return average(overall.gapMultiplier(), horizontal.horizontalMultiplier(), vertical.verticalMultiplier());
    }

    public float paddingMultiplier() {
        return average(overall.paddingMultiplier(), horizontal.horizontalMultiplier(), vertical.verticalMultiplier());
    }

    public float rowHeightMultiplier() {
        return average(overall.rowHeightMultiplier(), vertical.rowHeightMultiplier());
    }

    /**
     * Any level at 4 or 5 (COMPACT or DENSE) yields COMPACT; COMFORTABLE needs all three levels in
     * 1..3.
     */
    public Density legacyDensity() {
        return densityLevel() < 4 && horizontalDensityLevel() < 4 && verticalDensityLevel() < 4 ? Density.COMFORTABLE : Density.COMPACT;
    }

    /**
     * Dividing by at least 1 makes an empty argument list return 0 instead of NaN.
     */
    private static float average(float... values) {
        float sum = 0f;
        for (float value : values) {
            sum += value;
        }
        return sum / Math.max(1, values.length);
    }
}
