package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;
import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.interaction.Scrollable;

/**
 * Base of scroll containers; {@link GuiComponent#findScrollAncestor()} finds the nearest one so
 * dynamic children can delegate scrolling to it.
 */
public abstract class ScrollLayout extends GuiComponent implements Scrollable {

    protected ScrollLayout(String id) {
        super(id);
    }
}
