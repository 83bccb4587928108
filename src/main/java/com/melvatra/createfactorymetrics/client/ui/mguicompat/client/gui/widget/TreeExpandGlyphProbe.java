/*
 * A single-method hook that reports the left x edge of a row's expand glyph for the given layout
 * context.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutContext;

@FunctionalInterface
public interface TreeExpandGlyphProbe {
    /** 返回该行展开按钮的左边界。 */
    int expandGlyphLeft(LayoutContext ctx, TreeOutlineRowView row);
}
