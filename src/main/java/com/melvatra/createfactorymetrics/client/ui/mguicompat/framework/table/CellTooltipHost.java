/*
 * Defines the callback that table cells use to show a hover tooltip at screen coordinates or to
 * clear it.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.table;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;

/** Receives requests to show or clear cell hover tooltips. */
public interface CellTooltipHost {
    void showCellTooltip(Component text, int screenX, int screenY);

    default void showCellTooltip(List<Component> lines, int screenX, int screenY) {
        if (lines == null || lines.isEmpty()) {
            return;
        }
        // Lines are flattened to plain strings joined by newlines, so per-line styling is dropped.
        // A null or empty list shows nothing and also does not clear an existing tooltip.
        String joined = lines.stream().map(Component::getString).collect(Collectors.joining("\n"));
        showCellTooltip(Component.literal(joined), screenX, screenY);
    }

    void clearCellTooltip();
}
