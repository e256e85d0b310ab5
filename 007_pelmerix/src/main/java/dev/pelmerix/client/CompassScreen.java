/*
 * Shows a container screen with a search box and up to seven buttons, each labelled with a biome
 * registry id that contains the typed text. Each text change rebuilds the buttons through refresh.
 * Clicking a button sends an Actions packet to the server carrying the menu's container id and the
 * chosen id, then closes the screen.
 */
package dev.pelmerix.client;

import dev.pelmerix.Actions;
import dev.pelmerix.SearchMenu;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public final class CompassScreen extends AbstractContainerScreen<SearchMenu> {
    private EditBox search;

    /**
     * The panel size is set before init runs, so leftPos and topPos are centred for a 280 by 220
     * panel.
     */
    public CompassScreen(SearchMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); imageWidth = 280; imageHeight = 220; }

    @Override protected void init() {
        super.init();
        search = addRenderableWidget(new EditBox(font, leftPos + 8, topPos + 25, 264, 20, Component.literal("Search biomes")));
        // refresh runs once before the responder is attached, so the first seven ids are listed as
        // soon as the screen opens; the responder then repeats it on every change.
        search.setMaxLength(100); refresh(); search.setResponder(q -> refresh()); setInitialFocus(search);
    }

    private void refresh() {
        // Only the query is lower-cased, not the ids. Matches are sorted alphabetically and cut to
        // seven, so later matches stay hidden until the query narrows them.
        List<String> ids = minecraft.level.registryAccess().registryOrThrow(Registries.BIOME).keySet().stream().map(Object::toString).filter(id -> id.contains(search.getValue().toLowerCase(Locale.ROOT))).sorted().limit(7).toList();
        // clearWidgets also removes the search box, so the same box is added back first and keeps
        // its current text.
        clearWidgets(); addRenderableWidget(search);
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            // Buttons start 50 pixels below the top and sit 22 apart, so the seventh is at topPos
            // + 182, inside the 220-high panel. Each lambda captures its own id.
            addRenderableWidget(Button.builder(Component.literal(id), b -> { PacketDistributor.sendToServer(new Actions(3, menu.containerId, 0, 0, id)); onClose(); }).bounds(leftPos + 8, topPos + 50 + i * 22, 264, 20).build());
        }
    }

    @Override protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) { Themes.panel(g, leftPos, topPos, imageWidth, imageHeight); }
    @Override protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) { g.drawString(font, title, 8, 8, 0xff302737, false); }
    @Override public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) { super.render(g, mouseX, mouseY, partialTick); renderTooltip(g, mouseX, mouseY); }
}
