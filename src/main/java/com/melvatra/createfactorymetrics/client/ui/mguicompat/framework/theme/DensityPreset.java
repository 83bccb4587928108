/*
 * Five density steps, each with a level from 1 to 5, an id, a label and five layout multipliers.
 * GuiDensityProfile averages these multipliers to scale spacing and row height. BALANCED at 1.0 is
 * the neutral point. Lower levels carry multipliers above 1.0 and higher levels carry multipliers
 * below 1.0.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme;

public enum DensityPreset {
    /**
     * The gap factor sits slightly off the other factors for SPACIOUS (1.16), COMPACT (0.90) and
     * DENSE (0.82).
     */
    SPACIOUS(1, "spacious", "Spacious", 1.18f, 1.18f, 1.18f, 1.16f, 1.18f),
    COMFORTABLE(2, "comfortable", "Comfortable", 1.08f, 1.08f, 1.08f, 1.08f, 1.08f),
    BALANCED(3, "balanced", "Balanced", 1.0f, 1.0f, 1.0f, 1.0f, 1.0f),
    COMPACT(4, "compact", "Compact", 0.92f, 0.92f, 0.92f, 0.90f, 0.92f),
    DENSE(5, "dense", "Dense", 0.84f, 0.84f, 0.84f, 0.82f, 0.84f);

    /**
     * Position from 1 (most spacious) to 5 (densest); byLevel matches on this value, not on the
     * ordinal.
     */
    private final int level;
    private final String id;
    private final String label;
    private final float verticalMultiplier;
    private final float horizontalMultiplier;
    private final float paddingMultiplier;
    private final float gapMultiplier;
    private final float rowHeightMultiplier;

    DensityPreset(int level, String id, String label, float verticalMultiplier, float horizontalMultiplier, float paddingMultiplier, float gapMultiplier, float rowHeightMultiplier) {
        this.level = level;
        this.id = id;
        this.label = label;
        this.verticalMultiplier = verticalMultiplier;
        this.horizontalMultiplier = horizontalMultiplier;
        this.paddingMultiplier = paddingMultiplier;
        this.gapMultiplier = gapMultiplier;
        this.rowHeightMultiplier = rowHeightMultiplier;
    }

    public int level() {
        return level;
    }

    public String id() {
        return id;
    }

    public String label() {
        return label;
    }

    public float verticalMultiplier() {
        return verticalMultiplier;
    }

    public float horizontalMultiplier() {
        return horizontalMultiplier;
    }

    public float paddingMultiplier() {
        return paddingMultiplier;
    }

    public float gapMultiplier() {
        return gapMultiplier;
    }

    public float rowHeightMultiplier() {
        return rowHeightMultiplier;
    }

    /**
     * The level is clamped into 1..5 before the search, so 0 or a negative gives SPACIOUS and 9
     * gives DENSE. Each level 1..5 has a constant, so the loop finds a match and the BALANCED
     * return is only a fallback.
     */
    public static DensityPreset byLevel(int level) {
        int clamped = Math.max(1, Math.min(5, level));
        for (DensityPreset preset : values()) {
            if (preset.level == clamped) {
                return preset;
            }
        }
        return BALANCED;
    }
}
