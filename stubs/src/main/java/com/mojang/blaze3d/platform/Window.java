// Stand-in for Blaze3D's Window: pixel size, GUI scale and the GUI-scaled size (plus the shift key state GLFW would report).
package com.mojang.blaze3d.platform;

public class Window {
    private int width;
    private int height;
    private double guiScale;
    private boolean shiftDown;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public double getGuiScale() {
        return guiScale;
    }

    public void setGuiScale(double guiScale) {
        this.guiScale = guiScale;
    }

    /** Stand-in only: what a window resize does. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Rounded up, as in the game. */
    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }

    /** Stand-in only: whether a shift key is held (set and read by standin.Client). */
    public boolean isShiftDown() {
        return shiftDown;
    }

    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }
}
