/*
 * Implements a clickable button with a rounded background, an optional leading item icon, an
 * optional scaled text glyph and a caption held as a child TextNode. The background colour depends
 * on the style, hover, enabled state and an optional selection flag. Measuring adds the padding,
 * the icon and glyph reserves and the label width. Layout places the caption after that leading
 * reserve, and rendering draws the background, stroke, focus ring, icon and glyph, after which
 * renderChildren draws the caption in a matching colour. A bound label supplier is read again at
 * measure, layout and render. A left click inside the bounds, or a direct activate call, runs the
 * click action through the GUI error boundary.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Size;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.descriptor.ActionDescriptor;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.diagnostics.GuiErrorBoundary;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.diagnostics.GuiSystem;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.interaction.Activatable;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.interaction.Focusable;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutConstraints;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.render.RoundRects;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.text.TextMode;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Labelled action button. The click target is the full surface rect; hovering changes the colour of the
 * rounded fill.
 */
public final class ButtonNode extends GuiComponent implements Focusable, Activatable {

    /**
     * Sole child returned by children(); its parent is set to this button in the constructor.
     */
    private final TextNode caption;
    private final Runnable onClick;
    private final ActionDescriptor.ActionStyle baseStyle;
    /**
     * May be null; when it yields true, effectiveStyle substitutes a selected style for baseStyle.
     */
    private final BooleanSupplier selected;
    /**
     * Written on every renderSelf from the mouse position, and only true while the button is
     * enabled.
     */
    private boolean hovered;

    @Nullable
    private Supplier<Component> dynamicLabel;
    @Nullable
    private Supplier<String> dynamicGlyph;
    /**
     * EMPTY means no icon, and iconReserve and the render path then skip the icon entirely.
     */
    private ItemStack leadingIcon = ItemStack.EMPTY;
    /**
     * When true, measure returns a square, layout skips the caption and renderChildren draws
     * nothing.
     */
    private boolean iconOnly;
    /** Leading icon scale (at least 1); reserves round(16 × s) + gap in the label row. */
    private float leadingIconScale = 1.f;
    /**
     * Fallback glyph used when no dynamic glyph yields text; an empty string means no glyph is
     * drawn or reserved.
     */
    private String scaledGlyph = "";
    private float glyphScale = 1f;

    public ButtonNode(String id, Component label, Runnable onClick, ActionDescriptor.ActionStyle style) {
        this(id, label, onClick, style, null);
    }

    public ButtonNode(String id, Component label, Runnable onClick, ActionDescriptor.ActionStyle style, @Nullable BooleanSupplier selected) {
        super(id);
        // The initial constraints only forbid shrinking; withLeadingIcon and syncIntrinsicMinWidth
        // later build whole new constraint sets.
        this.withConstraints(LayoutConstraints.builder()
                .shrinkAllowed(false)
                .build());
        // The caption id is the button id plus "_label", and by default the caption renders as a
        // single line cut with an ellipsis.
        this.caption = new TextNode(id + "_label", label, TextMode.SINGLE_LINE_ELLIPSIS, false);
        this.caption.setParent(this);
        this.onClick = onClick;
        this.baseStyle = style;
        this.selected = selected;
    }

    public void setLabel(Component label) {
        caption.refreshText(label);
    }

    /** Supplier-bound label, refreshed on measure, layout and render. */
    public ButtonNode bindDynamicLabel(Supplier<Component> labelSupplier) {
        this.dynamicLabel = labelSupplier;
        return this;
    }

    /** Supplier-bound leading glyph; falls back to the scaled glyph when it yields null or empty. */
    public ButtonNode bindDynamicGlyph(Supplier<String> glyphSupplier) {
        this.dynamicGlyph = glyphSupplier;
        return this;
    }

    public ButtonNode withScaledGlyph(String glyph, float scale) {
        this.scaledGlyph = glyph == null ? "" : glyph;
        // A null glyph becomes empty, and scales below 1 are raised to 1, so 0.5 behaves as 1.
        this.glyphScale = Math.max(1f, scale);
        return this;
    }

    /** Leading item icon; {@code iconOnly} turns the button into a square of at least 22 px. */
    public ButtonNode withLeadingIcon(ItemStack stack, boolean iconOnly) {
        this.leadingIcon = stack == null ? ItemStack.EMPTY : stack;
        // Icon-only mode needs a non-empty stack; passing true with an empty or null stack leaves
        // it false.
        this.iconOnly = iconOnly && !this.leadingIcon.isEmpty();
        if (this.iconOnly) {
            // Raise min so the cascade never shrinks an icon-only button below its mark.
            this.withConstraints(LayoutConstraints.builder().shrinkAllowed(false).minSize(22, 22).build());
        }
        return this;
    }

    /** Scales the leading icon (clamped to at least 1). */
    public ButtonNode withLeadingIconScale(float iconScale) {
        this.leadingIconScale = Math.max(1f, iconScale);
        return this;
    }

    /** End-truncated ({@code …}-free) single-line caption. */
    public ButtonNode withCaptionClip() {
        this.caption.setTextMode(TextMode.SINGLE_LINE_CLIP);
        return this;
    }

    private ActionDescriptor.ActionStyle effectiveStyle() {
        // While selected, GHOST shows as PRIMARY and every other style (PRIMARY, DANGER,
        // SECONDARY) shows as SECONDARY.
        if (selected != null && selected.getAsBoolean()) {
            return baseStyle == ActionDescriptor.ActionStyle.GHOST
                    ? ActionDescriptor.ActionStyle.PRIMARY
                    : ActionDescriptor.ActionStyle.SECONDARY;
        }
        return baseStyle;
    }

    private String currentGlyph() {
        // A live glyph wins only when it is non-null and non-empty; otherwise scaledGlyph is used.
        if (dynamicGlyph != null) {
            String live = dynamicGlyph.get();
            if (live != null && !live.isEmpty()) {
                return live;
            }
        }
        return scaledGlyph;
    }

    private int iconReserve() {
        if (leadingIcon.isEmpty()) {
            return 0;
        }
        // Scaled side plus a 4 px gap; for example, icon scale 1.5 gives round(24) + 4 = 28.
        return scaledIconSide() + 4;
    }

    private int glyphReserve(Font font) {
        String glyph = currentGlyph();
        if (glyph.isEmpty()) {
            return 0;
        }
        // Scaled glyph width plus a 4 px gap; for example, a 6 px glyph at scale 2 gives 12 + 4 =
        // 16.
        return Math.round(font.width(glyph) * glyphScale) + 4;
    }

    /** Unscaled width of the current label. */
    private int captionTextWidth(Font font) {
        return font.width(currentLabel().getString());
    }

    private Component currentLabel() {
        // A null result from the supplier falls back to the caption's stored text.
        if (dynamicLabel != null) {
            Component live = dynamicLabel.get();
            if (live != null) {
                return live;
            }
        }
        return caption.text();
    }

    /** Intrinsic width for a label row: pads, icon, glyph and text. */
    public static int computeIntrinsicWidth(Font font, ItemStack icon, float iconScale,
                                            @Nullable String glyph, float glyphScale, String labelString) {
        // 12 px is added both before and after the content, so the padding totals 24 px; for
        // example, a scale-1 icon and a 40 px label give 12 + 20 + 40 + 12 = 84.
        int padH = 6 * 2;
        int w = padH;
        if (!icon.isEmpty()) {
            w += Math.round(16f * iconScale) + 4;
        }
        if (glyph != null && !glyph.isEmpty()) {
            w += Math.round(font.width(glyph) * glyphScale) + 4;
        }
        // A null label counts as width 0.
        w += font.width(labelString == null ? "" : labelString);
        return w + padH;
    }

    private int intrinsicWidth(Font font) {
        return computeIntrinsicWidth(font, leadingIcon, leadingIconScale, currentGlyph(), glyphScale, currentLabel().getString());
    }

    /** The scaled icon side ({@code round(16 × s)}). */
    private int scaledIconSide() {
        return Math.round(16f * leadingIconScale);
    }

    private void refreshDynamicLabel() {
        if (dynamicLabel != null) {
            caption.refreshText(dynamicLabel.get());
        }
    }

    /**
     * Sets the min width to the intrinsic label-row width (icon + gap + glyph + gap + caption + 2×pad);
     * does nothing when the current min width already matches.
     */
    public void syncIntrinsicMinWidth(GuiContext ctx) {
        // The label is refreshed first so that the width reflects the supplier's current text.
        refreshDynamicLabel();
        int w = intrinsicWidth(ctx.font());
        LayoutConstraints prior = constraints();
        // When the width is unchanged, the existing constraints are kept as they are.
        if (prior.minWidth() == w) {
            return;
        }
        // The height floor is the prior minHeight when one is set, but never below 18; unset (-1)
        // gives 18, 24 gives 24 and 10 gives 18.
        int floor = Math.max(18, prior.minHeight() >= 0 ? prior.minHeight() : 18);
        // Only shrinkAllowed, the prior alignment and the new minimum size carry over into the
        // rebuilt constraints.
        this.withConstraints(LayoutConstraints.builder()
                .shrinkAllowed(false)
                .align(prior.align())
                .minSize(w, floor)
                .build());
    }

    @Override
    protected List<GuiComponent> children() {
        return List.of(caption);
    }

    @Override
    protected Size measureSelf(GuiContext ctx, LayoutConstraints lc, int maxWidth, int maxHeight) {
        if (iconOnly) {
            // The side is the largest of 22, minWidth and minHeight; for example, minWidth 30 with
            // minHeight unset gives 30×30.
            int side = Math.max(22, Math.max(lc.minWidth(), lc.minHeight()));
            return Size.of(side, side);
        }
        refreshDynamicLabel();
        var font = ctx.font();
        int padV = 3;
        int w = intrinsicWidth(font);
        // With a 9 px line height, 9 + 6 = 15 is raised to the 18 px floor.
        int h = Math.max(18, font.lineHeight + padV * 2);
        // The maxHeight cap comes before the minHeight raise, so the minimum wins when the two
        // conflict.
        if (lc.maxHeight() > 0) {
            h = Math.min(h, lc.maxHeight());
        }
        // Negative minimums mean unset and are ignored.
        if (lc.minWidth() >= 0) {
            w = Math.max(w, lc.minWidth());
        }
        if (lc.minHeight() >= 0) {
            h = Math.max(h, lc.minHeight());
        }
        return Size.of(w, h);
    }

    @Override
    public void layout(GuiContext ctx, Bounds available) {
        if (iconOnly) {
            // In icon-only mode the caption is not laid out; it keeps its old bounds but is never
            // drawn.
            this.applyLayout(available);
            return;
        }
        refreshDynamicLabel();
        var font = ctx.font();
        int padH = 6;
        int padV = 3;
        int leadReserve = iconReserve() + glyphReserve(font);
        int captionW = captionTextWidth(font);
        // The caption is never narrower than its text; for example, available 100 with a 20 px
        // reserve gives 100 − 12 − 20 = 68, and an 80 px caption keeps 80 and runs past the right
        // padding.
        int innerW = Math.max(captionW, available.width() - padH * 2 - leadReserve);
        Bounds inner = new Bounds(available.x() + padH + leadReserve, available.y() + padV,
                innerW, Math.max(1, available.height() - padV * 2));
        caption.layout(ctx, inner);
        this.applyLayout(available);
    }

    /** The caption's vertical text-content origin (top of the {@code lineHeight}-tall content box), centre-aligned. */
    private int contentBaselineY(GuiContext ctx, Bounds b) {
        // Centres one text line; for example, a height of 18 with a 9 px line gives b.y() + 4.
        return b.y() + (b.height() - ctx.font().lineHeight) / 2;
    }

    @Override
    protected void renderSelf(GuiGraphics graphics, GuiContext ctx) {
        Bounds b = this.bounds();
        this.hovered = this.isEnabled() && b.contains(ctx.mouseX(), ctx.mouseY());
        ActionDescriptor.ActionStyle style = effectiveStyle();
        // A disabled button always fills with the surface colour, whatever its style.
        int bg = !this.isEnabled() ? ctx.theme().surface() : switch (style) {
            case PRIMARY -> this.hovered ? ctx.theme().accentHover() : ctx.theme().accent();
            case DANGER -> ctx.theme().danger();
            // An idle GHOST gets colour 0, whose zero alpha makes the fill below skip.
            case GHOST -> this.hovered ? ctx.theme().hover() : 0;
            case SECONDARY -> this.hovered ? ctx.theme().hover() : ctx.theme().surfaceElevated();
        };
        // The top byte is the alpha; a fully transparent colour is not filled.
        if ((bg >>> 24) != 0) {
            RoundRects.fill(graphics, b.x(), b.y(), b.width(), b.height(), ctx.theme().radiusSmall(), bg);
        }
        // Idle stroke for non-fill styles so every button is legible on a dark surface.
        if (style == ActionDescriptor.ActionStyle.GHOST || style == ActionDescriptor.ActionStyle.SECONDARY) {
            // The outline is drawn for GHOST and SECONDARY even when the fill is transparent.
            RoundRects.plate(graphics, b.x(), b.y(), b.width(), b.height(), ctx.theme().radiusSmall(),
                    bg, ctx.theme().borderStrong());
        }
        if (this.isFocused()) {
            // Focus ring drawn over the surface.
            RoundRects.plate(graphics, b.x(), b.y(), b.width(), b.height(), ctx.theme().radiusSmall(),
                    0, ctx.theme().focusRing());
        }
        // Text contrast: text on the PRIMARY accent fill is pure white; every other active style is textPrimary.
        int textColor = !this.isEnabled() ? ctx.theme().textDisabled()
                : (style == ActionDescriptor.ActionStyle.PRIMARY ? 0xFFFFFFFF : ctx.theme().textPrimary());
        // Content starts at padH; the icon and the glyph are centred on the row midline.
        int cursorX = b.x() + 6;
        // The row midline is the text top plus half a line, which the icon and glyph centre on.
        int rowMidY = contentBaselineY(ctx, b) + ctx.font().lineHeight / 2;
        if (!leadingIcon.isEmpty()) {
            // The icon side is capped at the height minus 4; for example, scale 1.5 wants 24, but
            // a height of 18 caps it at 14, giving a draw scale of 14/16 = 0.875.
            int iconSide = Math.min(scaledIconSide(), b.height() - 4);
            float iconScale = iconSide / 16f;
            graphics.pose().pushPose();
            graphics.pose().translate(cursorX, rowMidY - iconSide / 2f, 0);
            // Items render at 16 px; scale them to the allotted side.
            graphics.pose().scale(iconScale, iconScale, 1f);
            graphics.renderItem(leadingIcon, 0, 0);
            graphics.pose().popPose();
            // The cursor advances by the side actually drawn, which can be less than the reserve
            // made at layout.
            cursorX += iconSide + 4;
        }
        String glyph = currentGlyph();
        if (!glyph.isEmpty()) {
            // Glyph drawn scaled through the pose stack.
            var font = ctx.font();
            // Width and height are scaled as in glyphReserve, so the advance matches that reserve.
            int glyphW = Math.round(font.width(glyph) * glyphScale);
            int glyphH = Math.round(font.lineHeight * glyphScale);
            graphics.pose().pushPose();
            // Translating before scaling keeps the origin in unscaled pixels while the glyph
            // itself is enlarged.
            graphics.pose().translate(cursorX, rowMidY - glyphH / 2f, 0);
            graphics.pose().scale(glyphScale, glyphScale, 1f);
            graphics.drawString(font, glyph, 0, 0, textColor, false);
            graphics.pose().popPose();
            cursorX += glyphW + 4;
        }
        // Called on every render after the surface is drawn.
        showDisabledReasonTooltip(ctx);
    }

    @Override
    protected void renderChildren(GuiGraphics graphics, GuiContext ctx) {
        if (iconOnly) {
            return; // icon-only: the leading stack IS the button
        }
        // The label is refreshed again so that the text drawn matches the supplier this frame.
        if (dynamicLabel != null) {
            caption.refreshText(dynamicLabel.get());
        }
        ActionDescriptor.ActionStyle style = effectiveStyle();
        // Same colour rule as in renderSelf, so the caption matches the glyph.
        int textColor = !this.isEnabled() ? ctx.theme().textDisabled()
                : (style == ActionDescriptor.ActionStyle.PRIMARY ? 0xFFFFFFFF : ctx.theme().textPrimary());
        caption.setColorOverride(textColor);
        super.renderChildren(graphics, ctx);
    }

    @Override
    public boolean isFocusable() {
        // Disabled buttons take no focus and no input.
        return this.isEnabled();
    }

    @Override
    protected boolean isInteractive() {
        return this.isEnabled();
    }

    @Override
    public boolean onMouseClicked(GuiContext ctx, double mouseX, double mouseY, int button) {
        // Only button 0 inside the bounds activates, with the mouse coordinates truncated to int.
        if (this.isEnabled() && this.bounds().contains((int) mouseX, (int) mouseY) && button == 0) {
            return this.activate(ctx);
        }
        return false;
    }

    @Override
    public boolean activate(GuiContext ctx) {
        return activate();
    }

    public boolean activate() {
        if (!this.isEnabled()) {
            return false;
        }
        // The click runs inside the error boundary, tagged with the ACTION system, the screen name
        // and "buttonClick"; a disabled button returns false without calling it.
        GuiErrorBoundary.runVoid(GuiSystem.ACTION, screenName(), this, "buttonClick", onClick);
        return true;
    }
}
