/*
 * Draws the incinerator menu with a fixed height of 147, which puts the inventory label at 147 -
 * 94 = 53. The background is a themed panel with a slot frame painted under each of the menu's
 * slots. Render adds hover tooltips after the standard draw.
 */
package dev.pelmerix.client;

import dev.pelmerix.IncineratorMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** The incinerator: its chamber above the player's inventory, drawn as the portable furnace is. */
public final class BinScreen extends AbstractContainerScreen<IncineratorMenu> {
	public BinScreen(IncineratorMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
		imageHeight = 147;
		inventoryLabelY = imageHeight - 94;
	}

	@Override
	protected void renderBg(GuiGraphics g, float frame, int mouseX, int mouseY) {
		Themes.panel(g, leftPos, topPos, imageWidth, imageHeight);
		for (Slot slot : menu.slots)
			Themes.slot(g, leftPos + slot.x, topPos + slot.y);
	}

	@Override
	public void render(GuiGraphics g, int mouseX, int mouseY, float frame) {
		super.render(g, mouseX, mouseY, frame);
		renderTooltip(g, mouseX, mouseY);
	}
}
