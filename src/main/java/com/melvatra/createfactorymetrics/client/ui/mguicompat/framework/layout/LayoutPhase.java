package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout;

/** Layout state of one component; render only accepts participating nodes that are LAID_OUT. */
public enum LayoutPhase {
    /** Never laid out, or invalidated / reset since the last layout. */
    UNINITIALIZED,
    /** Bounds assigned by {@code applyLayout}. */
    LAID_OUT
}
