// Stand-in for Minecraft 1.21.1: the legacy text colours and formats.
package net.minecraft;

import javax.annotation.Nullable;
import net.minecraft.util.StringRepresentable;

public enum ChatFormatting implements StringRepresentable {
    BLACK('0', 0, 0x000000), DARK_BLUE('1', 1, 0x0000AA), DARK_GREEN('2', 2, 0x00AA00), DARK_AQUA('3', 3, 0x00AAAA),
    DARK_RED('4', 4, 0xAA0000), DARK_PURPLE('5', 5, 0xAA00AA), GOLD('6', 6, 0xFFAA00), GRAY('7', 7, 0xAAAAAA),
    DARK_GRAY('8', 8, 0x555555), BLUE('9', 9, 0x5555FF), GREEN('a', 10, 0x55FF55), AQUA('b', 11, 0x55FFFF),
    RED('c', 12, 0xFF5555), LIGHT_PURPLE('d', 13, 0xFF55FF), YELLOW('e', 14, 0xFFFF55), WHITE('f', 15, 0xFFFFFF),
    OBFUSCATED('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r', -1, null);

    public static final char PREFIX_CODE = '\u00a7';
    private final char code;
    private final boolean isFormat;
    @Nullable private final Integer color;

    ChatFormatting(char code, int id, @Nullable Integer color) {
        this.code = code;
        this.isFormat = false;
        this.color = color;
    }

    ChatFormatting(char code) {
        this.code = code;
        this.isFormat = true;
        this.color = null;
    }

    public boolean isColor() { return !isFormat && this != RESET; }
    @Nullable public Integer getColor() { return color; }
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
    public String getSerializedName() { return getName(); }
    @Override public String toString() { return "" + PREFIX_CODE + code; }

    @Nullable
    public static ChatFormatting getByName(@Nullable String name) {
        if (name == null) return null;
        // Minecraft lowercases both names and strips non-letters, so "darkblue" also finds
        // DARK_BLUE there; here only a case-insensitive exact match does.
        for (ChatFormatting f : values()) if (f.getName().equals(name.toLowerCase(java.util.Locale.ROOT))) return f;
        return null;
    }
}
