// Stand-in for Minecraft 1.21.1: a slider whose value (0..1) follows the mouse and the arrow keys.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    /**
     * Only flat fills for the track and handle, with no message text; the game draws slider
     * sprites and the label.
     */
    @Override protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderPlain(guiGraphics, 0xFF3C3C3C);
        int handle = getX() + (int) (value * (width - 8));
        guiGraphics.fill(handle, getY(), handle + 8, getY() + height, isHovered || isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    @Override public void onClick(double mouseX, double mouseY) { setValueFromMouse(mouseX); }

    @Override protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) { setValueFromMouse(mouseX); }

    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode != InputConstants.KEY_LEFT && keyCode != InputConstants.KEY_RIGHT) return false;
        setValue(value + (keyCode == InputConstants.KEY_LEFT ? -1.0F : 1.0F) / (width - 8));
        return true;
    }

    private void setValueFromMouse(double mouseX) { setValue((mouseX - (getX() + 4)) / (width - 8)); }

    private void setValue(double newValue) {
        double old = value;
        value = Math.clamp(newValue, 0.0, 1.0);
        if (old != value) applyValue();
        updateMessage();
    }
}
