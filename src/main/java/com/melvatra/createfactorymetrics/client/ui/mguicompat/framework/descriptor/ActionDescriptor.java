/*
 * Describes a user action by id, display title, callback to run and one of four visual styles.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.descriptor;

import net.minecraft.network.chat.Component;

public record ActionDescriptor(String id, Component title, Runnable onRun, ActionStyle style) {
    public enum ActionStyle {
        PRIMARY,
        SECONDARY,
        DANGER,
        GHOST
    }
}
