/*
 * Draws the portable furnace menu with the shared Themes panel and slot frames. It adds a progress
 * bar and a fuel bar, each scaled from a pair of synced menu data values.
 */
package dev.pelmerix.client;

import dev.pelmerix.FurnaceMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public final class FurnaceScreen extends AbstractContainerScreen<FurnaceMenu> {
	public FurnaceScreen(FurnaceMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
	}

	@Override
	protected void renderBg(GuiGraphics g, float frame, int mouseX, int mouseY) {
		Themes.panel(g, leftPos, topPos, 176, 166);
		for (Slot slot : menu.slots)
			Themes.slot(g, leftPos + slot.x, topPos + slot.y);
		// Each bar is current over total, e.g. data 100 of 200 fills 12 of 24 pixels. Math.max(1,
		// ...) keeps a total of 0 from dividing by zero.
		int progress = menu.data.get(0) * 24 / Math.max(1, menu.data.get(1));
		int burn = menu.data.get(2) * 14 / Math.max(1, menu.data.get(3));
		g.fill(leftPos + 80, topPos + 36, leftPos + 104, topPos + 43, 0xFF746B78);
		g.fill(leftPos + 80, topPos + 36, leftPos + 80 + progress, topPos + 43, 0xFF69B83C);
		if (burn > 0)
			g.fill(leftPos + 58, topPos + 51 - burn, leftPos + 68, topPos + 51, 0xFFFFA536);
	}

	@Override
	public void render(GuiGraphics g, int mouseX, int mouseY, float frame) {
		super.render(g, mouseX, mouseY, frame);
		renderTooltip(g, mouseX, mouseY);
	}
}
