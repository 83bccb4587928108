/*
 * Says whether an input handler consumed an event; only CONSUMED reports true from consumed().
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.input;

public enum InputResult {
    PASS(false),
    CONSUMED(true);

    private final boolean consumed;

    InputResult(boolean consumed) {
        this.consumed = consumed;
    }

    public boolean consumed() {
        return consumed;
    }
}
