/*
 * Positions a widget by running its layout with the given rectangle and then, for placeable
 * widgets, recording that same rectangle through setBounds, so containers need one call for both
 * steps.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.AbstractPlaceableWidget;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.Widget;

/**
 * {@link Widget#layout} と配置済み矩形のミラーを適用するヘルパー。
 */
public final class Layouts {

    private Layouts() {
    }

    public static void apply(Widget widget, int x, int y, int w, int h, LayoutContext ctx) {
        widget.layout(x, y, w, h, ctx);
        if (widget instanceof AbstractPlaceableWidget placeable) {
            placeable.setBounds(x, y, w, h);
        }
    }
}
