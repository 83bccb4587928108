package com.melvatra.createfactorymetrics.client.ui.metrics;

/**
 * Row type stored in MetricsHubRowPayload.kind for the hub tree table.
 */
public enum MetricsHubTreeRowKind {
    CHANNEL,
    NODE,
    CONTENT,
    /** Expanded detail row; skipped by the column cell renderers. */
    DETAIL
}
