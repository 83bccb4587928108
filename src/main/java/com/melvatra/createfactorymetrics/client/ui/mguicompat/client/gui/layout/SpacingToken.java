/*
 * Named spacing steps, each holding a base pixel count exposed through basePixels; several steps
 * share the same count.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.layout;

/**
 * ModernGUI 互換のスペーシングトークン。
 */
public enum SpacingToken {
    XS(1),
    SM(2),
    MD(2),
    LG(3),
    XL(3),
    XXL(3);

    private final int basePixels;

    SpacingToken(int basePixels) {
        this.basePixels = basePixels;
    }

    public int basePixels() {
        return basePixels;
    }
}
