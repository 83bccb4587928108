/*
 * Draws one child inside a rounded card. Measuring adds a fixed inset of PAD on every side around
 * the child's measured size. Layout places the child in the available bounds shrunk by that inset,
 * and the card keeps the full bounds for itself. Rendering paints a rounded plate in the fill and
 * border colours over the card's own bounds. A child that does not take part in layout is neither
 * measured nor laid out, and the card then measures as its padding alone, 12 by 12.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Size;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.render.RoundRects;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/** Rounded tinted card (outline plus fill) with its one child laid out inside it. */
public final class TintedCardContainer extends GuiComponent {

    /** Child inset from the card edge on every side: the 1 px outline plus 5 px of padding. */
    private static final int PAD = 6;

    private final GuiComponent child;
    private final int fillArgb;
    private final int borderArgb;
    private final int radius;

    public TintedCardContainer(String id, GuiComponent child, int fillArgb, int borderArgb, int radius) {
        super(id);
        this.child = child;
        this.fillArgb = fillArgb;
        this.borderArgb = borderArgb;
        this.radius = radius;
        child.setParent(this);
    }

    @Override
    protected List<GuiComponent> children() {
        return List.of(child);
    }

    @Override
    protected Size measureSelf(GuiContext ctx, LayoutConstraints lc, int maxWidth, int maxHeight) {
        if (!child.participatesInLayout()) {
            return Size.of(PAD * 2, PAD * 2);
        }
        // The child gets the outer limits minus both insets, and the card adds them back. For
        // example, a maxWidth of 100 gives the child 88, and a child of 40 by 20 makes the card 52
        // by 32.
        Size inner = child.measure(ctx, lc, innerExtent(maxWidth), innerExtent(maxHeight));
        return Size.of(inner.width() + PAD * 2, inner.height() + PAD * 2);
    }

    @Override
    public void layout(GuiContext ctx, Bounds available) {
        if (child.participatesInLayout()) {
            Bounds inner = available.inset(PAD, PAD, PAD, PAD);
            // The child is measured against the inset box with this card's constraints rather than
            // the lc passed to measureSelf, and only then laid out.
            child.measure(ctx, constraints(), inner.width(), inner.height());
            child.layout(ctx, applyMargins(inner, child.constraints()));
        }
        // The card takes the whole available area, so its plate surrounds the inset child.
        applyLayout(available);
    }

    @Override
    protected void renderSelf(GuiGraphics graphics, GuiContext ctx) {
        Bounds b = bounds();
        RoundRects.plate(graphics, b.x(), b.y(), b.width(), b.height(), radius, fillArgb, borderArgb);
    }

    /**
     * Any negative extent is passed on as -1. Otherwise both insets come off, floored at 0, so 8
     * gives 0 and 30 gives 18.
     */
    private static int innerExtent(int extent) {
        return extent < 0 ? -1 : Math.max(0, extent - PAD * 2);
    }
}
