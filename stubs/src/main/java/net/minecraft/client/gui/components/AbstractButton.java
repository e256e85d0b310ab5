// Stand-in for Minecraft 1.21.1: a widget pressed by a click or by Enter / Space while focused.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }

    public abstract void onPress();

    @Override public void onClick(double mouseX, double mouseY) { onPress(); }

    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!active || !visible || keyCode != InputConstants.KEY_RETURN && keyCode != InputConstants.KEY_SPACE) return false;
        onPress();
        return true;
    }

    @Override protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Draws a flat fill instead of the game's button sprite and centred message text.
        renderPlain(guiGraphics, !active ? 0xFF555555 : isHovered || isFocused() ? 0xFF8080B0 : 0xFF6F6F6F);
    }
}
