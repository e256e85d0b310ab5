// Stand-in for Minecraft 1.21.1: one laid-out line of text (plain characters here, as the stand-in font has no styles).
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    /** Stand-in: the line's characters (the game hands them to a sink with their styles). */
    String text();
}
