/*
 * Lets a component report whether it is currently editing text inline.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.interaction;

public interface InlineTextEditor {

    boolean isInlineEditing();
}
