/*
 * Provides ASCII caret and bullet strings, plus helpers that map an expanded or open state to a
 * caret as a string or a literal Component.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.framework.text;

import net.minecraft.network.chat.Component;

/**
 * Tree/expander glyphs drawn with plain ASCII characters.
 */
public final class UiGlyphs {
    private UiGlyphs() {
    }

    public static final String CARET_RIGHT = ">";
    public static final String CARET_LEFT = "<";
    public static final String CARET_DOWN = "v";
    public static final String CARET_UP = "^";
    public static final String BULLET = "-";

    public static String expandCaret(boolean expanded) {
        // A collapsed tree node points right; an expanded one points down.
        return expanded ? CARET_DOWN : CARET_RIGHT;
    }

    public static String dropdownCaret(boolean open) {
        // A closed dropdown shows the down caret and an open one shows the up caret, so "v" means
        // expanded in a tree but closed in a dropdown.
        return open ? CARET_UP : CARET_DOWN;
    }

    public static Component caretComponent(boolean expanded) {
        return Component.literal(expandCaret(expanded));
    }

    public static Component dropdownCaretComponent(boolean open) {
        return Component.literal(dropdownCaret(open));
    }
}
