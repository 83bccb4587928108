/*
 * Holds one time bucket's prices and volume; closeOrOpen falls back to open when close is not
 * positive.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

/**
 * 1 バケット分の OHLC＋出来高。
 */
public record OhlcBar(long timestamp, float open, float high, float low, float close, float volume) {

    public float closeOrOpen() {
        return close > 0 ? close : open;
    }
}
