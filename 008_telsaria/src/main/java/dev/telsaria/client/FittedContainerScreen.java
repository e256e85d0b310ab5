/*
 * Shrinks a container screen to fit windows smaller than its panel by scaling the pose and working
 * in a larger virtual screen. init computes the scale and divides width and height by it before
 * vanilla lays out, so layout runs in unscaled coordinates. render and every mouse handler divide
 * incoming positions by the same scale. Subclasses override the Fitted hooks to receive
 * coordinates that are already converted.
 */
package dev.telsaria.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** A container screen whose panel shrinks to fit a small window; it lays out, draws and reads the mouse in its own unscaled space. */
public abstract class FittedContainerScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    /**
     * 1 whenever the panel fits; never above 1, so large windows are not magnified.
     */
    private float scale = 1;

    protected FittedContainerScreen(T menu, Inventory inventory, Component title) { super(menu, inventory, title); }

    @Override protected void init() {
        // Example: a 300-tall window and a 340-tall panel give a scale of about 0.882 and a
        // virtual height of 340.
        scale = Math.min(1f, Math.min((float) width / imageWidth, (float) height / imageHeight));
        width = (int) (width / scale);
        height = (int) (height / scale);
        super.init();
    }

    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.pose().pushPose();
        graphics.pose().scale(scale, scale, 1);
        renderFitted(graphics, (int) (mouseX / scale), (int) (mouseY / scale), partialTick);
        graphics.pose().popPose();
    }

    /** Draws the screen, no tooltip: subclasses draw theirs. */
    protected void renderFitted(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { super.render(graphics, mouseX, mouseY, partialTick); }

    @Override public boolean mouseClicked(double mouseX, double mouseY, int button) { return mouseClickedFitted(mouseX / scale, mouseY / scale, button); }

    protected boolean mouseClickedFitted(double mouseX, double mouseY, int button) { return super.mouseClicked(mouseX, mouseY, button); }

    @Override public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return mouseScrolledFitted(mouseX / scale, mouseY / scale, scrollX, scrollY);
    }

    protected boolean mouseScrolledFitted(double mouseX, double mouseY, double scrollX, double scrollY) { return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY); }

    @Override public boolean mouseReleased(double mouseX, double mouseY, int button) { return super.mouseReleased(mouseX / scale, mouseY / scale, button); }

    @Override public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drag deltas are divided too, because they are distances in the same screen space.
        return super.mouseDragged(mouseX / scale, mouseY / scale, button, dragX / scale, dragY / scale);
    }
}
