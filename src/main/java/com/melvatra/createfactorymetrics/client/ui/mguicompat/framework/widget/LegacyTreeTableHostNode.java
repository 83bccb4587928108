/*
 * Embeds a TreeTableWidget in the component tree. The node grows and clips, and it measures to the
 * space it is offered, falling back to 400×300. Each render builds a LayoutContext from the
 * current bounds, lays the widget out to those bounds and draws it; tick forwards with a fresh
 * context while the area is non-zero. Clicks and scrolls go first to an optional detail handler,
 * then to the widget. Key and char events walk the widget's interactions in order until one
 * consumes them.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.input.GuiInteraction;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.TreeOutlineRows;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget.TreeTableWidget;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Size;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.integration.LegacyLayoutBridge;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutConstraints;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.OverflowMode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.Nullable;

/**
 * Hosts a legacy {@link TreeTableWidget} inside the MGUI-compat tree. Key and char events are
 * offered to the widget's own interactions.
 */
public final class LegacyTreeTableHostNode extends GuiComponent {

    private final TreeTableWidget widget;
    /**
     * Null until the first render with a positive size, then replaced on every such render.
     */
    private LayoutContext lastLayoutContext;

    /** Optional pointer claimant that sees every click and scroll before the widget does. */
    @Nullable
    private DetailPointerHandler detailPointerHandler;

    /**
     * A pointer claimant consulted before the widget (see {@link #detailPointerHandler}).
     * Both return {@code true} when consumed.
     */
    public interface DetailPointerHandler {
        boolean onMouseClicked(int mouseX, int mouseY, int button);

        boolean onMouseScrolled(int mouseX, int mouseY, double scrollDeltaY);
    }

    public LegacyTreeTableHostNode(String id, TreeTableWidget widget) {
        super(id);
        this.widget = widget;
        // Grows to fill its parent, and overflow is clipped to the host bounds.
        this.withConstraints(LayoutConstraints.builder().grow(1f).overflow(OverflowMode.CLIP).build());
    }

    public void setDetailPointerHandler(@Nullable DetailPointerHandler handler) {
        this.detailPointerHandler = handler;
    }

    public TreeTableWidget widget() {
        return widget;
    }

    public void setModel(TreeOutlineRows model) {
        widget.setModel(model);
        // The layout is marked dirty after the model changes.
        markLayoutDirty();
    }

    public LayoutContext lastLayoutContext() {
        return lastLayoutContext;
    }

    @Override
    protected Size measureSelf(GuiContext ctx, LayoutConstraints lc, int maxWidth, int maxHeight) {
        // Falls back to 400×300 when no positive maximum is offered.
        int w = maxWidth > 0 ? maxWidth : 400;
        int h = maxHeight > 0 ? maxHeight : 300;
        return Size.of(w, h);
    }

    @Override
    protected boolean isInteractive() {
        // Always interactive, regardless of the enabled state.
        return true;
    }

    /** Ticks the widget only while the host has a non-zero area. */
    @Override
    public void tick(GuiContext ctx) {
        Bounds b = bounds();
        if (b.width() <= 0 || b.height() <= 0) {
            return;
        }
        LayoutContext lc = LegacyLayoutBridge.layoutContext(ctx, b);
        widget.tick(lc);
    }

    @Override
    public boolean onMouseClicked(GuiContext ctx, double mouseX, double mouseY, int button) {
        // The handler receives int coordinates, while the widget receives the original doubles.
        if (detailPointerHandler != null
                && detailPointerHandler.onMouseClicked((int) mouseX, (int) mouseY, button)) {
            return true;
        }
        return widget.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean onMouseScrolled(GuiContext ctx, double mouseX, double mouseY, double deltaY) {
        if (detailPointerHandler != null
                && detailPointerHandler.onMouseScrolled((int) mouseX, (int) mouseY, deltaY)) {
            return true;
        }
        // Only vertical scrolling is passed on; the horizontal delta is always 0.
        return widget.mouseScrolled(mouseX, mouseY, 0, deltaY);
    }

    @Override
    public boolean onKeyPressed(GuiContext ctx, int keyCode, int scanCode, int modifiers) {
        // A fresh list is gathered for each event, and the first interaction that returns true
        // stops the walk.
        for (GuiInteraction interaction : collectInteractions()) {
            if (interaction.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCharTyped(GuiContext ctx, char codePoint, int modifiers) {
        for (GuiInteraction interaction : collectInteractions()) {
            if (interaction.charTyped(codePoint, modifiers)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void renderSelf(GuiGraphics graphics, GuiContext ctx) {
        Bounds b = bounds();
        // Zero-area bounds skip rendering and leave lastLayoutContext unchanged.
        if (b.width() <= 0 || b.height() <= 0) {
            return;
        }
        lastLayoutContext = LegacyLayoutBridge.layoutContext(ctx, b);
        // The widget is laid out again on every frame just before drawing, so it always follows
        // the node's current bounds.
        widget.layout(b.x(), b.y(), b.width(), b.height(), lastLayoutContext);
        widget.render(graphics, lastLayoutContext, ctx.mouseX(), ctx.mouseY(), ctx.partialTick());
    }

    private List<GuiInteraction> collectInteractions() {
        // The list order is the order in which the widget adds its interactions.
        List<GuiInteraction> out = new ArrayList<>();
        widget.collectInteractions(out);
        return out;
    }
}
