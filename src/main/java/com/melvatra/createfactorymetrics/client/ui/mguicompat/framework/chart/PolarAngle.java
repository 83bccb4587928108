/*
 * Angle helpers for polar charts, in radians with TAU as a full turn.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

/**
 * 極座標ユーティリティ。角度は 0=東（+X）で、画面 Y 下向きの座標のまま atan2 を取り、
 * [0, TAU) に正規化する。
 */
final class PolarAngle {

    static final float TAU = (float) (Math.PI * 2.0);

    private PolarAngle() {
    }

    /** [0, TAU) に正規化。 */
    static float normalize(float radians) {
        float a = radians % TAU;
        // Java's % keeps the dividend's sign, so -π/2 stays negative and is shifted to 3π/2.
        if (a < 0) {
            a += TAU;
        }
        return a;
    }

    /** 中心からの相対座標から角度を求める（画面 Y 下向き）。 */
    static float atan2(float dx, float dy) {
        return normalize((float) Math.atan2(dy, dx));
    }

    /** 角度が [start, start+sweep) に含まれるか（ラップ対応）。 */
    static boolean inSlice(float angle, float start, float sweep) {
        if (sweep <= 0) {
            return false;
        }
        if (sweep >= TAU - 0.0001f) {
            return true;
        }
        float a = normalize(angle);
        float s = normalize(start);
        float e = normalize(start + sweep);
        // If the end wraps past zero, the slice is [s, TAU) plus [0, e); for example, start 5.5
        // with sweep 1.5 ends near 0.72.
        if (e >= s) {
            return a >= s && a < e;
        }
        return a >= s || a < e;
    }

    static float gapRadians(int sliceCount, int outerRadius) {
        if (sliceCount <= 1 || outerRadius <= 0) {
            return 0f;
        }
        // Gives about 1.5 pixels of arc at the rim, capped at 3 degrees; radius 50 gives 0.03 rad.
        return Math.min((float) Math.toRadians(3.0), 1.5f / outerRadius);
    }
}
