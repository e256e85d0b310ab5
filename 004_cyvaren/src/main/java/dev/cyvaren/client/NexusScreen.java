/*
 * Client screen for a nexus container that lists destination entries five to a page. Row, Travel,
 * Remove and Refresh buttons send ids to the server through the container button-click channel,
 * while paging stays local to the screen. refresh() rebuilds row labels, visibility and enabled
 * states from the menu's entries, selection and editing flag. It runs once after init builds the
 * widgets and again on every container tick, so the widgets follow server-synced changes.
 */
package dev.cyvaren.client;

import dev.cyvaren.NexusMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class NexusScreen extends AbstractContainerScreen<NexusMenu> {
    /**
     * Zero-based page; the arrow buttons may push it out of range, and refresh() clamps it back.
     */
    private int page;
    private final Button[] rows = new Button[5];
    private Button travel, remove, previous, next;

    public NexusScreen(NexusMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The 300 by 224 size matches the panel drawn in renderBg.
        imageWidth = 300; imageHeight = 224; titleLabelX = 12; titleLabelY = 10; inventoryLabelY = -100;
    }

    @Override protected void init() {
        super.init();
        for (int i = 0; i < rows.length; i++) {
            int row = i;
            // Each row sends its absolute entry index, e.g. page 2 row 3 sends 13; row is copied
            // because the lambda needs an effectively final value.
            rows[i] = addRenderableWidget(Button.builder(Component.empty(), b -> send(page * 5 + row)).bounds(leftPos + 12, topPos + 32 + i * 28, 276, 24).build());
        }
        travel = addRenderableWidget(Button.builder(Component.literal("Travel"), b -> send(NexusMenu.TRAVEL)).bounds(leftPos + 12, topPos + 178, 86, 20).tooltip(Tooltip.create(Component.literal("Travel to the selected placed orb. Custom planets still require their upkeep."))).build());
        remove = addRenderableWidget(Button.builder(Component.literal("Remove link"), b -> send(NexusMenu.REMOVE)).bounds(leftPos + 104, topPos + 178, 94, 20).tooltip(Tooltip.create(Component.literal("Owner/admin only. Permanently disables this route, including unloaded or carried orbs."))).build());
        addRenderableWidget(Button.builder(Component.literal("Refresh"), b -> send(NexusMenu.REFRESH)).bounds(leftPos + 204, topPos + 178, 84, 20).build());
        previous = addRenderableWidget(Button.builder(Component.literal("<"), b -> { page--; refresh(); }).bounds(leftPos + 12, topPos + 202, 28, 18).build());
        next = addRenderableWidget(Button.builder(Component.literal(">"), b -> { page++; refresh(); }).bounds(leftPos + 260, topPos + 202, 28, 18).build());
        refresh();
    }

    private void send(int id) { minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id); }

    private void refresh() {
        // Ceiling division with a floor of one page: 0 entries gives 1 page, 11 entries gives 15 /
        // 5 = 3.
        int pages = Math.max(1, (menu.entries().size() + 4) / 5);
        // Clamping also covers the entry list shrinking while a later page is shown.
        page = Math.clamp(page, 0, pages - 1);
        for (int i = 0; i < 5; i++) {
            int index = page * 5 + i; Button button = rows[i]; button.visible = index < menu.entries().size();
            if (!button.visible) continue;
            var entry = menu.entries().get(index);
            String label = entry.name().isBlank() ? "Destination " + (index + 1) : entry.name();
            // Unplaced names are cut to a narrower width to leave room for the suffix.
            button.setMessage(Component.literal((menu.selected() == index ? "> " : "") + font.plainSubstrByWidth(label, entry.placed() ? 245 : 185) + (entry.placed() ? "" : " (unplaced)")));
            button.setTooltip(Tooltip.create(Component.literal(entry.detail())));
        }
        // Guards against no selection or a stale index before get() is called.
        boolean selected = menu.selected() >= 0 && menu.selected() < menu.entries().size();
        travel.active = selected && menu.entries().get(menu.selected()).placed();
        remove.active = selected && menu.editing();
        previous.active = page > 0; next.active = page + 1 < pages;
    }

    @Override protected void containerTick() { super.containerTick(); refresh(); }

    @Override protected void renderBg(GuiGraphics g, float partial, int x, int y) {
        g.fill(leftPos, topPos, leftPos + 300, topPos + 224, 0xff42334f);
        g.fill(leftPos + 2, topPos + 2, leftPos + 298, topPos + 222, 0xffeee5f4);
    }

    @Override protected void renderLabels(GuiGraphics g, int x, int y) {
        g.drawString(font, title, 12, 10, 0xff30243b, false);
        // Uses the same page count formula as refresh(), so the counter matches the arrow states.
        String pages = (page + 1) + " / " + Math.max(1, (menu.entries().size() + 4) / 5);
        g.drawString(font, pages, 150 - font.width(pages) / 2, 207, 0xff30243b, false);
        if (menu.entries().isEmpty()) g.drawString(font, "Use an unlinked Portal Orb on this nexus.", 12, 42, 0xff30243b, false);
    }

    @Override public void render(GuiGraphics g, int x, int y, float partial) {
        // The tooltip is drawn after super.render so it appears over the widgets.
        super.render(g, x, y, partial); renderTooltip(g, x, y);
    }
}
