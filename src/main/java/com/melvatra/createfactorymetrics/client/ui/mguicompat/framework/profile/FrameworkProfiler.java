/*
 * Counts layout invalidations and chart cache hits in static atomic counters, so callers on any
 * thread increment without locking, and reports them on the mod's debug log. Each invalidation is
 * logged with the component id and the running total; cache hits are logged only when the total is
 * a multiple of 1000.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.profile;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.ModernGuiMod;

import java.util.concurrent.atomic.AtomicLong;

/** Diagnostic counters, reported on the debug log. */
public final class FrameworkProfiler {

    /** Cache hits come every frame, so only every this many is logged. */
    private static final long CACHE_HIT_LOG_EVERY = 1000;

    private static final AtomicLong LAYOUT_INVALIDATIONS = new AtomicLong();
    private static final AtomicLong CHART_CACHE_HITS = new AtomicLong();

    private FrameworkProfiler() {
    }

    public static void recordLayoutInvalidation(String componentId) {
        long count = LAYOUT_INVALIDATIONS.incrementAndGet();
        ModernGuiMod.LOGGER.debug("Layout invalidated by {} ({} so far)", componentId, count);
    }

    public static void recordChartCacheHit() {
        long count = CHART_CACHE_HITS.incrementAndGet();
        // Totals of 1000, 2000 and so on are logged, and the first 999 hits log nothing.
        if (count % CACHE_HIT_LOG_EVERY == 0) {
            ModernGuiMod.LOGGER.debug("Chart geometry cache hits: {}", count);
        }
    }
}
