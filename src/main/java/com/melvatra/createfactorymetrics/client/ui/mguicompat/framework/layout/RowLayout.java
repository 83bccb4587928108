package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.layout;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiComponent;

import java.util.List;

/** Horizontal stack: children left to right in list order, {@code gap} px apart. */
public final class RowLayout extends StackLayout {

    public RowLayout(String id, int gap, List<? extends GuiComponent> children) {
        super(id, false, gap, children);
    }
}
