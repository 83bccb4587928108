/*
 * Computes a single scale factor at construction from three inputs: the window's GUI scale, the
 * user delta from ModernGuiClientConfig and the preset's layout multiplier. Every size, spacing
 * and breakpoint query multiplies through that one factor. The viewport and the factor are fixed
 * once the object is built, so a new instance is needed to pick up a resize or a config change.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.scale;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.config.ModernGuiClientConfig;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme.Density;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

/** Resolves responsive sizes and breakpoints from viewport + GUI scale. */
public final class GuiScaleManager {
    private final int viewportWidth;
    private final int viewportHeight;
    private final float effectiveScale;
    private final UiScalePreset preset;

    public GuiScaleManager(int viewportWidth, int viewportHeight) {
        this(viewportWidth, viewportHeight, UiScalePreset.MS);
    }

    public GuiScaleManager(int viewportWidth, int viewportHeight, UiScalePreset preset) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        this.preset = preset == null ? UiScalePreset.MS : preset;
        Minecraft mc = Minecraft.getInstance();
        // With no Minecraft instance, GUI scale 2 is assumed, which makes the automatic factor
        // exactly 1.0.
        int guiScale = mc != null ? (int) mc.getWindow().getGuiScale() : 2;
        // Each GUI scale step away from 2 adds or removes 8 percent. For example, GUI scale 4
        // gives 1.16.
        float auto = 1.0F + (guiScale - 2) * 0.08F;
        float userDelta = ModernGuiClientConfig.userUiScaleDelta();
        // Example: auto 1.16 with user delta 0 and XLS (1.28) gives 1.4848, which stays inside the
        // 0.55 to 1.65 bounds.
        this.effectiveScale = Mth.clamp(auto * (1.0F + userDelta) * this.preset.layoutMultiplier(), 0.55F, 1.65F);
    }

    public UiScalePreset preset() {
        return preset;
    }

    public int scaled(int px) {
        // The result is never below 1, so even a tiny token keeps at least one pixel.
        return Math.max(1, Math.round(px * effectiveScale));
    }

    public int scaled(int px, float multiplier) {
        // The extra multiplier is floored at 0.1, so zero or negative values cannot collapse the
        // size.
        return Math.max(1, Math.round(px * effectiveScale * Math.max(0.1F, multiplier)));
    }

    public int spacing(int tokenPx, Density density) {
        // COMPACT shrinks spacing to 78 percent; any other density, including null, keeps the full
        // size.
        float mul = density == Density.COMPACT ? 0.78F : 1.0F;
        return Math.max(1, Math.round(tokenPx * effectiveScale * mul));
    }

    public boolean isNarrow() {
        // The breakpoint scales too. At a factor of 1.2, narrow means a viewport width under 576.
        return viewportWidth < scaled(480);
    }

    public boolean isShort() {
        return viewportHeight < scaled(320);
    }

    public int viewportWidth() {
        return viewportWidth;
    }

    public int viewportHeight() {
        return viewportHeight;
    }

    public float effectiveScale() {
        return effectiveScale;
    }
}
