// Stand-in for Minecraft's FormattedCharSequence: a line of wrapped text (here a plain string).
package net.minecraft.util;

public interface FormattedCharSequence {
    /** The plain text of this sequence. */
    String getString();

    static FormattedCharSequence forward(String text) {
        return () -> text;
    }
}
