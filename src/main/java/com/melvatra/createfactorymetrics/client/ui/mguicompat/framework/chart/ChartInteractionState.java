package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

/**
 * Unified hover: series + datum + datum-centered tooltip anchor.
 * Line/stock: hoveredSeriesId = series under cursor, hoveredDatumIndex = shared x index.
 * Bar: datum bar index. Polar: datum slice index.
 */
public final class ChartInteractionState {

    public static final int NONE = -1;

    private int hoveredSeriesId = NONE;
    private int hoveredDatumIndex = NONE;
    private int selectedSeriesId = NONE;
    private int selectedDatumIndex = NONE;
    /** Datum marker center used for tooltip anchoring. */
    private int anchorX;
    private int anchorY;
    /** Shared category guide x (cartesian); NONE for polar/bar. */
    private int guideX = NONE;
    private boolean hovering;
    private boolean legendHover;

    public int hoveredSeriesId() {
        return hoveredSeriesId;
    }

    public int hoveredDatumIndex() {
        return hoveredDatumIndex;
    }

    public int selectedSeriesId() {
        return selectedSeriesId;
    }

    public int selectedDatumIndex() {
        return selectedDatumIndex;
    }

    public int anchorX() {
        return anchorX;
    }

    public int anchorY() {
        return anchorY;
    }

    /** Shared datum guide-line x in plot space; NONE when not applicable. */
    public int guideX() {
        return guideX;
    }

    public boolean hovering() {
        return hovering;
    }

    public boolean legendHover() {
        return legendHover;
    }

    /**
     * Deprecated aliases over the hovered fields.
     */
    @Deprecated
    public int pointIndex() {
        return hoveredDatumIndex;
    }

    @Deprecated
    public int seriesIndex() {
        return hoveredSeriesId;
    }

    @Deprecated
    public int sliceIndex() {
        return hoveredDatumIndex;
    }

    /**
     * Only hover is reset. Selection and the last anchor are kept.
     */
    public void clear() {
        hovering = false;
        legendHover = false;
        hoveredSeriesId = NONE;
        hoveredDatumIndex = NONE;
        guideX = NONE;
    }

    /** Legend hover for polar charts: highlight one slice without datum geometry. */
    public void setLegendSliceHover(int sliceIndex) {
        // The anchor is left as it was, since a legend slice hover has no datum geometry.
        hovering = true;
        legendHover = true;
        hoveredSeriesId = sliceIndex;
        hoveredDatumIndex = sliceIndex;
        guideX = NONE;
    }

    /** Polar hover: series id == datum index (slice index). */
    public int hoveredSliceId() {
        return hoveredDatumIndex;
    }

    public void setHover(int seriesId, int datumIndex, int anchorX, int anchorY, int guideX,
        boolean fromLegend) {
        // The anchor changes only when the hovered target changes, so the tooltip stays put while
        // the cursor moves over the same datum. Coming from a legend hover always counts as a
        // change, since a legend slice hover keeps an older anchor. The legend flag and guide x
        // update on every call.
        boolean same = hovering && !legendHover && hoveredSeriesId == seriesId
            && hoveredDatumIndex == datumIndex;
        hovering = true;
        legendHover = fromLegend;
        hoveredSeriesId = seriesId;
        hoveredDatumIndex = datumIndex;
        if (!same) {
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }
        this.guideX = guideX;
    }

    public boolean isSeriesHighlighted(int seriesId) {
        return hovering && hoveredSeriesId == seriesId;
    }

    public boolean isDatumHighlighted(int seriesId, int datumIndex) {
        return hovering && hoveredSeriesId == seriesId && hoveredDatumIndex == datumIndex;
    }

    /**
     * Slice matching ignores the series id.
     */
    public boolean isSliceHighlighted(int sliceIndex) {
        return hovering && hoveredDatumIndex == sliceIndex;
    }
}
