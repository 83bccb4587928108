/*
 * Draws a rounded KPI card with a muted title, a primary value line and an optional delta line
 * anchored to the bottom edge. measureHeight reserves two or three text lines depending on whether
 * delta is present. renderSelf then draws into whatever bounds layout assigned.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.chart;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.render.RoundRects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * KPI カード。タイトル・値・差分テキストを表示する。
 */
public final class MetricCardNode extends GuiComponent {

    private final Component title;
    private final Component value;
    /**
     * Optional; null shrinks the card to two lines and skips the delta text.
     */
    private final Component delta;

    public MetricCardNode(String id, Component title, Component value, Component delta) {
        super(id);
        this.title = title;
        this.value = value;
        this.delta = delta;
    }

    @Override
    public int measureHeight(GuiContext ctx, int maxWidth, int maxHeight) {
        int lines = delta != null ? 3 : 2;
        // Ignores the width and height limits: it adds padding on both sides, one line height per
        // text line and spacing(4). With a line height of 9 and spacing(n) equal to n, a card with
        // a delta measures 12 + 27 + 4 = 43.
        return ctx.spacing(6) * 2 + ctx.font().lineHeight * lines + ctx.spacing(4);
    }

    @Override
    public void layout(GuiContext ctx, Bounds available) {
        applyLayout(available);
    }

    @Override
    protected void renderSelf(GuiGraphics graphics, GuiContext ctx) {
        Bounds b = bounds();
        RoundRects.fill(graphics, b.x(), b.y(), b.width(), b.height(),
                ctx.theme().radiusMedium(), ctx.theme().surfaceElevated());
        int pad = ctx.spacing(6);
        graphics.drawString(ctx.font(), title, b.x() + pad, b.y() + pad,
                ctx.theme().textMuted(), false);
        graphics.drawString(ctx.font(), value, b.x() + pad, b.y() + pad + ctx.font().lineHeight + 2,
                ctx.theme().textPrimary(), false);
        if (delta != null) {
            graphics.drawString(ctx.font(), delta, b.x() + pad,
                    b.bottom() - pad - ctx.font().lineHeight,
                    ctx.theme().success(), false);
        }
    }
}
