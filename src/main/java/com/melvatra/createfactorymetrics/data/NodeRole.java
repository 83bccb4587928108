/*
 * Five roles a node can be given, each with a readable label for display.
 */
package com.melvatra.createfactorymetrics.data;

public enum NodeRole {
    SOURCE("Source"),
    SINK("Sink"),
    PASS_THROUGH("Pass-Through"),
    BUFFER("Buffer"),
    IDLE("Idle");

    private final String displayName;

    NodeRole(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }
}
