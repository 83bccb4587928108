/*
 * Holds a tooltip header and its rows as immutable data. A null header becomes empty and rows are
 * copied with List.copyOf. isEmpty is true only when both the header and the rows are empty.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import java.util.List;

/** Structured tooltip content for {@link ChartRenderer}. */
public final class ChartTooltipModel {
    private final String header;
    private final List<Row> rows;

    public record Row(int swatchColor, String label, String value, boolean emphasized) {
    }

    public ChartTooltipModel(String header, List<Row> rows) {
        this.header = header == null ? "" : header;
        this.rows = List.copyOf(rows);
    }

    public String header() {
        return header;
    }

    public List<Row> rows() {
        return rows;
    }

    public boolean isEmpty() {
        return header.isEmpty() && rows.isEmpty();
    }
}
