// Stand-in for the maker's ModernGui library's LogicalGuiScale: converts between logical and scaled coordinates.
package com.melvatra.moderngui.scale;

/** scaled = logical * inverseScale. */
public record LogicalGuiScale(double inverseScale) {
    /** Used when a screen turns logical scaling off: both planes are the same. */
    public static final LogicalGuiScale IDENTITY = new LogicalGuiScale(1.0);

    public int toLogicalX(int scaledX) {
        return (int) Math.floor(scaledX / inverseScale);
    }

    public int toLogicalY(int scaledY) {
        return (int) Math.floor(scaledY / inverseScale);
    }

    public int toScaledX(int logicalX) {
        return (int) Math.floor(logicalX * inverseScale);
    }

    public int toScaledY(int logicalY) {
        return (int) Math.floor(logicalY * inverseScale);
    }
}
