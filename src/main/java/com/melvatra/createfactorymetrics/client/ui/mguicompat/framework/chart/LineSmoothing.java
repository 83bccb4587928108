/*
 * Subdivides interleaved [x0,y0,x1,y1,...] polylines into Catmull-Rom curves and locates points on
 * them for hover tests. catmullRom builds the smoothed arrays. pointNearestX matches by horizontal
 * position only, while nearestOnCurves uses squared Euclidean distance over several curves and
 * reports the winning segment as a CurveHit.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;

/**
 * 折れ線の Catmull-Rom スプライン分割と、補間曲線へのヒットテスト。
 */
public final class LineSmoothing {

    private LineSmoothing() {
    }

    /**
     * Catmull-Rom でポリラインを分割する。
     *
     * @param screenPoints [x0,y0,x1,y1,...]
     * @return 分割後のポリライン（形式は入力と同じ）
     */
    public static float[] catmullRom(float[] screenPoints, int segmentsPerSpan) {
        // Input with fewer than two points is returned as-is.
        if (screenPoints == null || screenPoints.length < 4) {
            return screenPoints;
        }
        int n = screenPoints.length / 2;
        if (n < 2) {
            return screenPoints;
        }
        int seg = Math.max(1, segmentsPerSpan);
        List<Float> out = new ArrayList<>(n * seg * 2);
        for (int i = 0; i < n - 1; i++) {
            // Neighbour indices are clamped, so the end spans reuse their endpoint as the missing
            // control point.
            float x0 = screenPoints[Math.max(0, i - 1) * 2];
            float y0 = screenPoints[Math.max(0, i - 1) * 2 + 1];
            float x1 = screenPoints[i * 2];
            float y1 = screenPoints[i * 2 + 1];
            float x2 = screenPoints[(i + 1) * 2];
            float y2 = screenPoints[(i + 1) * 2 + 1];
            float x3 = screenPoints[Math.min(n - 1, i + 2) * 2];
            float y3 = screenPoints[Math.min(n - 1, i + 2) * 2 + 1];

            // Each span skips its t=1 sample, because the next span starts with that point; only
            // the last span keeps it, so three points with four segments give 4 + 5 = 9 points.
            int lastStep = (i == n - 2) ? seg : seg - 1;
            for (int s = 0; s <= lastStep; s++) {
                float t = (float) s / seg;
                out.add(catmull(x0, x1, x2, x3, t));
                out.add(catmull(y0, y1, y2, y3, t));
            }
        }
        float[] result = new float[out.size()];
        for (int i = 0; i < out.size(); i++) {
            result[i] = out.get(i);
        }
        return result;
    }

    /**
     * x が targetX に最も近いポリライン上の点の座標を返す。
     */
    public static int[] pointNearestX(float[] pts, int targetX) {
        // Interpolates each segment at targetX with t clamped to [0,1], so targets past the ends
        // snap to them; segment (10,20)-(20,40) at targetX 15 gives (15,30) at distance 0. Ties
        // keep the earlier segment, and an empty array yields {targetX, 0}.
        if (pts == null || pts.length < 2) {
            return new int[]{targetX, 0};
        }
        int bestX = (int) pts[0];
        int bestY = (int) pts[1];
        int bestDist = Math.abs(bestX - targetX);
        for (int i = 2; i < pts.length; i += 2) {
            int x0 = (int) pts[i - 2];
            int y0 = (int) pts[i - 1];
            int x1 = (int) pts[i];
            int y1 = (int) pts[i + 1];
            // x 範囲で線形補間
            if (x0 == x1) {
                int d = Math.abs(x0 - targetX);
                if (d < bestDist) {
                    bestDist = d;
                    bestX = x0;
                    bestY = y0;
                }
                continue;
            }
            float t = Mth.clamp((float) (targetX - x0) / (float) (x1 - x0), 0f, 1f);
            int px = (int) (x0 + (x1 - x0) * t);
            int py = (int) (y0 + (y1 - y0) * t);
            int d = Math.abs(px - targetX);
            if (d < bestDist) {
                bestDist = d;
                bestX = px;
                bestY = py;
            }
        }
        return new int[]{bestX, bestY};
    }

    /** 補間曲線からマウス位置への距離を返す（最も近いシリーズ・点インデックス・表示点）。 */
    public static CurveHit nearestOnCurves(float[][] curves, int mx, int my) {
        // Returns null when no curve has a segment. vertexIndex is the segment's start index in
        // the curve passed in, which counts subdivided points for smoothed curves; equal distances
        // keep the first hit.
        int bestSeries = 0;
        int bestVertex = 0;
        double bestDist = Double.MAX_VALUE;
        int bestX = mx;
        int bestY = my;
        for (int s = 0; s < curves.length; s++) {
            float[] pts = curves[s];
            if (pts.length < 2) {
                continue;
            }
            for (int i = 0; i < pts.length - 2; i += 2) {
                double[] nearest = nearestOnSegment(
                        mx, my, pts[i], pts[i + 1], pts[i + 2], pts[i + 3]);
                if (nearest[2] < bestDist) {
                    bestDist = nearest[2];
                    bestSeries = s;
                    bestVertex = i / 2;
                    bestX = (int) nearest[0];
                    bestY = (int) nearest[1];
                }
            }
        }
        if (bestDist == Double.MAX_VALUE) {
            return null;
        }
        return new CurveHit(bestSeries, bestVertex, bestX, bestY, bestDist);
    }

    /** セグメント上の最近点（{x,y,distSq}）。 */
    private static double[] nearestOnSegment(int mx, int my, float x0, float y0, float x1, float y1) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        float lenSq = dx * dx + dy * dy;
        // t is the clamped projection onto the segment, or 0 when the segment is almost a point;
        // segment (0,0)-(10,0) and mouse (4,3) give t 0.4, point (4,0) and distSq 9.
        float t = lenSq <= 0.0001f ? 0f : Mth.clamp(((mx - x0) * dx + (my - y0) * dy) / lenSq, 0f, 1f);
        float px = x0 + t * dx;
        float py = y0 + t * dy;
        float ddx = mx - px;
        float ddy = my - py;
        return new double[]{px, py, ddx * ddx + ddy * ddy};
    }

    /**
     * distanceSq is squared, so compare it with a squared radius.
     */
    public record CurveHit(int seriesIndex, int vertexIndex, int x, int y, double distanceSq) {
    }

    /**
     * At t=0 this returns p1 and at t=1 it returns p2, so the curve passes through every input
     * point.
     */
    private static float catmull(float p0, float p1, float p2, float p3, float t) {
        float t2 = t * t;
        float t3 = t2 * t;
        return 0.5f * (
                2f * p1
                        + (-p0 + p2) * t
                        + (2f * p0 - 5f * p1 + 4f * p2 - p3) * t2
                        + (-p0 + 3f * p1 - 3f * p2 + p3) * t3
        );
    }
}
