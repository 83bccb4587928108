/*
 * Builds a tab strip above a content area: one button per tab in a horizontal header, and a
 * delegating pane below it that shows the selected tab's content. A button click or a Left/Right
 * key press goes through select, which updates the button highlights, swaps the body child, and
 * then fires the selection callback and the layout request. Layout, render, tick and hover calls
 * are forwarded to a root vertical box holding the header and the body, and interaction collection
 * adds the key handler ahead of the root's own.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.input.GuiInteraction;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.DelegatingLayoutPane;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.GapSpec;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.HBox;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.InsetsSpec;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutCell;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutDim;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.LayoutHCell;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.SpacingToken;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout.VBox;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

/**
 * 标签页：顶栏每个标签按 flex 等分列宽（{@link LayoutDim#spacing} flex）。
 */
public final class TabPane implements Widget {

    /** @param tabIcon 标签图标；可为 {@link ItemStack#EMPTY} */
    public record Tab(Component label, Widget content, ItemStack tabIcon) {
        public Tab(Component label, Widget content) {
            this(label, content, ItemStack.EMPTY);
        }
    }

    /**
     * Copied once in the constructor; its indices line up with tabButtons, which select relies on
     * when it toggles the primary flags.
     */
    private final List<Tab> tabs;
    private final List<ModernButton> tabButtons = new ArrayList<>();
    private final DelegatingLayoutPane bodyPane;
    private final VBox root;
    /**
     * Stays within 0..size-1 when there are tabs and is 0 otherwise; after construction only
     * select changes it.
     */
    private int selected;
    private final IntConsumer onSelectedChange;
    private final Runnable requestLayout;

    public TabPane(
            InsetsSpec tabBarPadding,
            GapSpec tabBarGap,
            GapSpec verticalGap,
            List<Tab> tabs,
            int initialSelected,
            IntConsumer onSelectedChange,
            Runnable requestLayout) {
        this.tabs = List.copyOf(tabs);
        // Null callbacks are replaced by no-ops, so select can call both without checks.
        this.onSelectedChange = onSelectedChange == null ? i -> {} : onSelectedChange;
        this.requestLayout = requestLayout == null ? () -> {} : requestLayout;
        // Clamping keeps the first content lookup in range; for example, initialSelected 5 with
        // three tabs becomes 2.
        this.selected = tabs.isEmpty() ? 0 : Mth.clamp(initialSelected, 0, tabs.size() - 1);

        List<LayoutHCell> cells = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            final int idx = i;
            Tab t = tabs.get(i);
            // idx is a final copy of i, so each button selects its own tab; only the initially
            // selected button starts out primary.
            ModernButton b = new ModernButton(t.label(), t.tabIcon(), () -> select(idx), idx == this.selected);
            tabButtons.add(b);
            // Every cell has the same weight of 1.0, so the header splits its width equally among
            // the tabs.
            cells.add(LayoutHCell.flex(b, LayoutDim.spacing(SpacingToken.SM), 1.0));
        }
        HBox header = new HBox(tabBarPadding, tabBarGap, cells);
        // With no tabs the body shows EmptyWidget, because there is no content to index.
        this.bodyPane = new DelegatingLayoutPane(tabs.isEmpty() ? EmptyWidget.INSTANCE : tabs.get(this.selected).content());
        this.root = new VBox(
                InsetsSpec.uniform(LayoutDim.fixedPixels(0)),
                verticalGap,
                List.of(
                        LayoutCell.of(header, LayoutDim.scaledDesign(28)),
                        LayoutCell.flex(bodyPane, LayoutDim.spacing(SpacingToken.SM), 1.0)));
    }

    public int selectedIndex() {
        return selected;
    }

    public void select(int index) {
        if (tabs.isEmpty()) {
            return;
        }
        int n = Mth.clamp(index, 0, tabs.size() - 1);
        // Reselecting the current tab, or clamping back to it at either end, returns before any
        // callback or layout request fires.
        if (n == selected) {
            return;
        }
        selected = n;
        for (int i = 0; i < tabButtons.size(); i++) {
            tabButtons.get(i).setPrimary(i == selected);
        }
        // The body child is swapped before the listener is notified and layout is requested, so
        // the relayout covers the new content.
        bodyPane.setChild(tabs.get(selected).content());
        onSelectedChange.accept(selected);
        requestLayout.run();
    }

    /** 左右方向键切换标签（仅在多于一个标签时生效）。 */
    private final GuiInteraction keyNavigation = new GuiInteraction() {
        @Override
        public boolean keyPressed(int key, int scanCode, int modifiers) {
            if (tabs.size() <= 1) {
                return false;
            }
            if (key == GLFW.GLFW_KEY_LEFT) {
                // On the first tab, Left still returns true and consumes the key, even though
                // select clamps to the same index and changes nothing.
                select(selected - 1);
                return true;
            }
            if (key == GLFW.GLFW_KEY_RIGHT) {
                select(selected + 1);
                return true;
            }
            return false;
        }

        @Override
        public void blur() {
        }

        @Override
        public void onPeerClicked(GuiInteraction active) {
        }

        @Override
        public void onGlobalBlur() {
        }
    };

    @Override
    public void layout(int x, int y, int w, int h, LayoutContext ctx) {
        root.layout(x, y, w, h, ctx);
    }

    @Override
    public void render(GuiGraphics graphics, LayoutContext ctx, int mouseX, int mouseY, float partialTick) {
        root.render(graphics, ctx, mouseX, mouseY, partialTick);
    }

    @Override
    public void collectInteractions(List<GuiInteraction> out) {
        // The key handler goes into the list ahead of the header buttons' and body's interactions.
        out.add(keyNavigation);
        root.collectInteractions(out);
    }

    @Override
    public void tick(LayoutContext ctx) {
        root.tick(ctx);
    }

    @Override
    public void visitHover(LayoutContext ctx, HoverSink sink) {
        root.visitHover(ctx, sink);
    }
}
