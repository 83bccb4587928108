// Stand-in for the maker's ModernGui library's ModernScreen: a small retained-mode host for one root UiNode.
package com.melvatra.moderngui.api;

import com.melvatra.moderngui.core.DirtyMask;
import com.melvatra.moderngui.core.UiContext;
import com.melvatra.moderngui.core.UiNode;
import com.melvatra.moderngui.scale.LogicalGuiScale;
import com.melvatra.moderngui.theme.DensityProfile;
import com.melvatra.moderngui.theme.ThemeTokens;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Composes the root on init, lays it out over the whole screen (again after markDirty(LAYOUT) or a
 * size change), renders it with the tooltip layer on top, ticks it and routes input to it.
 */
public abstract class ModernScreen extends Screen {
    private final Overlay overlay = new Overlay();
    private ThemeTokens theme;
    private UiNode root;
    private int dirty;
    private int laidOutWidth = -1;
    private int laidOutHeight = -1;
    private int mouseX;
    private int mouseY;
    private float partialTick;

    protected ModernScreen(Component title) {
        super(title);
    }

    protected abstract UiNode compose(UiContext ctx);

    protected boolean usePanelOverlay() {
        return true;
    }

    protected boolean useLogicalGuiScale() {
        return true;
    }

    public void setTheme(ThemeTokens theme) {
        this.theme = theme;
    }

    /** Density is not reproduced here: the nodes space themselves. */
    public void setDensity(DensityProfile density) {
    }

    public void markDirty(int mask) {
        dirty |= mask;
    }

    public Overlay overlay() {
        return overlay;
    }

    /** Logical scaling itself is not reproduced here: the mod's screens all turn it off. */
    private LogicalGuiScale guiScale() {
        return LogicalGuiScale.IDENTITY;
    }

    private UiContext context() {
        return new UiContext(font, theme, guiScale(), mouseX, mouseY, partialTick);
    }

    @Override
    protected void init() {
        // Each init (first open, resize) composes a new root, which replaces the old one.
        overlay.tooltipLayer.clear();
        root = compose(context());
        dirty |= DirtyMask.LAYOUT;
        layoutIfNeeded();
    }

    private void layoutIfNeeded() {
        if (root == null || ((dirty & DirtyMask.LAYOUT) == 0 && width == laidOutWidth && height == laidOutHeight)) {
            return;
        }
        // Cleared first, so a relayout requested during this pass runs on the next one.
        dirty &= ~DirtyMask.LAYOUT;
        laidOutWidth = width;
        laidOutHeight = height;
        UiContext ctx = context();
        LogicalGuiScale scale = ctx.guiScale();
        root.measure(ctx, scale.toLogicalX(width), scale.toLogicalY(height));
        root.layout(ctx, 0, 0, width, height);
    }

    private void updateMouse(double x, double y) {
        LogicalGuiScale scale = guiScale();
        mouseX = scale.toLogicalX((int) Math.floor(x));
        mouseY = scale.toLogicalY((int) Math.floor(y));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        updateMouse(mouseX, mouseY);
        this.partialTick = partialTick;
        layoutIfNeeded();
        if (usePanelOverlay() && theme != null && theme.scrim() != 0) {
            graphics.fill(0, 0, width, height, theme.scrim());
        }
        if (root != null) {
            root.render(context(), graphics, this.mouseX, this.mouseY, partialTick);
        }
        overlay.tooltipLayer.draw(graphics, font, guiScale(), width, height);
    }

    @Override
    public void tick() {
        if (root != null) {
            root.tick(context());
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        updateMouse(mouseX, mouseY);
        double inverse = guiScale().inverseScale();
        return root != null && root.onClick(context(), mouseX / inverse, mouseY / inverse, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        updateMouse(mouseX, mouseY);
        double inverse = guiScale().inverseScale();
        return root != null && root.onMouseScrolled(context(), mouseX / inverse, mouseY / inverse, deltaX, deltaY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (root != null && root.onKeyPressed(context(), keyCode, scanCode, modifiers)) {
            return true;
        }
        // Unused keys (Escape) keep the screen's own handling.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        return root != null && root.onCharTyped(context(), codePoint, modifiers);
    }

    /** Layers drawn above the root. */
    public static final class Overlay {
        private final TooltipLayer tooltipLayer = new TooltipLayer();

        public TooltipLayer tooltipLayer() {
            return tooltipLayer;
        }
    }

    /** One tooltip, kept until cleared; drawn after the root as a dark box near the mouse. */
    public static final class TooltipLayer {
        private static final int PAD = 3;
        private Component text;
        private int x;
        private int y;

        /** x and y are the logical mouse position. Lines are separated by "\n". */
        public void show(Component text, int x, int y) {
            this.text = text;
            this.x = x;
            this.y = y;
        }

        public void clear() {
            text = null;
        }

        private void draw(GuiGraphics graphics, Font font, LogicalGuiScale scale, int screenWidth, int screenHeight) {
            if (text == null) {
                return;
            }
            String[] lines = text.getString().split("\n", -1);
            int textWidth = 0;
            for (String line : lines) {
                textWidth = Math.max(textWidth, font.width(line));
            }
            int boxWidth = textWidth + 2 * PAD;
            int boxHeight = lines.length * font.lineHeight + 2 * PAD;
            // Right of and above the mouse; flipped or pushed back when it would leave the screen.
            int left = scale.toScaledX(x) + 12;
            int top = scale.toScaledY(y) - 12;
            if (left + boxWidth > screenWidth) {
                left = scale.toScaledX(x) - 12 - boxWidth;
            }
            left = Math.max(0, left);
            top = Math.max(0, Math.min(top, screenHeight - boxHeight));
            graphics.fill(left - 1, top - 1, left + boxWidth + 1, top + boxHeight + 1, 0xFF3A4452);
            graphics.fill(left, top, left + boxWidth, top + boxHeight, 0xF0101418);
            int lineY = top + PAD;
            for (String line : lines) {
                graphics.drawString(font, line, left + PAD, lineY, 0xFFE6EAF0, false);
                lineY += font.lineHeight;
            }
        }
    }
}
