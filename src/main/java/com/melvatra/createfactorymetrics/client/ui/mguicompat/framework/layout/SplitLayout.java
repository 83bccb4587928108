/*
 * Splits its area between two panes along one axis. Layout cuts the main extent at the ratio,
 * gives the first pane that share and the second the remainder, then measures and lays out each
 * pane in its slot before recording its own bounds. Measuring splits the offered extent the same
 * way and keeps an unbounded extent unbounded for both panes.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Size;

import java.util.List;

/**
 * Two panes at a fixed ratio: the first gets {@code ratio} of the main axis, the second the rest.
 * Side by side when {@code horizontal}, otherwise stacked. A pane that does not participate in
 * layout leaves the whole area to the other.
 */
public final class SplitLayout extends GuiComponent {

    private final double ratio;
    private final GuiComponent first;
    private final GuiComponent second;
    private final boolean horizontal;

    public SplitLayout(String id, double ratio, GuiComponent first, GuiComponent second, boolean horizontal) {
        super(id);
        this.ratio = ratio;
        this.first = first;
        this.second = second;
        this.horizontal = horizontal;
        first.setParent(this);
        second.setParent(this);
    }

    @Override
    protected List<GuiComponent> children() {
        return List.of(first, second);
    }

    @Override
    protected Size measureSelf(GuiContext ctx, LayoutConstraints lc, int maxWidth, int maxHeight) {
        int main = horizontal ? maxWidth : maxHeight;
        // A negative extent means unbounded, so both panes are measured unbounded on the main axis
        // instead of being split.
        int firstMain = main < 0 ? -1 : firstShare(main);
        int secondMain = main < 0 ? -1 : main - firstMain;
        Size a = horizontal
                ? first.measure(ctx, lc, firstMain, maxHeight)
                : first.measure(ctx, lc, maxWidth, firstMain);
        Size b = horizontal
                ? second.measure(ctx, lc, secondMain, maxHeight)
                : second.measure(ctx, lc, maxWidth, secondMain);
        // Main sizes add up, and the cross size is the larger pane's.
        return horizontal
                ? Size.of(a.width() + b.width(), Math.max(a.height(), b.height()))
                : Size.of(Math.max(a.width(), b.width()), a.height() + b.height());
    }

    @Override
    public void layout(GuiContext ctx, Bounds available) {
        int main = horizontal ? available.width() : available.height();
        // Example: a width of 301 at ratio 0.5 rounds to 151 for the first pane, and the second
        // takes the remaining 150, so the two slots cover the main extent exactly.
        int firstMain = !first.participatesInLayout() ? 0
                : !second.participatesInLayout() ? main
                : firstShare(main);
        int secondMain = main - firstMain;
        Bounds a = horizontal
                ? new Bounds(available.x(), available.y(), firstMain, available.height())
                : new Bounds(available.x(), available.y(), available.width(), firstMain);
        Bounds b = horizontal
                ? new Bounds(available.x() + firstMain, available.y(), secondMain, available.height())
                : new Bounds(available.x(), available.y() + firstMain, available.width(), secondMain);
        layoutPane(ctx, first, a);
        layoutPane(ctx, second, b);
        // Own bounds are applied after the panes, which marks this node laid out over the whole
        // area.
        applyLayout(available);
    }

    private int firstShare(int main) {
        return (int) Math.round(main * ratio);
    }

    private void layoutPane(GuiContext ctx, GuiComponent pane, Bounds slot) {
        if (!pane.participatesInLayout()) {
            return;
        }
        // Each pane is measured again at its real slot before layout, so its measured size matches
        // the share it was given here, not the one estimated in measureSelf.
        pane.measure(ctx, constraints(), slot.width(), slot.height());
        pane.layout(ctx, applyMargins(slot, pane.constraints()));
    }
}
