/*
 * Draws a text component inside its assigned bounds and keeps the latest line-breaking result from
 * a TextMeasureService. That result is recomputed in three places: in measureSelf against the
 * offered limits, in layout against the assigned size, and in renderSelf only after a text or mode
 * change has flagged it stale. The colour comes from an explicit override, or else from the theme
 * according to the muted and secondary flags. One line is drawn centred vertically, while several
 * lines are stacked down from the top edge.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Bounds;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Size;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutConstraints;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.text.TextLayoutMetrics;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.text.TextMeasureService;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.text.TextMode;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Text node with cached layout metrics. */
public final class TextNode extends GuiComponent {
    private Component text;
    private TextMode mode;
    private final int maxLines;
    private final boolean muted;
    private final boolean secondary;
    /**
     * Null means no override; any ARGB value, opaque ones included, is used as set.
     */
    private Integer colorOverride;
    /**
     * Starts empty so that metrics() and renderSelf have something to read before any measure or
     * layout pass, and is replaced whole on each re-measure.
     */
    private TextLayoutMetrics metrics = TextLayoutMetrics.empty();
    /**
     * Set by refreshText and setTextMode and cleared only in renderSelf after re-measuring against
     * the current bounds; setting it does not request a new layout pass.
     */
    private boolean metricsStale;

    public TextNode(String id, Component text, TextMode mode, boolean muted) {
        // Defaults to maxLines 0 and the primary, non-secondary colour.
        this(id, text, mode, 0, muted, false);
    }

    public TextNode(String id, Component text, TextMode mode, int maxLines, boolean muted, boolean secondary) {
        super(id);
        this.text = text;
        this.mode = mode;
        this.maxLines = maxLines;
        this.muted = muted;
        this.secondary = secondary;
    }

    /**
     * Replaces the text without flagging metrics or layout, so the old line breaks stay in use
     * until the next measure or layout pass.
     */
    public void setText(Component next) { this.text = next; }

    public Component text() { return text; }

    /**
     * Unlike setText, this also requests a layout pass so the node's size can follow the new text.
     */
    public void setTextDirty(Component next) {
        this.text = next;
        markLayoutDirty();
    }

    public void refreshText(Component next) {
        // An equal component returns early and keeps the cached metrics; a null argument is stored
        // as an empty component, so this method never stores null.
        if (next != null && next.equals(text)) {
            return;
        }
        this.text = next == null ? Component.empty() : next;
        this.metricsStale = true;
    }

    public void setColorOverride(int argb) { this.colorOverride = argb; }

    public void setTextMode(TextMode next) {
        // A null or unchanged mode leaves both the mode and the stale flag untouched.
        if (next != null && mode != next) {
            mode = next;
            metricsStale = true;
        }
    }

    public TextLayoutMetrics metrics() {
        return metrics;
    }

    @Override
    protected Size measureSelf(GuiContext ctx, LayoutConstraints lc, int maxWidth, int maxHeight) {
        TextMeasureService svc = new TextMeasureService(ctx.font());
        // A non-positive limit counts as unbounded and is replaced by a quarter of
        // Integer.MAX_VALUE.
        int capW = maxWidth > 0 ? maxWidth : Integer.MAX_VALUE / 4;
        int capH = maxHeight > 0 ? maxHeight : Integer.MAX_VALUE / 4;
        metrics = svc.measure(text, capW, capH, mode, maxLines);
        int w = metrics.width();
        int h = metrics.height();
        // Non-negative preferred sizes replace the measured ones, but the measured metrics are
        // still kept for drawing.
        if (lc.prefWidth() >= 0) w = lc.prefWidth();
        if (lc.prefHeight() >= 0) h = lc.prefHeight();
        return Size.of(w, h);
    }

    @Override
    public void layout(GuiContext ctx, Bounds assigned) {
        TextMeasureService svc = new TextMeasureService(ctx.font());
        // Re-measures against the size actually assigned, which can differ from the measureSelf
        // limits; clamping to at least 1 keeps a zero-sized box from being passed as a limit.
        metrics = svc.measure(text, Math.max(1, assigned.width()), Math.max(1, assigned.height()), mode, maxLines);
        applyLayout(assigned);
    }

    @Override
    protected void renderSelf(GuiGraphics graphics, GuiContext ctx) {
        Bounds b = bounds();
        if (metricsStale) {
            TextMeasureService svc = new TextMeasureService(ctx.font());
            metrics = svc.measure(text, Math.max(1, b.width()), Math.max(1, b.height()), mode, maxLines);
            metricsStale = false;
        }
        // The override wins over muted, and muted wins over secondary; with none of them set, the
        // theme's primary text colour is used.
        int color = colorOverride != null ? colorOverride
                : muted ? ctx.theme().textMuted()
                : secondary ? ctx.theme().textSecondary()
                : ctx.theme().textPrimary();
        int y = b.y();
        if (metrics.lineCount() <= 1) {
            // Centres a single line: for a height of 20 and a font line height of 9, integer
            // division gives y = b.y() + 5.
            y = b.y() + (b.height() - ctx.font().lineHeight) / 2;
            graphics.drawString(ctx.font(), metrics.drawText(), b.x(), y, color, false);
        } else {
            // Lines are stacked by metrics.lineHeight(), and the loop stops once the next start y
            // passes the bottom edge, so a line starting exactly at the bottom is still drawn.
            for (String line : metrics.lines()) {
                graphics.drawString(ctx.font(), line, b.x(), y, color, false);
                y += metrics.lineHeight();
                if (y > b.bottom()) {
                    break;
                }
            }
        }
    }
}
