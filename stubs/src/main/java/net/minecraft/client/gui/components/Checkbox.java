// Stand-in for Minecraft 1.21.1: a box with a label; pressing it flips its value and reports the change.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractButton {
    private static final int BOX_SIZE = 17;
    private boolean selected;
    private final OnValueChange onValueChange;

    Checkbox(int x, int y, int width, Component message, boolean selected, OnValueChange onValueChange) {
        super(x, y, width, BOX_SIZE, message);
        this.selected = selected;
        this.onValueChange = onValueChange;
    }

    public static Builder builder(Component message, Font font) { return new Builder(message, font); }

    public boolean selected() { return selected; }

    @Override public void onPress() {
        selected = !selected;
        onValueChange.onValueChange(this, selected);
    }

    /**
     * Draws flat fills and the label, where the game draws checkbox sprites.
     */
    @Override protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(getX(), getY(), getX() + BOX_SIZE, getY() + BOX_SIZE, 0xFF000000);
        if (selected) guiGraphics.fill(getX() + 4, getY() + 4, getX() + BOX_SIZE - 4, getY() + BOX_SIZE - 4, 0xFFFFFFFF);
        guiGraphics.drawString(net.minecraft.client.Minecraft.getInstance().font, getMessage(), getX() + BOX_SIZE + 4, getY() + 4, 0xFFE0E0E0);
    }

    public interface OnValueChange {
        void onValueChange(Checkbox checkbox, boolean value);
    }

    public static class Builder {
        private final Component message;
        private final Font font;
        private int x, y;
        private boolean selected;
        private OnValueChange onValueChange = (checkbox, value) -> {};

        Builder(Component message, Font font) {
            this.message = message;
            this.font = font;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Builder onValueChange(OnValueChange onValueChange) {
            this.onValueChange = onValueChange;
            return this;
        }

        public Checkbox build() { return new Checkbox(x, y, BOX_SIZE + 4 + font.width(message), message, selected, onValueChange); }
    }
}
