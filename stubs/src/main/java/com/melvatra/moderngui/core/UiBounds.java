// Stand-in for the maker's ModernGui library's UiBounds: a node's rectangle in logical coordinates.
package com.melvatra.moderngui.core;

public record UiBounds(int x, int y, int width, int height) {
    public static final UiBounds EMPTY = new UiBounds(0, 0, 0, 0);
}
