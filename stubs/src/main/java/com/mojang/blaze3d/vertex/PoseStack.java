// Stand-in for Blaze3D's PoseStack: a stack of 2D transforms (x/y translate and scale; z is ignored) applied by GuiGraphics.
package com.mojang.blaze3d.vertex;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<AffineTransform> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new AffineTransform());
    }

    public void pushPose() {
        stack.push(new AffineTransform(stack.peek()));
    }

    public void popPose() {
        stack.pop();
    }

    public void translate(float x, float y, float z) {
        stack.peek().translate(x, y);
    }

    public void scale(float x, float y, float z) {
        stack.peek().scale(x, y);
    }

    /** Stand-in only: the current 2D transform, read by GuiGraphics. */
    public AffineTransform transform() {
        return stack.peek();
    }
}
