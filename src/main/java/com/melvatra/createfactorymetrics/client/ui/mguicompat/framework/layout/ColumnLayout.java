package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;

import java.util.List;

/** Vertical stack: children top to bottom in list order, {@code gap} px apart. */
public final class ColumnLayout extends StackLayout {

    public ColumnLayout(String id, int gap, List<? extends GuiComponent> children) {
        super(id, true, gap, children);
    }
}
