/*
 * An immutable record holding everything the tree-column cell renderers need to draw one hub table
 * row: its kind and depth, colors, texts, and flow data as glyph parts or history. It also carries
 * the flags and reserve width for the row's action chrome and an optional painter for detail
 * content.
 */
package com.melvatra.createfactorymetrics.client.ui.metrics;

import com.melvatra.createfactorymetrics.data.NodeType;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.Nullable;

/** Payload for one tree row in the metrics hub table. */
public record MetricsHubRowPayload(
    MetricsHubTreeRowKind kind,
    String channel,
    int depth,
    int accentArgb,
    String scopeLabel,
    int scopeColor,
    String expandGlyph,
    String label,
    String storedText,
    int rateColor,
    @Nullable List<FlowGlyphPart> flowGlyphs,
    @Nullable List<Double> flowHistory,
    NodeType flowType,
    @Nullable String fallbackFlowText,
    boolean showNameFieldBox,
    boolean showPruneScopes,
    boolean showDelete,
    int treeChromeReserve,
    int rowHeightPx,
    @Nullable BiConsumer<GuiGraphics, DetailPaintContext> detailPainter) {

    /**
     * One colored text segment of a row's flow value. The flow column draws these parts left to
     * right as a single right-aligned run.
     */
    public record FlowGlyphPart(String text, int color) {}

    /** Rectangle passed to the detail row painter. */
    public record DetailPaintContext(int x, int y, int width, int height) {}
}
