package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout;

/** Whether a component's drawing (its own and its children's) is clipped to its bounds. */
public enum OverflowMode {
    /** Not clipped; the default. */
    VISIBLE,
    CLIP
}
