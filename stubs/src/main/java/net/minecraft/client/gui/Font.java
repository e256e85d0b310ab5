// Stand-in for Minecraft 1.21.1: a fixed-width font, 6 px per character, 9 px lines.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

public class Font {
    public static final int CHAR_WIDTH = 6;

    /**
     * Every code point counts as 6 px here, § formatting codes included, though Minecraft's font
     * gives those codes no width.
     */
    public int width(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH; }

    public int width(FormattedText text) { return width(text.getString()); }

    /** The longest start of the text that fits the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        return text.codePointCount(0, text.length()) <= chars ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /** Lines of at most the width: broken at line feeds and between words, a word longer than a line split over lines. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = null;
            for (String word : paragraph.split(" ", -1)) {
                String joined = line == null ? word : line + " " + word;
                if (line != null && width(joined) > maxWidth) {
                    String done = line;
                    lines.add(() -> done);
                    joined = word;
                }
                while (width(joined) > maxWidth && maxWidth >= CHAR_WIDTH) {
                    String head = plainSubstrByWidth(joined, maxWidth);
                    lines.add(() -> head);
                    joined = joined.substring(head.length());
                }
                line = joined;
            }
            String last = line;
            lines.add(() -> last);
        }
        return lines;
    }

    // Text in the world is not drawn here: the buffers record it, and the width it takes is returned.
    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose, MultiBufferSource buffers,
                           DisplayMode mode, int backgroundColor, int packedLight) {
        if (buffers instanceof MultiBufferSource.BufferSource source) source.drawnTexts().add(text);
        return (int) x + width(text);
    }

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }
}
