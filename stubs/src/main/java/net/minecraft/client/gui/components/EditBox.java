// Stand-in for Minecraft 1.21.1: a one-line text field with cursor, maximum length and hint.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32, cursorPos;
    @Nullable private Component hint;
    @Nullable private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) setValue(value.substring(0, length));
    }

    public void setHint(Component hint) { this.hint = hint; }

    /** Told the new value whenever the text changes. */
    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public boolean isVisible() { return visible; }

    private void changed() { if (responder != null) responder.accept(value); }

    public String getValue() { return value; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        changed();
    }

    public void insertText(String text) {
        StringBuilder allowed = new StringBuilder();
        // This keeps every char from space upward except 127, so the section sign passes; the
        // game's filter also drops the section sign.
        for (char c : text.toCharArray()) if (c >= ' ' && c != 127) allowed.append(c);
        String insert = allowed.toString();
        int room = maxLength - value.length();
        if (insert.length() > room) insert = insert.substring(0, Math.max(0, room));
        value = value.substring(0, cursorPos) + insert + value.substring(cursorPos);
        cursorPos += insert.length();
        changed();
    }

    /**
     * The game also requires the box to be editable; this stub has no editable flag.
     */
    private boolean canConsumeInput() { return visible && isFocused(); }

    @Override public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || codePoint < ' ' || codePoint == 127) return false;
        insertText(Character.toString(codePoint));
        return true;
    }

    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // Only single-step moves and deletes exist here; the game also handles selection with
        // Shift, word jumps and deletes with Ctrl, and select-all, copy, cut and paste.
        switch (keyCode) {
            case InputConstants.KEY_BACKSPACE -> {
                if (cursorPos > 0) { value = value.substring(0, cursorPos - 1) + value.substring(cursorPos); cursorPos--; changed(); }
            }
            case InputConstants.KEY_DELETE -> {
                if (cursorPos < value.length()) { value = value.substring(0, cursorPos) + value.substring(cursorPos + 1); changed(); }
            }
            case InputConstants.KEY_LEFT -> cursorPos = Math.max(0, cursorPos - 1);
            case InputConstants.KEY_RIGHT -> cursorPos = Math.min(value.length(), cursorPos + 1);
            case InputConstants.KEY_HOME -> cursorPos = 0;
            case InputConstants.KEY_END -> cursorPos = value.length();
            default -> { return false; }
        }
        return true;
    }

    @Override public void onClick(double mouseX, double mouseY) {
        // The cursor is placed with a fixed char width and no scroll offset, whereas the game
        // measures the displayed text with the font and scrolls long values.
        cursorPos = Math.clamp((int) ((mouseX - getX() - 4) / Font.CHAR_WIDTH), 0, value.length());
    }

    @Override protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(getX(), getY(), getX() + width, getY() + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        guiGraphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF000000);
        int textY = getY() + (height - 8) / 2;
        if (value.isEmpty() && hint != null && !isFocused()) guiGraphics.drawString(font, hint, getX() + 4, textY, 0xFF707070);
        else guiGraphics.drawString(font, value, getX() + 4, textY, 0xFFE0E0E0);
    }
}
