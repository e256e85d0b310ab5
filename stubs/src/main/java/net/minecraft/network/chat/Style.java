// Stand-in for Minecraft 1.21.1: text style (colour and formats); unset values inherit from the parent.
package net.minecraft.network.chat;

import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null);
    @Nullable private final TextColor color;
    @Nullable private final Boolean bold;
    @Nullable private final Boolean italic;
    @Nullable private final Boolean underlined;
    @Nullable private final Boolean strikethrough;
    @Nullable private final Boolean obfuscated;

    private Style(@Nullable TextColor color, @Nullable Boolean bold, @Nullable Boolean italic, @Nullable Boolean underlined, @Nullable Boolean strikethrough, @Nullable Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    @Nullable public TextColor getColor() { return color; }
    public boolean isBold() { return bold == Boolean.TRUE; }
    public boolean isItalic() { return italic == Boolean.TRUE; }
    public boolean isUnderlined() { return underlined == Boolean.TRUE; }
    public boolean isStrikethrough() { return strikethrough == Boolean.TRUE; }
    public boolean isObfuscated() { return obfuscated == Boolean.TRUE; }
    public boolean isEmpty() { return this.equals(EMPTY); }

    public Style withColor(@Nullable TextColor color) { return new Style(color, bold, italic, underlined, strikethrough, obfuscated); }
    public Style withColor(@Nullable ChatFormatting format) { return withColor(format == null ? null : TextColor.fromLegacyFormat(format)); }
    public Style withBold(@Nullable Boolean v) { return new Style(color, v, italic, underlined, strikethrough, obfuscated); }
    public Style withItalic(@Nullable Boolean v) { return new Style(color, bold, v, underlined, strikethrough, obfuscated); }
    public Style withUnderlined(@Nullable Boolean v) { return new Style(color, bold, italic, v, strikethrough, obfuscated); }
    public Style withStrikethrough(@Nullable Boolean v) { return new Style(color, bold, italic, underlined, v, obfuscated); }
    public Style withObfuscated(@Nullable Boolean v) { return new Style(color, bold, italic, underlined, strikethrough, v); }

    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case OBFUSCATED -> withObfuscated(true);
            case BOLD -> withBold(true);
            case STRIKETHROUGH -> withStrikethrough(true);
            case UNDERLINE -> withUnderlined(true);
            case ITALIC -> withItalic(true);
            case RESET -> EMPTY;
            default -> withColor(format);
        };
    }

    @Override
    public boolean equals(Object o) {
        // Only colour and the five formats are held and compared here; Minecraft's Style also
        // carries click and hover events, insertion text and a font.
        return this == o || o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold) && Objects.equals(italic, s.italic)
                && Objects.equals(underlined, s.underlined) && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated);
    }

    @Override public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + "}";
    }
}
