/*
 * GuiDensityProfile.legacyDensity yields these two values, and SpacingScale.forDensity picks a
 * spacing set from them.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme;

/** Legacy two-level density. */
public enum Density {
    COMFORTABLE,
    COMPACT
}
