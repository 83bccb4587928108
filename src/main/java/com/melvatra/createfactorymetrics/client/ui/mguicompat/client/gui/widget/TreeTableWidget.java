package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.input.GuiInteraction;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.GapSpec;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.HBox;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.InsetsSpec;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutDim;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutHCell;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.SpacingToken;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.text.TextOverflow;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.theme.Theme;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.render.RoundRects;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme.ThemeTokens;
import com.melvatra.createfactorymetrics.client.ui.metrics.MetricsHubTreeLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.function.ToIntFunction;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Tree table: a header of {@link ColumnSpec} columns over the scrolling rows of a
 * {@link TreeOutlineRows} model, with selection, expand toggles and inline rename.
 * <p>
 * {@link #layout} takes absolute screen coordinates and keeps its own bounds; clicks and wheel
 * events arrive in the same space. Key and char input arrive through the widget itself as its
 * {@link GuiInteraction}.
 */
public final class TreeTableWidget extends AbstractPlaceableWidget implements GuiInteraction {

    /** Design height of the column header. */
    private static final int HEADER_DESIGN_H = 14;

    private final List<ColumnSpec> columns;
    /** One per column; the header HBox places them, and rows reuse their x and width. */
    private final List<HeaderCell> headerCells = new ArrayList<>();
    private final HBox header;
    private TreeOutlineRows model;
    private final LayoutDim rowHeight;
    @Nullable
    private ToIntFunction<TreeOutlineRowView> rowHeightPx;
    private final Set<String> expandedIds;
    private final Consumer<String> onExpandToggle;
    private final Consumer<String> onRowSelected;
    private String selectedRowId;
    private final TreeOutlineRename rename;
    private final Consumer<Boolean> onInlineRenameEditing;
    /** Read on every render, so the highlight follows the current selection. */
    private final Supplier<Set<String>> ancestorHighlightIds;
    private final Supplier<String> pendingRenameRowId;
    private final Runnable onPendingRenameConsumed;
    private final TreeExpandGlyphProbe expandGlyphProbe;
    private final TreeColumn0Extras column0Extras;
    private final TreeSpanRow spanRow;

    // State of the last layout pass; clicks and scrolling hit-test against what was drawn.
    @Nullable
    private LayoutContext lastCtx;
    private int headerH;
    private int baseRowH;
    private List<TreeOutlineRowView> rows = List.of();
    /** Row tops relative to the top of the content, before scrolling. */
    private int[] rowTops = new int[0];
    private int[] rowHeights = new int[0];
    private int contentH;
    private int scrollY;

    /** Non-null while a row is being renamed inline. */
    @Nullable
    private String editingRowId;
    private final StringBuilder editText = new StringBuilder();
    private int caretTicks;

    /**
     * Slots 8 and 14 to 17 are ignored; the only caller passes false, -1, null, null, null.
     */
    public TreeTableWidget(
            List<ColumnSpec> columns,
            TreeOutlineRows model,
            LayoutDim rowHeight,
            Set<String> initiallyExpanded,
            Consumer<String> onExpandToggle,
            Consumer<String> onRowSelected,
            String selectedRowId,
            boolean option8,
            TreeOutlineRename rename,
            Consumer<Boolean> onInlineRenameEditing,
            Supplier<Set<String>> ancestorHighlightIds,
            Supplier<String> pendingRenameRowId,
            Runnable onPendingRenameConsumed,
            int option14,
            Object option15,
            Object option16,
            Object option17,
            TreeExpandGlyphProbe expandGlyphProbe,
            TreeColumn0Extras column0Extras,
            TreeSpanRow spanRow) {
        this.columns = List.copyOf(columns);
        this.model = model;
        this.rowHeight = rowHeight;
        // A copy of its own: expand toggles change it, never the caller's set.
        this.expandedIds = new HashSet<>(initiallyExpanded);
        this.onExpandToggle = onExpandToggle;
        this.onRowSelected = onRowSelected;
        this.selectedRowId = selectedRowId;
        this.rename = rename;
        this.onInlineRenameEditing = onInlineRenameEditing;
        this.ancestorHighlightIds = ancestorHighlightIds;
        this.pendingRenameRowId = pendingRenameRowId;
        this.onPendingRenameConsumed = onPendingRenameConsumed;
        this.expandGlyphProbe = expandGlyphProbe;
        this.column0Extras = column0Extras;
        this.spanRow = spanRow;

        List<LayoutHCell> cells = new ArrayList<>();
        for (ColumnSpec c : this.columns) {
            HeaderCell cell = new HeaderCell(c.header());
            headerCells.add(cell);
            // The record constructor, unlike LayoutHCell.flex, also accepts a zero flex.
            cells.add(new LayoutHCell(cell, c.minWidth(), c.flex()));
        }
        this.header = new HBox(InsetsSpec.none(), GapSpec.of(LayoutDim.fixedPixels(0)), cells);
    }

    public void setModel(TreeOutlineRows model) {
        // Rows are read again on the next layout, which also clamps the scroll offset.
        this.model = model;
    }

    public void setSelectedRowId(String rowId) {
        this.selectedRowId = rowId;
    }

    /**
     * Per-row height in pixels; a result of 0 or less falls back to the row height dimension.
     */
    public void setRowHeightPx(ToIntFunction<TreeOutlineRowView> rowHeightPx) {
        this.rowHeightPx = rowHeightPx;
    }

    @Override
    public void layout(int x, int y, int w, int h, LayoutContext ctx) {
        setBounds(x, y, w, h);
        lastCtx = ctx;
        headerH = Math.min(bh, ctx.scaled(HEADER_DESIGN_H));
        // Columns are sized as in an HBox: each keeps its minimum width and the slack is shared
        // by flex.
        header.layout(bx, by, bw, headerH, ctx);

        rows = model.visibleRows(expandedIds);
        rowTops = new int[rows.size()];
        rowHeights = new int[rows.size()];
        baseRowH = rowHeight.resolveMinHeight(ctx, bh - headerH);
        int top = 0;
        boolean editingShown = false;
        for (int i = 0; i < rows.size(); i++) {
            TreeOutlineRowView row = rows.get(i);
            int px = rowHeightPx != null ? rowHeightPx.applyAsInt(row) : 0;
            rowTops[i] = top;
            rowHeights[i] = px > 0 ? px : baseRowH;
            top += rowHeights[i];
            if (row.id().equals(editingRowId)) {
                editingShown = true;
            }
        }
        contentH = top;
        scrollY = Mth.clamp(scrollY, 0, maxScroll());
        // A row that left the model cannot be edited any more; keys would otherwise stay captured.
        if (editingRowId != null && !editingShown) {
            endRename(false);
        }
    }

    @Override
    public void render(GuiGraphics graphics, LayoutContext ctx, int mouseX, int mouseY, float partialTick) {
        Theme t = ctx.theme();
        graphics.fill(bx, by, bx + bw, by + headerH, t.surfaceElevated());
        header.render(graphics, ctx, mouseX, mouseY, partialTick);
        graphics.fill(bx, by + headerH - 1, bx + bw, by + headerH, t.divider());

        int rowsTop = by + headerH;
        int rowsBottom = by + bh;
        if (rowsBottom <= rowsTop) {
            return;
        }
        Set<String> ancestors = ancestorHighlightIds.get();
        // Rows scroll under the header, so they are clipped to the area below it.
        graphics.enableScissor(bx, rowsTop, bx + bw, rowsBottom);
        try {
            for (int i = 0; i < rows.size(); i++) {
                int rowY = rowsTop + rowTops[i] - scrollY;
                if (rowY + rowHeights[i] <= rowsTop) {
                    continue;
                }
                if (rowY >= rowsBottom) {
                    break;
                }
                renderRow(graphics, ctx, t, rows.get(i), i, rowY, rowHeights[i], ancestors);
            }
        } finally {
            graphics.disableScissor();
        }
    }

    private void renderRow(GuiGraphics graphics, LayoutContext ctx, Theme t, TreeOutlineRowView row, int index,
            int rowY, int rowH, Set<String> ancestors) {
        if (row.id().equals(selectedRowId)) {
            graphics.fill(bx, rowY, bx + bw, rowY + rowH, ThemeTokens.withAlpha(t.accent(), 0.19f));
            graphics.fill(bx, rowY, bx + 2, rowY + rowH, t.accent());
        } else if (ancestors.contains(row.id())) {
            graphics.fill(bx, rowY, bx + bw, rowY + rowH, ThemeTokens.withAlpha(t.accent(), 0.08f));
        }
        if (spanRow.spansFullWidth(row)) {
            spanRow.renderFullWidth(graphics, ctx, row, bx, rowY, bw, rowH);
            return;
        }
        // Renderers get the whole row: the row view first, then its data cells.
        Object[] data = row.dataCells();
        Object[] cells = new Object[data.length + 1];
        cells[0] = row;
        System.arraycopy(data, 0, cells, 1, data.length);
        boolean zebra = index % 2 == 1;
        for (int c = 0; c < columns.size(); c++) {
            HeaderCell col = headerCells.get(c);
            columns.get(c).renderer().render(graphics, ctx, cells, c, col.bx(), rowY, col.bw(), rowH, index, zebra);
        }
        if (row.id().equals(editingRowId)) {
            renderEditor(graphics, ctx, t, row, rowY, rowH);
        }
    }

    /** The rename field covers the label area of column 0, drawn over the cell's own label. */
    private void renderEditor(GuiGraphics graphics, LayoutContext ctx, Theme t, TreeOutlineRowView row, int rowY,
            int rowH) {
        Font font = ctx.font();
        int left = editorLeft(ctx, row);
        int right = editorRight(ctx, row, left);
        int top = rowY + 1;
        int bottom = rowY + rowH - 2;
        RoundRects.plate(graphics, left, top, right - left, bottom - top, 0, 0xFF000000 | t.surface(), t.accent());
        // The caret sits at the end, so a text too long for the field shows its end.
        String text = editText.toString();
        int avail = right - left - 6;
        while (!text.isEmpty() && font.width(text) > avail) {
            text = text.substring(1);
        }
        int ty = rowY + (rowH - font.lineHeight + 1) / 2;
        graphics.drawString(font, text, left + 3, ty, t.textPrimary(), false);
        // Blinks every 10 ticks.
        if ((caretTicks / 10) % 2 == 0) {
            int cx = left + 3 + font.width(text);
            graphics.fill(cx, ty - 1, cx + 1, ty + font.lineHeight, t.textPrimary());
        }
    }

    /**
     * Absolute left edge of the label in column 0: past the expand glyph box when the probe
     * reports one, otherwise where {@link CellRenderers#treeOutlineColumn()} puts the label.
     */
    private int editorLeft(LayoutContext ctx, TreeOutlineRowView row) {
        int colX = headerCells.get(0).bx();
        int glyphLeft = expandGlyphProbe.expandGlyphLeft(ctx, row);
        if (glyphLeft >= 0) {
            return colX + glyphLeft + MetricsHubTreeLayout.TREE_EXPAND_COL_W + MetricsHubTreeLayout.EXPAND_TO_NAME_GAP;
        }
        int pad = ctx.spacing(SpacingToken.SM);
        return colX + pad + ctx.scaled(12) * row.depth() + (row.expandable() ? ctx.font().lineHeight + pad / 2 : 0);
    }

    /** Right edge of column 0 less the extras' reserve, but never narrower than 8 px. */
    private int editorRight(LayoutContext ctx, TreeOutlineRowView row, int left) {
        HeaderCell col0 = headerCells.get(0);
        return Math.max(left + 8, col0.bx() + col0.bw() - column0Extras.extraLabelRightReserve(row, ctx));
    }

    @Override
    public void tick(LayoutContext ctx) {
        caretTicks++;
        String pending = pendingRenameRowId.get();
        if (pending == null) {
            return;
        }
        // The request is consumed even when the row turns out not to be editable.
        onPendingRenameConsumed.run();
        String seed = rename.renameSeed(pending);
        if (seed != null) {
            editingRowId = pending;
            editText.setLength(0);
            editText.append(seed);
            caretTicks = 0;
            onInlineRenameEditing.accept(true);
        }
    }

    private void endRename(boolean commit) {
        String id = editingRowId;
        editingRowId = null;
        if (commit) {
            rename.commitRename(id, editText.toString());
        }
        onInlineRenameEditing.accept(false);
    }

    @Override
    public void collectInteractions(List<GuiInteraction> out) {
        out.add(this);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int mx = (int) mouseX;
        int my = (int) mouseY;
        int index = rowAt(mx, my);
        if (editingRowId != null) {
            // A click in the field keeps editing; any other click commits first.
            if (index >= 0 && rows.get(index).id().equals(editingRowId)) {
                int left = editorLeft(lastCtx, rows.get(index));
                if (mx >= left && mx < editorRight(lastCtx, rows.get(index), left)) {
                    return true;
                }
            }
            endRename(true);
        }
        if (button != 0 || index < 0) {
            return false;
        }
        TreeOutlineRowView row = rows.get(index);
        // Full-width rows have no columns and are not selectable.
        if (spanRow.spansFullWidth(row)) {
            return false;
        }
        HeaderCell col0 = headerCells.get(0);
        int localX = mx - col0.bx();
        int localY = my - (by + headerH + rowTops[index] - scrollY);
        if (localX >= 0 && localX < col0.bw()) {
            int glyphLeft = expandGlyphProbe.expandGlyphLeft(lastCtx, row);
            if (row.expandable() && glyphLeft >= 0 && localX >= glyphLeft
                    && localX < glyphLeft + MetricsHubTreeLayout.TREE_EXPAND_COL_W) {
                if (!expandedIds.remove(row.id())) {
                    expandedIds.add(row.id());
                }
                onExpandToggle.accept(row.id());
                return true;
            }
            if (column0Extras.consumeBodyLeftClick(row, lastCtx, localX, localY, col0.bw(), rowHeights[index])) {
                return true;
            }
        }
        selectedRowId = row.id();
        onRowSelected.accept(row.id());
        return true;
    }

    /** Index of the laid-out row under the point, or -1 outside the row area or past the last row. */
    private int rowAt(int mx, int my) {
        int rowsTop = by + headerH;
        if (mx < bx || mx >= bx + bw || my < rowsTop || my >= by + bh) {
            return -1;
        }
        int contentY = my - rowsTop + scrollY;
        for (int i = 0; i < rows.size(); i++) {
            if (contentY >= rowTops[i] && contentY < rowTops[i] + rowHeights[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * One wheel notch moves one default row height; a positive delta scrolls toward the top.
     * Returns false when the content fits, so the event can go elsewhere.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        int mx = (int) mouseX;
        int my = (int) mouseY;
        if (deltaY == 0 || mx < bx || mx >= bx + bw || my < by || my >= by + bh) {
            return false;
        }
        int max = maxScroll();
        if (max <= 0) {
            return false;
        }
        scrollY = Mth.clamp(scrollY - (int) Math.round(deltaY * baseRowH), 0, max);
        return true;
    }

    private int maxScroll() {
        return Math.max(0, contentH - (bh - headerH));
    }

    /**
     * While a rename is open every key is consumed, so panel shortcuts (M, Delete, Backspace) do
     * not fire. Enter commits, Escape cancels.
     */
    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (editingRowId == null) {
            return false;
        }
        switch (key) {
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> endRename(true);
            case GLFW.GLFW_KEY_ESCAPE -> endRename(false);
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (editText.length() > 0) {
                    editText.deleteCharAt(editText.length() - 1);
                }
            }
            default -> {
            }
        }
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (editingRowId == null) {
            return false;
        }
        if (!Character.isISOControl(codePoint)) {
            editText.append(codePoint);
        }
        return true;
    }

    /** Header title of one column; the header HBox gives it the column's x and width. */
    private static final class HeaderCell extends AbstractPlaceableWidget {
        private final Component title;

        private HeaderCell(Component title) {
            this.title = title;
        }

        @Override
        public void render(GuiGraphics graphics, LayoutContext ctx, int mouseX, int mouseY, float partialTick) {
            Font font = ctx.font();
            int pad = ctx.spacing(SpacingToken.SM);
            TextOverflow.drawEllipsis(font, graphics, title, bx + pad, by + (bh - font.lineHeight + 1) / 2,
                    bw - pad * 2, ctx.theme().textSecondary());
        }
    }
}
