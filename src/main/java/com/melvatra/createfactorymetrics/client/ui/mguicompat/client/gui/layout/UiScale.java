/*
 * Computes the layout scale factor for a viewport. Fixed returns a constant, Auto fits a design
 * size into the viewport within bounds, and WithUserDelta multiplies another scale by one plus a
 * snapped user adjustment. Static factories and a default Auto instance build these, and the
 * constructors reject non-positive factors and bounds.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout;

import java.util.function.DoubleSupplier;

import net.minecraft.util.Mth;

/**
 * UI スケール解決。ビューポート寸法からレイアウト倍率を求める。
 */
public sealed interface UiScale permits UiScale.Fixed, UiScale.Auto, UiScale.WithUserDelta {

    float resolve(int viewportWidth, int viewportHeight);

    /** ユーザー倍率差分のスナップ（−0.5〜0.5・0.1刻み）。 */
    static float snapUserDelta(float delta) {
        // Examples: 0.27 rounds to 0.3, 0.8 clamps to 0.5, and -0.04 rounds to 0.0; dividing the
        // rounded int by 10.0f gives a float such as 0.3f.
        float d = Mth.clamp(delta, -0.5f, 0.5f);
        return Math.round(d * 10.0f) / 10.0f;
    }

    static UiScale withUserDelta(UiScale base, DoubleSupplier deltaSupplier) {
        return new WithUserDelta(base, deltaSupplier);
    }

    /** 固定スケール。 */
    record Fixed(float factor) implements UiScale {
        public Fixed {
            if (factor <= 0.0f) {
                throw new IllegalArgumentException("factor must be positive");
            }
        }

        @Override
        public float resolve(int viewportWidth, int viewportHeight) {
            return factor;
        }
    }

    /**
     * 自動スケール:
     * scale = clamp(min(W / designWidth, H / designHeight), min, max)。
     */
    record Auto(float min, float max, float designWidth, float designHeight) implements UiScale {
        public Auto {
            if (min <= 0.0f || max <= 0.0f || designWidth <= 0.0f || designHeight <= 0.0f) {
                throw new IllegalArgumentException("auto scale bounds must be positive");
            }
            if (min > max) {
                throw new IllegalArgumentException("min cannot exceed max");
            }
        }

        @Override
        public float resolve(int viewportWidth, int viewportHeight) {
            // A 1440×810 viewport gives sx = sy = 2.0, which is clamped down to max. A 720×540
            // viewport gives 1.0 and 1.33, so the smaller value, 1.0, fits both axes.
            float sx = viewportWidth / designWidth;
            float sy = viewportHeight / designHeight;
            return Mth.clamp(Math.min(sx, sy), min, max);
        }
    }

    /**
     * base の計算値にユーザー倍率 {@code 1 + snapUserDelta(userDeltaSupplier)} を乗算する
     * （結果の下限は 0.05）。
     */
    record WithUserDelta(UiScale base, DoubleSupplier userDeltaSupplier) implements UiScale {
        public WithUserDelta {
            if (base == null || userDeltaSupplier == null) {
                throw new IllegalArgumentException("base and supplier required");
            }
        }

        @Override
        public float resolve(int viewportWidth, int viewportHeight) {
            float b = base.resolve(viewportWidth, viewportHeight);
            // The supplier is read on every resolve, so a changed stored delta applies without
            // rebuilding the scale. With base 0.72 and delta -0.5 the result is 0.36; the 0.05
            // floor only matters for very small bases.
            float d = snapUserDelta((float) userDeltaSupplier.getAsDouble());
            return Math.max(0.05f, b * (1.0f + d));
        }
    }

    /** デフォルト AUTO 既定値（design 720×405 = 16:9・範囲 0.72〜1.18）。 */
    UiScale DEFAULT_AUTO = new Auto(0.72f, 1.18f, 720f, 405f);

    static Fixed fixed(float factor) {
        return new Fixed(factor);
    }

    static Auto auto(float min, float max, float designWidth, float designHeight) {
        return new Auto(min, max, designWidth, designHeight);
    }
}
