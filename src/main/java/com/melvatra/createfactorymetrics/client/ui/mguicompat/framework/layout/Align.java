package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout;

/** Cross-axis placement of a child inside its container's slot. */
public enum Align {
    START,
    CENTER,
    END,
    /** Fills the whole cross axis; the default. */
    STRETCH
}
