/*
 * Draws the metrics hub header bar: a fixed title and a row of buttons whose captions, glyphs and
 * actions all come from the presenter. Buttons read their text and glyphs through suppliers, so
 * captions can change while the screen is open without the row being rebuilt. Each layout first
 * calls the presenter's prepareHeaderFrame and then re-measures every button's minimum width from
 * its current caption. Only after that is the toolbar laid out inside the padded bar. tick also
 * calls prepareHeaderFrame once per tick, and rendering only paints the bar's background plate.
 */
package com.melvatra.createfactorymetrics.client.ui.widget;

import com.melvatra.createfactorymetrics.client.ui.metrics.MetricsHubPresenter;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Size;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.descriptor.ActionDescriptor;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.Align;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutConstraints;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.RowLayout;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.render.RoundRects;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.text.TextMode;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.widget.ButtonNode;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.widget.SpacerNode;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.widget.TextNode;
import com.melvatra.createfactorymetrics.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Panel header bar: title on the left, a spacer, then the link, new channel, refresh, reset view, sort
 * and chart option buttons.
 */
public final class MetricsHubHeaderNode extends GuiComponent {

    /**
     * Fixed height of the bar; the width comes from the width it is given.
     */
    public static final int HEADER_H = 32;

    /**
     * Reads the text supplier once for the first caption and then binds it so the caption is
     * refreshed on later frames. A glyph is attached and bound only if the supplier returns a
     * non-empty value at build time, so a button whose glyph is empty then never shows one later.
     */
    private static ButtonNode glyphTextButton(
            String id,
            Supplier<String> glyph,
            Supplier<String> text,
            Runnable action) {
        var button = new ButtonNode(id, Component.literal(text.get()), action, ActionDescriptor.ActionStyle.SECONDARY);
        String initialGlyph = glyph.get();
        if (initialGlyph != null && !initialGlyph.isEmpty()) {
            button.withScaledGlyph(initialGlyph, GLYPH_SCALE);
            button.bindDynamicGlyph(glyph);
        }
        button.bindDynamicLabel(() -> Component.literal(text.get()));
        // Header buttons keep their full width and are centered vertically in the row.
        button.withConstraints(headerButtonConstraints());
        // Clips the caption if it is wider than the button.
        button.withCaptionClip();
        return button;
    }

    private static LayoutConstraints headerButtonConstraints() {
        return LayoutConstraints.builder()
                .shrinkAllowed(false)
                .align(Align.CENTER)
                .build();
    }
    /**
     * Horizontal inset of the toolbar from the bar edges.
     */
    private static final int TOOLBAR_PAD_H = 10;
    /** Vertical inset — buttons are 24px tall in a 32px bar. */
    private static final int TOOLBAR_PAD_V = 4;
    /**
     * Glyphs and the link button's item icon are scaled by the same factor.
     */
    private static final float GLYPH_SCALE = 1.75f;
    private static final float LINK_ICON_SCALE = 1.75f;

    private final MetricsHubPresenter presenter;
    private final RowLayout toolbar;
    private final List<ButtonNode> headerButtons = new ArrayList<>();

    public MetricsHubHeaderNode(String id, MetricsHubPresenter presenter) {
        super(id);
        this.presenter = presenter;
        TextNode title = new TextNode(
                id + "_title", presenter.panelTitle(), TextMode.SINGLE_LINE_CLIP, false);
        // A fixed opaque title color that stays the same whatever the theme.
        title.setColorOverride(0xFFF4B942);
        title.withConstraints(LayoutConstraints.builder().shrinkAllowed(false).align(Align.CENTER).build());

        // Its glyph supplier always returns empty, so the link button never gets a glyph and shows
        // the area selection tool item as its leading icon instead.
        ButtonNode link = glyphTextButton(id + "_link",
                        () -> "",
                        presenter::linkButtonText,
                        presenter::requestLinkTool)
                .withLeadingIcon(new ItemStack(ModItems.AREA_SELECTION_TOOL.get()), false)
                .withLeadingIconScale(LINK_ICON_SCALE);
        ButtonNode refresh = glyphTextButton(id + "_refresh",
                presenter::refreshButtonGlyph,
                presenter::refreshButtonText,
                presenter::refreshNodes);
        ButtonNode channelBtn = glyphTextButton(id + "_channel",
                presenter::createChannelButtonGlyph,
                presenter::createChannelButtonText,
                presenter::createChannel);
        ButtonNode resetBtn = glyphTextButton(id + "_reset",
                presenter::resetViewButtonGlyph,
                presenter::resetViewButtonText,
                presenter::resetView);
        ButtonNode sortBtn = glyphTextButton(id + "_sort",
                presenter::sortButtonGlyph,
                presenter::sortButtonText,
                presenter::cycleSort);
        ButtonNode windowBtn = glyphTextButton(id + "_window",
                presenter::chartTimeframeButtonGlyph,
                presenter::chartTimeframeButtonText,
                presenter::cycleChartTimeframe);
        ButtonNode unitBtn = glyphTextButton(id + "_unit",
                presenter::chartRateUnitButtonGlyph,
                presenter::chartRateUnitButtonText,
                presenter::cycleChartRateUnit);
        ButtonNode smoothBtn = glyphTextButton(id + "_smooth",
                presenter::chartSmoothingButtonGlyph,
                presenter::chartSmoothingButtonText,
                presenter::cycleChartSmoothing);
        // Only the buttons are listed here, because layout re-syncs their widths; the title and
        // spacer have no captions that change.
        headerButtons.addAll(List.of(link, channelBtn, refresh, resetBtn, sortBtn, windowBtn, unitBtn, smoothBtn));

        SpacerNode spacer = new SpacerNode(id + "_spacer");
        // The spacer takes up all spare width and pushes the buttons to the right edge; because it
        // may shrink, it gives up space before any button does.
        spacer.withConstraints(LayoutConstraints.builder().grow(1f).shrinkAllowed(true).build());

        // Children are laid out left to right with a 5px gap.
        toolbar = new RowLayout(id + "_toolbar", 5,
                List.of(title, spacer, link, channelBtn, refresh, resetBtn, sortBtn, windowBtn, unitBtn, smoothBtn));
        toolbar.setParent(this);
        // The header itself refuses to shrink, so the parent layout keeps its full height.
        withConstraints(LayoutConstraints.builder().shrinkAllowed(false).build());
    }

    @Override
    protected List<GuiComponent> children() {
        return List.of(toolbar);
    }

    @Override
    protected Size measureSelf(GuiContext ctx, LayoutConstraints lc, int maxWidth, int maxHeight) {
        // With no width limit given, the header asks for 700px.
        int w = maxWidth > 0 ? maxWidth : 700;
        return Size.of(w, HEADER_H);
    }

    @Override
    public void layout(GuiContext ctx, Bounds available) {
        // Must run before the width sync, because the minimum widths are measured from whatever
        // captions the presenter gives for this frame.
        presenter.prepareHeaderFrame();
        for (ButtonNode button : headerButtons) {
            button.syncIntrinsicMinWidth(ctx);
        }
        // A 700 by 32 bar leaves the toolbar 680 by 24.
        Bounds inner = available.inset(TOOLBAR_PAD_H, TOOLBAR_PAD_V, TOOLBAR_PAD_H, TOOLBAR_PAD_V);
        toolbar.layout(ctx, inner);
        // Records this node's own bounds only after its children have been laid out.
        applyLayout(available);
    }

    @Override
    public void tick(GuiContext ctx) {
        // Also runs every tick, so the presenter is refreshed even when no layout pass happens.
        presenter.prepareHeaderFrame();
    }

    @Override
    protected void renderSelf(GuiGraphics graphics, GuiContext ctx) {
        Bounds b = bounds();
        int radius = ctx.theme().radiusSmall();
        // A rounded plate with a translucent fill and an opaque border, using the theme's small
        // radius.
        RoundRects.plate(
                graphics,
                b.x(),
                b.y(),
                b.width(),
                b.height(),
                radius,
                0x800A0E13,
                0xFF2B3645);
    }
}
