/*
 * Contract for scrollable components, exposing vertical scroll position and range plus viewport
 * and content bounds.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.interaction;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;

public interface Scrollable {

    boolean canScroll(double delta);

    boolean scrollBy(double delta, GuiContext ctx);

    int scrollY();

    int maxScrollY();

    /**
     * Horizontal scrolling is opt-in: by default it is unsupported, each horizontal request
     * returns false, and position and maximum are 0.
     */
    default boolean supportsHorizontalScroll() {
        return false;
    }

    default boolean canScrollHorizontal(double delta) {
        return false;
    }

    default boolean scrollByHorizontal(double delta, GuiContext ctx) {
        return false;
    }

    default int scrollX() {
        return 0;
    }

    default int maxScrollX() {
        return 0;
    }

    Bounds viewportBounds();

    Bounds contentBounds();
}
