/*
 * Declares the client config value for a user UI-scale bias and wraps reads and writes so that,
 * until the spec is loaded, reads return 0 and writes do nothing.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.config;

import net.minecraft.util.Mth;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModernGuiClientConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.DoubleValue USER_UI_SCALE_DELTA = BUILDER
        .comment(
            "Bias applied after automatic UI scale: effectiveScale = autoScale * (1 + value).",
            "Snapped to 0.1 steps, clamped to [-0.5, 0.5]. Affects scaled min sizes; stack padding/gaps stay 1-3px."
        )
        .defineInRange("userUiScaleDelta", 0.0, -0.5, 0.5);

    public static final ModConfigSpec SPEC = BUILDER.build();

    private ModernGuiClientConfig() {
    }

    public static float userUiScaleDelta() {
        // Before the config is loaded there is no stored value, so the neutral bias of 0 is
        // returned.
        if (!SPEC.isLoaded()) {
            return 0.0f;
        }
        return USER_UI_SCALE_DELTA.get().floatValue();
    }

    public static double userUiScaleDeltaAsDouble() {
        if (!SPEC.isLoaded()) {
            return 0.0;
        }
        return USER_UI_SCALE_DELTA.get();
    }

    public static void setUserUiScaleDelta(float delta) {
        if (!SPEC.isLoaded()) {
            return;
        }
        float d = Mth.clamp(delta, -0.5f, 0.5f);
        // Clamps first, then rounds to one decimal with Math.round, which rounds halves up: 0.27
        // becomes 0.3, and -0.25 becomes -0.2.
        float snapped = Math.round(d * 10.0f) / 10.0f;
        USER_UI_SCALE_DELTA.set((double) snapped);
    }
}
