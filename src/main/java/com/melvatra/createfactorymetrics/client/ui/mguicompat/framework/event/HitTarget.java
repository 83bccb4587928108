/*
 * Pairs a component with its z-index so hit-test candidates can be sorted topmost first.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.event;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;

public record HitTarget(GuiComponent component, int zIndex) implements Comparable<HitTarget> {
    // Sorts higher z-index first.
    @Override
    public int compareTo(HitTarget o) {
        // Arguments are swapped: z-indices 1, 5, 3 sort as 5, 3, 1.
        return Integer.compare(o.zIndex, this.zIndex);
    }
}
