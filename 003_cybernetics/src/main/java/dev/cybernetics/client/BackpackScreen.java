/*
 * Draws the backpack's container screen with plain fills instead of a texture: a dark frame, a
 * light grey panel and a sunken square behind every slot in the menu. The height follows the
 * backpack's capacity, rounded up to whole rows of eight.
 */
package dev.cybernetics.client;

import dev.cybernetics.BackpackMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** The wearable backpack: one to four rows of storage over the player inventory, drawn with fills. */
public final class BackpackScreen extends AbstractContainerScreen<BackpackMenu> {
    public BackpackScreen(BackpackMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The menu puts the player inventory at 36 + rows * 18 and the hotbar 58 below it.
        imageHeight = 114 + (menu.capacity + 7) / 8 * 18;
        // The label sits 94 above the bottom edge, just over the player inventory. For example,
        // capacity 20 gives (20 + 7) / 8 = 3 rows, an imageHeight of 114 + 54 = 168, and the label
        // at 74.
        inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The dark outer rectangle comes first, then the light panel inset by 2 on each side,
        // which leaves a 2-pixel border.
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xff373737);
        graphics.fill(leftPos + 2, topPos + 2, leftPos + imageWidth - 2, topPos + imageHeight - 2, 0xffc6c6c6);
        for (Slot slot : menu.slots) {
            // Each 16-pixel slot gets a dark 18-pixel square one pixel out, then a mid-grey fill,
            // so it looks sunken; slot x and y are relative to leftPos and topPos.
            graphics.fill(leftPos + slot.x - 1, topPos + slot.y - 1, leftPos + slot.x + 17, topPos + slot.y + 17, 0xff373737);
            graphics.fill(leftPos + slot.x, topPos + slot.y, leftPos + slot.x + 16, topPos + slot.y + 16, 0xff8b8b8b);
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after everything else, so the hovered item's tooltip lies on top.
        renderTooltip(graphics, mouseX, mouseY);
    }
}
