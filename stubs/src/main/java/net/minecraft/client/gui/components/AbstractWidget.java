// Stand-in for Minecraft 1.21.1: a rectangular widget with message, tooltip, activity and mouse handling.
package net.minecraft.client.gui.components;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    protected int width, height;
    private int x, y;
    private Component message;
    protected boolean isHovered;
    public boolean active = true, visible = true;
    private boolean focused;
    @Nullable private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    @Override public final void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        // The game also requires the mouse to lie inside the current scissor area before counting
        // the widget as hovered; the stub tests only the widget's bounds.
        isHovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        renderWidget(guiGraphics, mouseX, mouseY, partialTick);
        // The tooltip is drawn at once and only while hovered; the game's tooltip can be given a
        // delay and also appears when the widget has keyboard focus.
        if (isHovered && tooltip != null)
            guiGraphics.renderTooltip(Minecraft.getInstance().font, tooltip.message(), mouseX, mouseY);
    }

    protected abstract void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick);

    /** Plain look shared by the stand-in widgets: a frame, a face and the message centred. */
    protected void renderPlain(GuiGraphics g, int face) {
        g.fill(x, y, x + width, y + height, active ? 0xFF000000 : 0xFF2B2B2B);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, face);
        g.drawCenteredString(Minecraft.getInstance().font, message, x + width / 2, y + (height - 8) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    public void onClick(double mouseX, double mouseY) { }

    public void onRelease(double mouseX, double mouseY) { }

    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) { }

    @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!active || !visible || !isValidClickButton(button) || !clicked(mouseX, mouseY)) return false;
        playDownSound(Minecraft.getInstance().getSoundManager());
        onClick(mouseX, mouseY);
        return true;
    }

    @Override public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (!isValidClickButton(button)) return false;
        onRelease(mouseX, mouseY);
        return true;
    }

    @Override public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!isValidClickButton(button)) return false;
        onDrag(mouseX, mouseY, dragX, dragY);
        return true;
    }

    protected boolean isValidClickButton(int button) { return button == 0; }

    protected boolean clicked(double mouseX, double mouseY) { return isMouseOver(mouseX, mouseY); }

    @Override public boolean isMouseOver(double mouseX, double mouseY) {
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void playDownSound(SoundManager handler) { handler.play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F)); }

    @Override public void setFocused(boolean focused) { this.focused = focused; }

    @Override public boolean isFocused() { return focused; }

    public void setTooltip(@Nullable Tooltip tooltip) { this.tooltip = tooltip; }

    public void setMessage(Component message) { this.message = message; }

    public Component getMessage() { return message; }

    public int getX() { return x; }

    public int getY() { return y; }

    public void setX(int x) { this.x = x; }

    public void setY(int y) { this.y = y; }

    public void setWidth(int width) { this.width = width; }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
