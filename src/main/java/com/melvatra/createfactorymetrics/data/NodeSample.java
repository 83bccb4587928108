/*
 * Keeps a count and its per-minute rate across updates, with an eight-sample moving average of
 * rates. It also records the last game time the rate exceeded one per minute in magnitude. update
 * shifts the counts, computes the rate, and pushes it into the ring; loadRates restores that ring
 * from saved state.
 */
package com.melvatra.createfactorymetrics.data;

import java.util.Arrays;

public final class NodeSample {
    private static final int WINDOW = 8;

    private long currentCount;
    private long lastCount;
    private double lastRatePerMinute;

    private final double[] recentRates = new double[WINDOW];
    private int recentRateCount = 0;
    private int recentRateIndex = 0;
    private double recentRateSum = 0.0D;
    /**
     * Stays -1 until a rate above 1 per minute in magnitude is seen.
     */
    private long lastActiveGameTime = -1L;

    public NodeSample(long initialCount) {
        this.currentCount = initialCount;
        this.lastCount = initialCount;
    }

    /**
     * Example: a count going from 100 to 130 over 0.5 minutes gives 60 per minute. A zero or
     * negative minutesElapsed gives a rate of 0 that is still pushed into the average.
     */
    public void update(long newCount, double minutesElapsed, long gameTime) {
        this.lastCount = this.currentCount;
        this.currentCount = newCount;

        double rate = 0.0;
        if (minutesElapsed > 0.0) {
            rate = (this.currentCount - this.lastCount) / minutesElapsed;
        }
        this.lastRatePerMinute = rate;

        pushRate(rate);

        if (Math.abs(rate) > 1.0) {
            this.lastActiveGameTime = gameTime;
        }
    }

    /**
     * Running-sum ring: once it is full, the oldest value at recentRateIndex is subtracted before
     * being overwritten.
     */
    private void pushRate(double rate) {
        if (recentRateCount < recentRates.length) {
            recentRates[recentRateIndex] = rate;
            recentRateSum += rate;
            recentRateCount++;
            recentRateIndex = (recentRateIndex + 1) % recentRates.length;
            return;
        }

        recentRateSum -= recentRates[recentRateIndex];
        recentRates[recentRateIndex] = rate;
        recentRateSum += rate;
        recentRateIndex = (recentRateIndex + 1) % recentRates.length;
    }

    public long getCurrentCount() {
        return currentCount;
    }

    public long getLastCount() {
        return lastCount;
    }

    public double getLastRatePerMinute() {
        return lastRatePerMinute;
    }

    public double getAverageRatePerMinute() {
        return recentRateCount <= 0 ? 0.0D : recentRateSum / recentRateCount;
    }

    public long getLastActiveGameTime() {
        return lastActiveGameTime;
    }

    public int getRecentRateCount() {
        return recentRateCount;
    }

    public int getRecentRateIndex() {
        return recentRateIndex;
    }

    /**
     * Returns a copy so callers can save the ring without changing it.
     */
    public double[] copyRecentRates() {
        return Arrays.copyOf(recentRates, recentRates.length);
    }

    /**
     * Extra saved slots are ignored and missing ones stay 0. Count and index are fitted to the
     * window of 8, but rateSum is taken as given, so it must match the rates for the average to be
     * right.
     */
    public void loadRates(double[] rates, int rateCount, int rateIndex, double rateSum, long lastActiveGameTime) {
        Arrays.fill(recentRates, 0.0D);
        System.arraycopy(rates, 0, recentRates, 0, Math.min(rates.length, recentRates.length));
        this.recentRateCount = Math.max(0, Math.min(rateCount, recentRates.length));
        this.recentRateIndex = Math.floorMod(rateIndex, recentRates.length);
        this.recentRateSum = rateSum;
        this.lastActiveGameTime = lastActiveGameTime;
    }
}
