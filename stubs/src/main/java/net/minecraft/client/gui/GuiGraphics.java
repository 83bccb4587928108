// Stand-in for Minecraft's GuiGraphics: draws fills, text and item icons into a BufferedImage, with pose transforms and a scissor stack.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private static final Font ICON_FONT = new Font();
    private final BufferedImage image;
    private final int pixelScale;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    /** Scissor rectangles in GUI units; each one already intersected with the one below. */
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final List<String> drawnText = new ArrayList<>();

    /**
     * Stand-in only: draws into the image, one GUI unit being pixelScale x pixelScale pixels (the GUI scale of the
     * window, so text is as sharp as in the game).
     */
    public GuiGraphics(BufferedImage image, int pixelScale) {
        this.image = image;
        this.pixelScale = pixelScale;
        this.g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
    }

    public int guiWidth() {
        return image.getWidth() / pixelScale;
    }

    public int guiHeight() {
        return image.getHeight() / pixelScale;
    }

    public PoseStack pose() {
        return pose;
    }

    /** Stand-in only: the image drawn into. */
    public BufferedImage image() {
        return image;
    }

    /** Stand-in only: every string drawn so far that was not wholly clipped away, in drawing order. */
    public List<String> drawnText() {
        return drawnText;
    }

    /** Fills the rectangle between the corners, blending by the colour's alpha (alpha 0 draws nothing). */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        int minX = Math.min(x1, x2);
        int minY = Math.min(y1, y2);
        int maxX = Math.max(x1, x2);
        int maxY = Math.max(y1, y2);
        if ((color >>> 24) == 0 || minX == maxX || minY == maxY) {
            return;
        }
        prepare();
        g.setColor(new Color(color, true));
        g.fillRect(minX, minY, maxX - minX, maxY - minY);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        // As the game's font: a colour with (almost) no alpha is drawn opaque.
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000;
        }
        prepare();
        if (isVisible(x, y, font.width(text), font.lineHeight)) {
            drawnText.add(text);
        }
        if (dropShadow) {
            g.setColor(new Color(((color & 0xFCFCFC) >> 2) | (color & 0xFF000000), true));
            font.draw(g, text, x + 1, y + 1);
        }
        g.setColor(new Color(color, true));
        return font.draw(g, text, x, y) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    /** Draws a plain 16x16 stand-in icon: a box coloured from the item's id with its first letter. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        String id = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        int rgb = 0x404040 | (id.hashCode() & 0xBFBFBF);
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | rgb);
        fill(x + 1, y + 1, x + 15, y + 2, 0x60FFFFFF);
        fill(x + 1, y + 14, x + 15, y + 15, 0x60000000);
        String name = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
        if (!name.isEmpty()) {
            prepare();
            g.setColor(Color.WHITE);
            // The letter is centred in the box and not recorded as text.
            Font font = ICON_FONT;
            String letter = name.substring(0, 1).toUpperCase();
            font.draw(g, letter, x + 8 - font.width(letter) / 2, y + 4);
        }
    }

    /** Nested scissors intersect, as the game's scissor stack does. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
        Rectangle top = scissors.peek();
        if (top != null) {
            r = r.intersection(top);
            if (r.isEmpty()) {
                r = new Rectangle(x1, y1, 0, 0);
            }
        }
        scissors.push(r);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    /** Sets the clip (in window pixels) from the scissor stack and the transform from the GUI scale and the pose. */
    private void prepare() {
        g.setTransform(new AffineTransform());
        Rectangle s = scissors.peek();
        g.setClip(s == null ? null
                : new Rectangle(s.x * pixelScale, s.y * pixelScale, s.width * pixelScale, s.height * pixelScale));
        AffineTransform t = AffineTransform.getScaleInstance(pixelScale, pixelScale);
        t.concatenate(pose.transform());
        g.setTransform(t);
    }

    /** Whether a box in pose coordinates reaches the visible area (the image, within the current scissor). */
    private boolean isVisible(int x, int y, int w, int h) {
        Rectangle2D box = pose.transform().createTransformedShape(new Rectangle(x, y, Math.max(w, 1), h)).getBounds2D();
        Rectangle2D visible = new Rectangle(0, 0, guiWidth(), guiHeight());
        Rectangle s = scissors.peek();
        if (s != null) {
            visible = visible.createIntersection(s);
        }
        return box.intersects(visible);
    }
}
