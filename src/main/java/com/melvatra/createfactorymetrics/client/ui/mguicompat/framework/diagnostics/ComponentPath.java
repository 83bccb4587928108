/*
 * Builds a slash-separated path of component ids from the root down to a given component, used to
 * identify components in log output.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.diagnostics;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;

public final class ComponentPath {

    private ComponentPath() {
    }

    public static String of(GuiComponent component) {
        if (component == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(component.id());
        GuiComponent parent = component.parent();
        // Walks up the parent chain, prepending each id: a child "table" under root "main" yields
        // "main/table".
        while (parent != null) {
            sb.insert(0, parent.id() + "/");
            parent = parent.parent();
        }
        return sb.toString();
    }
}
