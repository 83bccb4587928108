package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared logic of {@link ColumnLayout} and {@link RowLayout}: children stacked in list order
 * along the main axis with a fixed gap between them.
 * <p>
 * Each child is measured at its natural main-axis size (main extent unbounded, cross extent
 * bounded). Spare main-axis space is shared by grow weight; a shortfall is taken only from
 * shrinkable children, in proportion to how far each is above its min size, and never below it.
 * Children that do not participate in layout take no space and are not laid out.
 * </p>
 */
abstract class StackLayout extends GuiComponent {

    private final boolean vertical;
    private final int gap;
    private final List<GuiComponent> children;

    StackLayout(String id, boolean vertical, int gap, List<? extends GuiComponent> children) {
        super(id);
        this.vertical = vertical;
        this.gap = gap;
        this.children = List.copyOf(children);
        for (GuiComponent child : this.children) {
            child.setParent(this);
        }
    }

    @Override
    protected List<GuiComponent> children() {
        return children;
    }

    @Override
    protected Size measureSelf(GuiContext ctx, LayoutConstraints lc, int maxWidth, int maxHeight) {
        int crossExtent = vertical ? maxWidth : maxHeight;
        List<GuiComponent> placed = participating();
        int main = gap * Math.max(0, placed.size() - 1);
        int cross = 0;
        for (GuiComponent child : placed) {
            Size s = measureChild(ctx, lc, child, crossExtent);
            main += mainOf(s);
            cross = Math.max(cross, crossOf(s));
        }
        return vertical ? Size.of(cross, main) : Size.of(main, cross);
    }

    @Override
    public void layout(GuiContext ctx, Bounds available) {
        List<GuiComponent> placed = participating();
        int count = placed.size();
        int crossAvail = vertical ? available.width() : available.height();
        int mainAvail = (vertical ? available.height() : available.width()) - gap * Math.max(0, count - 1);

        int[] sizes = new int[count];
        for (int i = 0; i < count; i++) {
            sizes[i] = mainOf(measureChild(ctx, constraints(), placed.get(i), crossAvail));
        }
        int spare = mainAvail - sum(sizes);
        if (spare > 0) {
            grow(placed, sizes, spare);
        } else if (spare < 0) {
            shrink(placed, sizes, -spare);
        }

        int pos = vertical ? available.y() : available.x();
        int crossStart = vertical ? available.x() : available.y();
        for (int i = 0; i < count; i++) {
            GuiComponent child = placed.get(i);
            LayoutConstraints c = child.constraints();
            int crossSize = c.align() == Align.STRETCH
                    ? crossAvail
                    : crossOf(child.measuredSize());
            int crossPos = crossStart + alignOffset(c.align(), crossAvail, crossSize);
            Bounds slot = vertical
                    ? new Bounds(crossPos, pos, crossSize, sizes[i])
                    : new Bounds(pos, crossPos, sizes[i], crossSize);
            child.layout(ctx, applyMargins(slot, c));
            pos += sizes[i] + gap;
        }
        applyLayout(available);
    }

    private List<GuiComponent> participating() {
        List<GuiComponent> out = new ArrayList<>(children.size());
        for (GuiComponent child : children) {
            if (child.participatesInLayout()) {
                out.add(child);
            }
        }
        return out;
    }

    /** Natural size: unbounded along the main axis, bounded by the cross extent. */
    private Size measureChild(GuiContext ctx, LayoutConstraints own, GuiComponent child, int crossExtent) {
        return vertical
                ? child.measure(ctx, own, crossExtent, -1)
                : child.measure(ctx, own, -1, crossExtent);
    }

    /** Hands out spare space by grow weight; the last growing child gets the rounding remainder. */
    private static void grow(List<GuiComponent> placed, int[] sizes, int spare) {
        float totalGrow = 0f;
        int last = -1;
        for (int i = 0; i < sizes.length; i++) {
            float g = placed.get(i).constraints().grow();
            if (g > 0f) {
                totalGrow += g;
                last = i;
            }
        }
        int given = 0;
        for (int i = 0; i <= last; i++) {
            float g = placed.get(i).constraints().grow();
            if (g <= 0f) {
                continue;
            }
            int share = i == last ? spare - given : (int) (spare * g / totalGrow);
            sizes[i] += share;
            given += share;
        }
    }

    /**
     * Takes the shortfall from shrinkable children in proportion to their room above their floor
     * (min size, or 0). What the floors cannot give up is left to overflow.
     */
    private void shrink(List<GuiComponent> placed, int[] sizes, int shortfall) {
        int[] room = new int[sizes.length];
        long totalRoom = 0;
        for (int i = 0; i < sizes.length; i++) {
            LayoutConstraints c = placed.get(i).constraints();
            if (c.shrinkAllowed()) {
                int floor = Math.max(0, vertical ? c.minHeight() : c.minWidth());
                room[i] = Math.max(0, sizes[i] - floor);
                totalRoom += room[i];
            }
        }
        if (totalRoom == 0) {
            return;
        }
        int toTake = (int) Math.min(shortfall, totalRoom);
        int taken = 0;
        for (int i = 0; i < sizes.length; i++) {
            int cut = (int) ((long) toTake * room[i] / totalRoom);
            sizes[i] -= cut;
            room[i] -= cut;
            taken += cut;
        }
        // Rounding leaves a few pixels; take them one at a time from children that still have room.
        for (int i = 0; taken < toTake; i = (i + 1) % sizes.length) {
            if (room[i] > 0) {
                sizes[i]--;
                room[i]--;
                taken++;
            }
        }
    }

    private static int sum(int[] values) {
        int total = 0;
        for (int v : values) {
            total += v;
        }
        return total;
    }

    private int mainOf(Size s) {
        return vertical ? s.height() : s.width();
    }

    private int crossOf(Size s) {
        return vertical ? s.width() : s.height();
    }
}
