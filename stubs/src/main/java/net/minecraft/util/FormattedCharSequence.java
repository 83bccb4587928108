// Stand-in for Minecraft's FormattedCharSequence: a line of wrapped text (here a plain string; toString gives it too).
package net.minecraft.util;

public interface FormattedCharSequence {
    /** The plain text of this sequence. */
    String getString();

    static FormattedCharSequence forward(String text) {
        return new FormattedCharSequence() {
            @Override public String getString() { return text; }
            @Override public String toString() { return text; }
        };
    }
}
