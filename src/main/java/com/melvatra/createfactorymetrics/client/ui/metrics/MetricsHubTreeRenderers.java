/*
 * Creates table cell renderers for the hub's first three columns, each reading a
 * MetricsHubRowPayload from row[1]. Each renderer does nothing if the column index is not its own,
 * the row has fewer than 2 cells, row[1] is not a payload, or the row kind is DETAIL. The tree
 * column places indent guides, a scope label, an expand chevron and the name using
 * MetricsHubTreeLayout positions. It then asks the presenter to paint the delete button and prune
 * chips. The stored and flow columns right-align their text with small padding.
 */
package com.melvatra.createfactorymetrics.client.ui.metrics;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.SpacingToken;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.text.TextOverflow;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.CellRenderer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Inset-name tree {@link CellRenderer}s for metrics hub table columns. */
public final class MetricsHubTreeRenderers {

    private MetricsHubTreeRenderers() {}

    public static CellRenderer treeColumn(MetricsHubPresenter hub) {
        return (graphics, ctx, row, col, x, y, w, h, rowIndex, zebraRow) -> {
            // The pattern match binds the payload only when the guard passes, so every later line
            // can rely on a non-null payload for column 0.
            if (col != 0 || row.length < 2 || !(row[1] instanceof MetricsHubRowPayload payload)) {
                return;
            }
            if (payload.kind() == MetricsHubTreeRowKind.DETAIL) {
                return;
            }
            Font font = ctx.font();
            int depth = payload.depth();
            int accent = payload.accentArgb();
            // With ROW_H 19, the name box spans y+1 to y+17. Text sits 5 px below the row top.
            int rowBaseline = y + 5;
            int nameBoxTop = y + 1;
            int nameBoxBottom = y + MetricsHubTreeLayout.ROW_H - 2;

            // Draws one guide per depth level. Guide g sits at x+16+(g-1)*20, so a depth-2 row
            // gets 1-px lines at x+16 and x+36. Each runs from y-2 to y+18, starting above the
            // row's top edge.
            for (int guide = 1; guide <= depth; guide++) {
                int guideX = x + 16 + (guide - 1) * MetricsHubTreeLayout.TREE_INDENT;
                graphics.fill(guideX, y - 2, guideX + 1, y + MetricsHubTreeLayout.ROW_H - 1, 0x163D536A);
            }

            int scopeX = MetricsHubTreeLayout.scopeLeft(x, depth);
            graphics.drawString(font, payload.scopeLabel(), scopeX, rowBaseline, payload.scopeColor(), false);

            int expandLeft = MetricsHubTreeLayout.expandLeft(x, depth);
            // The chevron box is drawn only when there is a glyph. It is a filled box with a 1-px
            // accent line along its bottom edge, and the glyph is centered by (18 - width) / 2.
            if (!payload.expandGlyph().isEmpty()) {
                graphics.fill(expandLeft, nameBoxTop - 1, expandLeft + MetricsHubTreeLayout.TREE_EXPAND_COL_W, nameBoxBottom, 0xE0182433);
                graphics.fill(expandLeft, nameBoxBottom - 1, expandLeft + MetricsHubTreeLayout.TREE_EXPAND_COL_W, nameBoxBottom, 0xBB6FA0D8);
                int gw = font.width(payload.expandGlyph());
                graphics.drawString(font, payload.expandGlyph(),
                    expandLeft + (MetricsHubTreeLayout.TREE_EXPAND_COL_W - gw) / 2, rowBaseline, 0xFFEAF2FF, false);
            }

            int reserve = payload.treeChromeReserve();
            // The character limit assumes 6 px per character and has a floor of 8. At depth 0 with
            // x=0, w=300 and reserve 6: nameLeft is 53 and nameRight is min(193, 294) = 193, so
            // the limit is (193-53-4)/6 = 22.
            if (payload.showNameFieldBox()) {
                int nameLeft = MetricsHubTreeLayout.nameLeft(x, depth);
                int nameRight = MetricsHubTreeLayout.nameRight(x, w, depth, reserve);
                drawNameFieldBox(graphics, nameLeft, nameBoxTop, nameRight, nameBoxBottom);
                int maxLabel = Math.max(8, (nameRight - nameLeft - 4) / 6);
                String label = hub.trimLabel(payload.label(), maxLabel);
                // Depth-0 rows use the accent color with its alpha byte forced to 0xFF.
                graphics.drawString(font, label, nameLeft + 3, rowBaseline,
                    depth == 0 ? 0xFF000000 | accent : 0xF0F3F6, false);
            } else {
                int nameLeft = MetricsHubTreeLayout.nameLeft(x, depth);
                int maxLabel = Math.max(
                    8,
                    (MetricsHubTreeLayout.nameRight(x, w, depth, reserve) - nameLeft - 4) / 6);
                // Without the box, the label is not trimmed by the presenter. It is ellipsized by
                // pixel width, using the same character limit times 6.
                TextOverflow.drawEllipsis(
                    font, graphics, Component.literal(payload.label()),
                    nameLeft + 3, rowBaseline, maxLabel * 6, depth == 0 ? 0xFF000000 | accent : 0xF0F3F6);
            }

            // Each action gets the other flag, so the delete button and the prune chips can place
            // themselves within the same reserved width.
            if (payload.showDelete()) {
                hub.paintDeleteButton(graphics, x, y, w, rowBaseline, reserve, payload.showPruneScopes());
            }
            if (payload.showPruneScopes()) {
                hub.paintPruneScopeChips(graphics, x, y, w, rowBaseline, reserve, payload.showDelete(), payload.channel());
            }
        };
    }

    public static CellRenderer storedColumn() {
        return (graphics, ctx, row, col, x, y, w, h, rowIndex, zebraRow) -> {
            if (col != 1 || row.length < 2 || !(row[1] instanceof MetricsHubRowPayload payload)) {
                return;
            }
            if (payload.kind() == MetricsHubTreeRowKind.DETAIL) {
                return;
            }
            Font font = ctx.font();
            // Vertically centers one text line in the cell height h.
            int ty = y + (h - font.lineHeight + 1) / 2;
            int pad = ctx.spacing(SpacingToken.SM);
            String text = payload.storedText();
            int tw = font.width(text);
            // The max keeps the text at least pad from the cell's left edge. Text wider than the
            // cell therefore runs past the right edge instead of the left.
            int tx = x + Math.max(pad, w - pad - tw);
            graphics.drawString(font, text, tx, ty, 0xF2C14E, false);
        };
    }

    public static CellRenderer flowColumn(MetricsHubPresenter hub) {
        return (graphics, ctx, row, col, x, y, w, h, rowIndex, zebraRow) -> {
            if (col != 2 || row.length < 2 || !(row[1] instanceof MetricsHubRowPayload payload)) {
                return;
            }
            if (payload.kind() == MetricsHubTreeRowKind.DETAIL) {
                return;
            }
            Font font = ctx.font();
            int ty = y + (h - font.lineHeight + 1) / 2;
            // The glyph widths are summed first so the whole run can be right-aligned. Then each
            // part is drawn, advancing by its own width.
            if (payload.flowGlyphs() != null && !payload.flowGlyphs().isEmpty()) {
                int total = 0;
                for (MetricsHubRowPayload.FlowGlyphPart g : payload.flowGlyphs()) {
                    total += font.width(g.text());
                }
                int cx = x + Math.max(ctx.spacing(SpacingToken.SM),
                    w - ctx.spacing(SpacingToken.SM) - total);
                for (MetricsHubRowPayload.FlowGlyphPart g : payload.flowGlyphs()) {
                    graphics.drawString(font, g.text(), cx, ty, g.color(), false);
                    cx += font.width(g.text());
                }
            } else {
                // Without glyph parts, the presenter formats the text from the flow history, type
                // and fallback text, any of which may be null, and the text is drawn in the row's
                // rate color.
                String text = hub.formatRowFlow(payload.flowHistory(), payload.flowType(), payload.fallbackFlowText());
                int tw = font.width(text);
                int tx = x + Math.max(ctx.spacing(SpacingToken.SM),
                    w - ctx.spacing(SpacingToken.SM) - tw);
                graphics.drawString(font, text, tx, ty, payload.rateColor(), false);
            }
        };
    }

    /**
     * Fills the box, then draws four 1-px edges inside it. x1 and y1 are exclusive, so the right
     * and bottom edges use x1-1 and y1-1.
     */
    private static void drawNameFieldBox(GuiGraphics graphics, int x0, int y0, int x1, int y1) {
        graphics.fill(x0, y0, x1, y1, 0xFF070708);
        graphics.fill(x0, y0, x1, y0 + 1, 0xFF1E1E22);
        graphics.fill(x0, y1 - 1, x1, y1, 0xFF1E1E22);
        graphics.fill(x0, y0, x0 + 1, y1, 0xFF1E1E22);
        graphics.fill(x1 - 1, y0, x1, y1, 0xFF1E1E22);
    }
}
