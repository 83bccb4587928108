package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Size;

import java.util.List;

/**
 * Fills the area it is given and centers its one child in a frame of a fixed fraction of it.
 * The frame is never smaller than the min size (so a small screen still fits the child's
 * content), and never larger than the area.
 */
public final class CenteredRatioLayout extends GuiComponent {

    private final double widthRatio;
    private final double heightRatio;
    private final int minWidth;
    private final int minHeight;
    private final GuiComponent child;

    public CenteredRatioLayout(String id, double widthRatio, double heightRatio, int minWidth, int minHeight,
                               GuiComponent child) {
        super(id);
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.child = child;
        child.setParent(this);
    }

    @Override
    protected List<GuiComponent> children() {
        return List.of(child);
    }

    @Override
    protected Size measureSelf(GuiContext ctx, LayoutConstraints lc, int maxWidth, int maxHeight) {
        // Unbounded extents fall back to the viewport.
        int w = maxWidth > 0 ? maxWidth : ctx.viewportWidth();
        int h = maxHeight > 0 ? maxHeight : ctx.viewportHeight();
        return Size.of(w, h);
    }

    @Override
    public void layout(GuiContext ctx, Bounds available) {
        if (child.participatesInLayout()) {
            // Example: 1600x900 with ratios 0.52 x 0.6528 and min 760x404 gives an 832x588 frame
            // at (384,156); 960x540 gives the 760x404 min at (100,68).
            int w = frameSide(available.width(), widthRatio, minWidth);
            int h = frameSide(available.height(), heightRatio, minHeight);
            Bounds frame = new Bounds(
                    available.x() + alignOffset(Align.CENTER, available.width(), w),
                    available.y() + alignOffset(Align.CENTER, available.height(), h),
                    w, h);
            child.measure(ctx, constraints(), w, h);
            child.layout(ctx, applyMargins(frame, child.constraints()));
        }
        applyLayout(available);
    }

    private static int frameSide(int available, double ratio, int min) {
        int side = Math.max(min, (int) Math.round(available * ratio));
        return Math.max(0, Math.min(available, side));
    }
}
