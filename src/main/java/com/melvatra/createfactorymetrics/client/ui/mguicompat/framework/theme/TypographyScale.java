/*
 * Relative text size factors per role, with card and body at 1.0 as the base size.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.theme;

public record TypographyScale(float display, float title, float section, float card, float body, float small, float meta) {
    public static final TypographyScale DEFAULT = new TypographyScale(1.35f, 1.15f, 1.05f, 1.0f, 1.0f, 0.9f, 0.8f);
}
