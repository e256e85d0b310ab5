/*
 * Shows a crafting grid and, when the window is wide enough, a second column listing connected
 * storage with a search box and page buttons. With a search active, the menu filters and pages on
 * the client through clientFilter, page and pages; with an empty search, page turns go to the
 * server as inventory-button ids 0 and 1. The search text and page are kept on the menu, so they
 * are restored whenever init runs again.
 */
package dev.telsaria.client;

import dev.telsaria.ConnectedCraftingMenu;
import dev.telsaria.Theme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.neoforged.fml.ModList;
import org.lwjgl.glfw.GLFW;

/** Standard crafting layout plus a paged, searchable view of connected storage. */
public final class ConnectedCraftingScreen extends AbstractContainerScreen<ConnectedCraftingMenu> {
    private EditBox search;
    /**
     * Tick counter that re-runs the filter on every tenth tick.
     */
    private int refresh;

    public ConnectedCraftingScreen(ConnectedCraftingMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        imageHeight = 190;
        inventoryLabelY = 73;
    }

    @Override protected void init() {
        // Width must be chosen before super.init, which centers the panel from imageWidth. 352
        // pixels needs a screen at least 368 wide, leaving 8 pixels on each side; otherwise the
        // storage column is hidden and the panel narrows to 176.
        imageWidth = width >= 368 ? 352 : 176;
        menu.storageVisible = imageWidth > 176;
        super.init();
        // The Recipes button reopens the same menu in the vanilla crafting screen and is left out
        // when the recipe_tree mod is loaded.
        if (!ModList.get().isLoaded("recipe_tree"))
            addRenderableWidget(Button.builder(Component.literal("Recipes"),
                    b -> minecraft.setScreen(new CraftingScreen(
                            menu, minecraft.player.getInventory(), title))).bounds(leftPos + 8, topPos + 56, 64, 16).build());
        if (menu.storageVisible) {
            search = new EditBox(font, leftPos + 184, topPos + 19, 162, 16, Component.literal("Search storage"));
            // Typing resets to the first page before filtering, because the old page may not exist
            // in the new result. The filter also runs once here so the view matches the restored
            // text.
            search.setValue(menu.search); search.setResponder(s -> { menu.page = 0; menu.clientFilter(s); });
            addRenderableWidget(search); menu.clientFilter(search.getValue());
            addRenderableWidget(Button.builder(Component.literal("<"), b -> turn(0)).bounds(leftPos + 184, topPos + 162, 26, 20).build());
            addRenderableWidget(Button.builder(Component.literal(">"), b -> turn(1)).bounds(leftPos + 320, topPos + 162, 26, 20).build());
        }
    }
    /**
     * Re-filtering every 10 ticks keeps search results current as the menu's contents change.
     */
    @Override protected void containerTick() { super.containerTick(); if (search != null && ++refresh % 10 == 0) menu.clientFilter(search.getValue()); }
    @Override public boolean mouseClicked(double x, double y, int b) {
        // Focus follows the click, so clicking outside the box unfocuses it and returns keys to
        // the screen.
        if (search != null) search.setFocused(search.isMouseOver(x, y));
        return super.mouseClicked(x, y, b);
    }
    @Override public boolean keyPressed(int key, int scan, int mods) {
        // While the box is focused, every key except Escape goes to the box and its result is
        // returned as is, so keys such as the inventory key do not close the screen.
        if (search != null && search.isFocused() && key != GLFW.GLFW_KEY_ESCAPE) return search.keyPressed(key, scan, mods);
        return super.keyPressed(key, scan, mods);
    }
    /** Searches page locally; otherwise the server pages the storage view. */
    private void turn(int direction) {
        // A non-blank menu.search means results are filtered locally, so paging wraps with
        // floorMod; for example, going back from page 0 of 3 gives page 2. Otherwise the server
        // pages, with 0 for back and 1 for forward.
        if (!menu.search.isBlank()) menu.page = Math.floorMod(menu.page + (direction == 0 ? -1 : 1), menu.pages());
        else if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, direction);
    }
    @Override protected void renderBg(GuiGraphics g, float partial, int mx, int my) {
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, Theme.frame());
        g.fill(leftPos + 2, topPos + 2, leftPos + imageWidth - 2, topPos + imageHeight - 2, Theme.panel());
        // Draws an 18-pixel border and a 16-pixel well under each active slot only.
        for (Slot slot : menu.slots) if (slot.isActive()) {
            int x = leftPos + slot.x, y = topPos + slot.y;
            g.fill(x - 1, y - 1, x + 17, y + 17, Theme.border());
            g.fill(x, y, x + 16, y + 16, Theme.slot());
        }
        g.drawString(font, "➜", leftPos + 101, topPos + 38, 0xFF3D3545, false);
        if (menu.storageVisible) {
            g.drawString(font, "Connected storage", leftPos + 184, topPos + 7, 0xFF25212D, false);
            // The page number is shown one-based and centered on x 264, near the midpoint between
            // the two page buttons.
            String page = (menu.page + 1) + " / " + menu.pages();
            g.drawString(font, page, leftPos + 264 - font.width(page) / 2, topPos + 168, 0xFF25212D, false);
        }
    }
    /**
     * Tooltips are drawn last so they appear over the screen.
     */
    @Override public void render(GuiGraphics g, int mx, int my, float partial) { super.render(g, mx, my, partial); renderTooltip(g, mx, my); }
}
