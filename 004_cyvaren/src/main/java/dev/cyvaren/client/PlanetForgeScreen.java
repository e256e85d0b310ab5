/*
 * Client screen for the planet forge menu. It draws flat panels, slot frames, labels, status and
 * price text from the menu's synced state. The four design buttons and the forge button do nothing
 * locally; each click sends a numeric button id to the server menu. Every tick, refresh rereads
 * the menu's design, lock and availability. It then relabels the buttons and enables or disables
 * them. Hover hints explain what belongs in each empty input slot. A nested client mod-bus
 * listener registers this screen and the nexus screen for their menu types.
 */
package dev.cyvaren.client;

import dev.cyvaren.PlanetDesign;
import dev.cyvaren.PlanetForgeMenu;
import dev.cyvaren.CyvaRen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** Planet forge screen drawn with plain filled panels and slot frames. */
public final class PlanetForgeScreen extends AbstractContainerScreen<PlanetForgeMenu> {
    /**
     * Shape, time, weather and mob toggles, in that order, matching the label order built in
     * refresh.
     */
    private final Button[] controls = new Button[4];
    private Button forge;

    public PlanetForgeScreen(PlanetForgeMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        imageWidth = 282; imageHeight = 238; inventoryLabelX = 60; inventoryLabelY = 140; titleLabelX = 12; titleLabelY = 10;
    }

    @Override protected void init() {
        super.init();
        for (int i = 0; i < 4; i++) {
            int n = i;
            // Left click sends an even id, n*2, for "next"; right click sends n*2+1 through
            // mouseClicked. Control 3 therefore sends 6 or 7, and the forge button uses 8. Buttons
            // sit in a 2x2 grid, so control 3 lands 134 px right and 22 px down.
            controls[i] = addRenderableWidget(Button.builder(Component.empty(), b -> send(n * 2))
                    .bounds(leftPos + 12 + (i % 2) * 134, topPos + 60 + (i / 2) * 22, 124, 20).build());
            controls[i].setTooltip(Tooltip.create(Component.literal("Left-click: next \u00b7 Right-click: previous. Generation locks after first entry.")));
        }
        forge = addRenderableWidget(Button.builder(Component.literal("Forge planet"), b -> send(8)).bounds(leftPos + 174, topPos + 108, 96, 20)
                .tooltip(Tooltip.create(Component.literal("Consume the selected terrain/biome and ocean bucket; embed your bound crystal. Bound planets only allow crystal replacement by their creator."))).build());
        refresh();
    }

    /**
     * Passes the id to the game mode, which forwards it to the server-side menu for this
     * container.
     */
    private void send(int id) { minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id); }

    private void refresh() {
        PlanetDesign d = menu.design();
        // Indices are clamped to each label array's range, so an out-of-range design value shows
        // the nearest label instead of throwing.
        String[] labels = {PlanetDesign.SHAPES[Math.clamp(d.shape(), 0, 3)], PlanetDesign.TIMES[Math.clamp(d.time(), 0, 2)], PlanetDesign.WEATHERS[Math.clamp(d.weather(), 0, 2)], d.mobs() ? "Mobs: enabled" : "Mobs: disabled"};
        for (int i = 0; i < 4; i++) {
            controls[i].setMessage(Component.literal(labels[i]));
            // Design controls lock once the planet is locked, but the forge button stays usable so
            // a locked planet can still have its crystal replaced.
            controls[i].active = !menu.locked() && menu.available();
        }
        forge.setMessage(Component.literal(menu.locked() ? "Replace crystal" : "Forge planet"));
        forge.active = menu.available();
    }

    /**
     * Refreshing each tick keeps labels and enabled states in step with values the server syncs
     * into the menu.
     */
    @Override protected void containerTick() { super.containerTick(); refresh(); }

    @Override public boolean mouseClicked(double x, double y, int button) {
        // Right clicks on an enabled design control are caught here and sent as the "previous" id;
        // every other click falls through to the normal handling.
        if (button == 1) for (int i = 0; i < 4; i++) if (controls[i].active && controls[i].isMouseOver(x, y)) { send(i * 2 + 1); return true; }
        return super.mouseClicked(x, y, button);
    }

    @Override protected void renderBg(GuiGraphics g, float partial, int mx, int my) {
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xff42334f);
        g.fill(leftPos + 2, topPos + 2, leftPos + imageWidth - 2, topPos + imageHeight - 2, 0xffeee5f4);
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x, y = topPos + slot.y;
            // Each slot gets an 18x18 dark frame around a 16x16 lighter square.
            g.fill(x - 1, y - 1, x + 17, y + 17, 0xff7f6b89); g.fill(x, y, x + 16, y + 16, 0xffcdbcda);
        }
    }

    @Override protected void renderLabels(GuiGraphics g, int mx, int my) {
        super.renderLabels(g, mx, my);
        String[] names = {"Planet", "Crystal", "Terrain", "Ocean", "Biome", "Output"};
        // Names are spaced 42 px apart starting at x 12, so the sixth, "Output", starts at x 222.
        for (int i = 0; i < names.length; i++) g.drawString(font, names[i], 12 + i * 42, 24, 0xff30243b, false);
        PlanetDesign.Price price = menu.price();
        g.drawString(font, "Minimum level: " + price.level(), 12, 108, 0xff30243b, false);
        g.drawString(font, "Base: " + price.xpPerSecond() + " XP/s", 12, 120, 0xff30243b, false);
        // Status codes 1 to 3 map to named states; 0 or any other value shows "Unbound".
        String status = switch (menu.status()) { case 1 -> "Powered"; case 2 -> "Needs XP"; case 3 -> "Suspended"; default -> "Unbound"; };
        g.drawString(font, status + " \u00b7 " + menu.chunks() + " chunks \u00b7 " + menu.rate() + " XP/s", 12, 132, 0xff593d72, false);
    }

    @Override public void render(GuiGraphics g, int mx, int my, float partial) {
        super.render(g, mx, my, partial); renderTooltip(g, mx, my);
        // Hints appear only over the first six menu slots while they are empty, indexed in the
        // same order as the slot names.
        if (hoveredSlot != null && hoveredSlot.index < 6 && hoveredSlot.getItem().isEmpty()) {
            String[] hints = {"Unused planet, or your bound custom planet for crystal replacement", "A crystal bound to you. Authorises spare XP while online; optional providers can support offline power.", "One allowed terrain block; leave empty for natural blocks", "Water or lava bucket; the empty bucket is returned", "Sapling, cactus, flower, snow or grass block selects a biome", "The finished planet; its design locks on first entry"};
            g.renderTooltip(font, Component.literal(hints[hoveredSlot.index]), mx, my);
        }
    }

    @EventBusSubscriber(modid = "pocket_planets", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        @SubscribeEvent public static void menus(RegisterMenuScreensEvent e) {
            e.register(CyvaRen.FORGE_MENU.get(), (menu, inv, title) -> new PlanetForgeScreen(menu, inv, title));
            e.register(CyvaRen.NEXUS_MENU.get(), (menu, inv, title) -> new NexusScreen(menu, inv, title));
        }
    }
}
