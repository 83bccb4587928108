/*
 * Contract for lists whose highlighted item can be moved, jumped to either end, and accepted.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.interaction;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;

public interface SelectableList {

    int itemCount();

    int highlightedIndex();

    void setHighlightedIndex(int index);

    /**
     * Wraps only one step past an end: in 5 items, 4 plus 1 gives 0 and 0 minus 1 gives 4, but 1
     * plus 10 also gives 0. An empty list is left unchanged.
     */
    default void moveHighlight(int delta) {
        if (itemCount() == 0) {
            return;
        }
        int next = highlightedIndex() + delta;
        if (next < 0) {
            next = itemCount() - 1;
        } else if (next >= itemCount()) {
            next = 0;
        }
        setHighlightedIndex(next);
    }

    void highlightFirst();

    void highlightLast();

    boolean acceptHighlighted(GuiContext ctx);
}
