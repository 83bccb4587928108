/*
 * Contract for components holding an editable text value read and written through a GuiContext;
 * clearText writes an empty string through setTextValue.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.interaction;

import com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.core.GuiContext;

public interface TextInput {

    String textValue(GuiContext ctx);

    void setTextValue(GuiContext ctx, String value);

    default void clearText(GuiContext ctx) {
        setTextValue(ctx, "");
    }
}
