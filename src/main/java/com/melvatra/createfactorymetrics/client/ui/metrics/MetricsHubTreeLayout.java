package com.melvatra.createfactorymetrics.client.ui.metrics;

/**
 * Pixel coordinates for hierarchical tree rows in the metrics hub overview table.
 * Column 0 packs: indent guides, scope badge, expand chevron, name field.
 */
public final class MetricsHubTreeLayout {
    /** Row height in pixels. */
    public static final int ROW_H = 19;

    /** Horizontal indent per tree depth. */
    public static final int TREE_INDENT = 20;

    /** Reserved width for the scope label. */
    public static final int SCOPE_COL_W = 28;

    public static final int SCOPE_TO_EXPAND_GAP = 3;

    /** Reserved width for the expand chevron box on channel/node rows. */
    public static final int TREE_EXPAND_COL_W = 18;

    public static final int EXPAND_TO_NAME_GAP = 4;

    /** Maximum inset name-field width. */
    public static final int NAME_FIELD_MAX_W = 140;

    /** Right reserve for the prune scope chips. */
    public static final int PRUNE_CHIP_RESERVE = 96;

    public static final int DELETE_BTN_RESERVE = 18;

    private MetricsHubTreeLayout() {}

    /**
     * Width reserved at the right edge of column 0 for actions (delete, prune chips).
     */
    public static int treeChromeReserve(boolean showPruneScopes, boolean showDelete) {
        // A 6 px base margin is kept even with no actions. With both actions: 6 + 18 + 96 = 120.
        int reserve = 6;
        if (showDelete) {
            reserve += DELETE_BTN_RESERVE;
        }
        if (showPruneScopes) {
            reserve += PRUNE_CHIP_RESERVE;
        }
        return reserve;
    }

    public static int scopeLeft(int colX, int depth) {
        return colX + depth * TREE_INDENT;
    }

    public static int expandLeft(int colX, int depth) {
        return scopeLeft(colX, depth) + SCOPE_COL_W + SCOPE_TO_EXPAND_GAP;
    }

    /**
     * Example at colX 0, depth 2: 40 + 28 + 3 + 18 + 4 = 93.
     */
    public static int nameLeft(int colX, int depth) {
        return expandLeft(colX, depth) + TREE_EXPAND_COL_W + EXPAND_TO_NAME_GAP;
    }

    /** Exclusive right edge of the inset name field for data rows. */
    public static int nameRight(int colX, int colW, int depth, int rightReserve) {
        int nameLeft = nameLeft(colX, depth);
        int maxByCol = colX + colW - rightReserve;
        int cap = nameLeft + NAME_FIELD_MAX_W;
        // The field is at least 48 px wide, even if that runs into the right reserve. Otherwise it
        // is capped at 140 and at the reserve edge. Example: nameLeft 93, colW 200, reserve 120
        // gives maxByCol 80 and cap 233, so min is 80 and the result is 141.
        return Math.max(nameLeft + 48, Math.min(cap, maxByCol));
    }

    /**
     * Same edge as maxByCol in nameRight, so only the 48 px minimum can push a name field past it.
     */
    public static int chromeStart(int colX, int colW, int rightReserve) {
        return colX + colW - rightReserve;
    }

    /** X coordinate of the expand glyph box (for hit testing). */
    public static int expandGlyphLeft(int colX, int depth) {
        return expandLeft(colX, depth);
    }
}
