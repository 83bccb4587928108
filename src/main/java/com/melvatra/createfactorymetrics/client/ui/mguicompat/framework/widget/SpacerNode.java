/*
 * Contributes no size of its own and carries a grow weight of 1, so the parent's layout can give
 * it leftover space that pushes siblings apart.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.widget;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.Size;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout.LayoutConstraints;

/** Layout-only spacer (grow along the parent axis). */
public final class SpacerNode extends GuiComponent {

    public SpacerNode(String id) {
        super(id);
        this.withConstraints(LayoutConstraints.builder().grow(1f).build());
    }

    @Override
    protected Size measureSelf(GuiContext ctx, LayoutConstraints lc, int maxWidth, int maxHeight) {
        // A zero size means that any space it gets comes only from the grow weight.
        return Size.ZERO;
    }
}
