/*
 * Groups [timestamp, value, volume] samples into fixed-width time buckets and summarises each
 * bucket as an OhlcBar. It can also extract a close-price series for plotting. Only buckets that
 * contain samples produce bars.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * サンプル列を時間バケットで OHLC 集計する。
 */
public final class OhlcAggregator {

    private OhlcAggregator() {
    }

    /**
     * @param samples [timestamp, value, volume] の配列（内部で timestamp 順に並べ替える）
     */
    public static List<OhlcBar> bucket(List<long[]> samples, long bucketMs) {
        // Null or empty input, or a non-positive width, yields an immutable empty list.
        if (samples == null || samples.isEmpty() || bucketMs <= 0) {
            return List.of();
        }
        // Sorting an ordered stream is stable, so samples sharing a timestamp keep their input
        // order, which decides open and close.
        List<long[]> sorted = samples.stream()
                .sorted(Comparator.comparingLong(s -> s[0]))
                .toList();

        List<OhlcBar> bars = new ArrayList<>();
        long bucketStart = sorted.get(0)[0] / bucketMs * bucketMs;
        float open = 0;
        float high = 0;
        float low = Float.MAX_VALUE;
        float close = 0;
        float volume = 0;
        boolean has = false;

        for (long[] sample : sorted) {
            long ts = sample[0];
            float price = sample.length > 1 ? sample[1] : 0f;
            float vol = sample.length > 2 ? sample[2] : 0f;
            // For non-negative timestamps this rounds down to a multiple of bucketMs. With 5000,
            // samples at 1000, 2000 and 6000 with values 5, 7 and 3 give a bar at 0 with open 5,
            // high 7, low 5 and close 7, then a bar at 5000 with every price 3.
            long bucket = ts / bucketMs * bucketMs;
            if (!has) {
                bucketStart = bucket;
                open = high = low = close = price;
                volume = vol;
                has = true;
                continue;
            }
            if (bucket != bucketStart) {
                bars.add(new OhlcBar(bucketStart, open, high, low <= Float.MAX_VALUE / 2 ? low : close, close, volume));
                bucketStart = bucket;
                open = high = low = close = price;
                volume = vol;
            } else {
                high = Math.max(high, price);
                low = Math.min(low, price);
                close = price;
                volume += vol;
            }
        }
        if (has) {
            bars.add(new OhlcBar(bucketStart, open, high, low <= Float.MAX_VALUE / 2 ? low : close, close, volume));
        }
        return bars;
    }

    /** 各バーの終値（0 以下なら始値）を抽出する。 */
    public static float[] closeSeries(List<OhlcBar> bars) {
        float[] out = new float[bars.size()];
        for (int i = 0; i < bars.size(); i++) {
            out[i] = bars.get(i).closeOrOpen();
        }
        return out;
    }
}
