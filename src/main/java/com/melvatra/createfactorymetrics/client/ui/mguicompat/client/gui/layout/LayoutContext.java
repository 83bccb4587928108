/*
 * Bundles what layout and rendering need for one pass: font, theme, UI scale, viewport size and
 * mouse position, all fixed at construction. create derives the scale from UiScale using the
 * viewport size. Widgets then convert design pixels with scaled and test the mouse against
 * rectangles with contains.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.theme.Theme;

import net.minecraft.client.gui.Font;
import net.minecraft.util.Mth;

/**
 * レイアウトと描画の間で共有される文脈。
 * <p>
 * <strong>仕様</strong>: サイズ・余白は <em>設計ピクセル</em>（固定解像度前提）で定義し、
 * UI 倍率 <code>s</code> は「実物理論理サイズ = 設計 × s」の場合の <code>s</code>。
 * GUI スケールが上がるとウィンドウも広がるため、<code>s</code> は 1.0 を維持しやすい。
 */
public final class LayoutContext {
    private final Font font;
    private final Theme theme;
    /**
     * Multiplier from design pixels to drawn pixels; within this class only scaled uses it.
     */
    private final float scale;
    private final int viewportWidth;
    private final int viewportHeight;
    /**
     * Mouse position at creation; a context does not follow later movement.
     */
    private final int mouseX;
    private final int mouseY;

    public LayoutContext(
            Font font,
            Theme theme,
            float scale,
            int viewportWidth,
            int viewportHeight,
            int mouseX,
            int mouseY) {
        this.font = font;
        this.theme = theme;
        this.scale = scale;
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        this.mouseX = mouseX;
        this.mouseY = mouseY;
    }

    public static LayoutContext create(
            Font font,
            Theme theme,
            UiScale uiScale,
            int viewportWidth,
            int viewportHeight,
            int mouseX,
            int mouseY
    ) {
        return new LayoutContext(font, theme, uiScale.resolve(viewportWidth, viewportHeight), viewportWidth, viewportHeight, mouseX, mouseY);
    }

    public Font font() {
        return font;
    }

    public Theme theme() {
        return theme;
    }

    public float scale() {
        return scale;
    }

    public int viewportWidth() {
        return viewportWidth;
    }

    public int viewportHeight() {
        return viewportHeight;
    }

    public int mouseX() {
        return mouseX;
    }

    public int mouseY() {
        return mouseY;
    }

    /** 設計ピクセル（スケール前） */
    public int spacing(SpacingToken token) {
        // Ignores scale, so a caller wanting scaled spacing must pass this result through scaled.
        return token.basePixels();
    }

    /** 設計ピクセルを物理解釈ピクセルへ（マウスヒットなどと同じ空間へ寄せる）。 */
    public int scaled(int designPixels) {
        // Floors then clamps to at least 1: 3 design px at scale 0.5 gives floor(1.5) = 1, and
        // even 0 design px gives 1.
        return Math.max(1, Mth.floor(designPixels * scale));
    }

    public boolean contains(int x, int y, int w, int h) {
        // Half-open test: x=10, w=5 covers mouse x 10 to 14, so two rectangles sharing an edge
        // never both claim one point.
        return mouseX >= x && mouseY >= y && mouseX < x + w && mouseY < y + h;
    }
}
