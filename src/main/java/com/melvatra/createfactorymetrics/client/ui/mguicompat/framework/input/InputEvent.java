/*
 * Carries a mouse position, button and kind for one input event.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.input;

public record InputEvent(int mouseX, int mouseY, int button, Type type) {
    public enum Type {
        MOUSE_CLICK,
        MOUSE_RELEASE,
        SCROLL,
        KEY,
        CHAR
    }
}
