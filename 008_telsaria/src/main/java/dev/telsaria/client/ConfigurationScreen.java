/*
 * Lets the player set a port role for each resource kind and block face by sending numbered
 * inventory-button clicks to the server, then copies the roles the menu reports back onto the
 * button labels each tick. When menu.fittingSide is set, the grid is not built, and only the five
 * action buttons and four lines of help text appear. Button ids encode the action: kind*6+face
 * cycles forward, that id plus 24 cycles backward, and 100 to 104 are the action row.
 */
package dev.telsaria.client;

import dev.telsaria.ConfigurationMenu;
import dev.telsaria.Theme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Twenty-four port buttons: four resource kinds by six faces.  Left click cycles
 * forward; right-click or shift-click cycles backward.
 */
public final class ConfigurationScreen extends FittedContainerScreen<ConfigurationMenu> {
    /**
     * menu.mode results index this array directly, so they must stay within 0..4.
     */
    private static final String[] MODES = {"Default", "Disabled", "Input", "Output", "Both"};

    public ConfigurationScreen(ConfigurationMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Panel size in pixels; the inventory label is placed 100 pixels above the panel's top
        // edge, outside the drawn area.
        imageWidth = 370; imageHeight = 228;
        inventoryLabelY = -100;
    }

    @Override protected void init() {
        super.init();
        // The loop bound drops to zero when a fitting side is set, so the grid exists only for
        // machines. Each button sends kind*6+face, or that id plus 24 with shift held; for
        // example, Energy (k=2) on face 3 sends 15, or 39 to cycle backward.
        for (int k = 0; k < (menu.fittingSide == null ? 4 : 0); k++) for (int f = 0; f < 6; f++) {
            int id = k * 6 + f;
            addRenderableWidget(Button.builder(Component.empty(), b -> {
                if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(
                        menu.containerId, id + (hasShiftDown() ? 24 : 0));
            }).bounds(leftPos + 66 + k * 74, topPos + 34 + f * 23, 72, 20)
                    .tooltip(Tooltip.create(Component.literal("Cycle this face's port role. Right-click or shift-click cycles backwards. Default preserves machine rules.")))
                    .build());
        }
        // Action ids run from 100 (Copy) to 104 (Redstone), spaced 72 pixels apart in one row at y
        // 184.
        String[] buttons = {"Copy", "Preview", "Apply", "Defaults", "Redstone"};
        for (int k = 0; k < buttons.length; k++) {
            int id = 100 + k;
            addRenderableWidget(Button.builder(Component.literal(buttons[k]), b -> {
                if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
            }).bounds(leftPos + 6 + k * 72, topPos + 184, 70, 20)
                    .tooltip(Tooltip.create(Component.literal("Copy settings only. Preview must match this machine family before Apply. Defaults restores native ports. Redstone changes work control; solar release is excluded.")))
                    .build());
        }
    }

    @Override protected boolean mouseClickedFitted(double x, double y, int button) {
        // Vanilla buttons react only to the left button, so right-clicks are hit-tested here
        // against the same 72 by 20 rectangles that init used and are sent as the backward id
        // 24+kind*6+face.
        if (button == 1 && menu.fittingSide == null) for (int k = 0; k < 4; k++) for (int f = 0; f < 6; f++)
            if (x >= leftPos + 66 + k * 74 && x < leftPos + 138 + k * 74
                    && y >= topPos + 34 + f * 23 && y < topPos + 54 + f * 23) {
                if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 24 + k * 6 + f);
                // Returning true consumes the click so that it is not handled again.
                return true;
            }
        return super.mouseClickedFitted(x, y, button);
    }

    @Override protected void containerTick() {
        super.containerTick();
        // i counts the Button children in the order init added them, so it starts at 24 when the
        // grid was skipped; the action buttons then always get 24 to 28 (Copy, Preview, Apply,
        // Defaults, Redstone).
        int i = menu.fittingSide == null ? 0 : 24;
        for (GuiEventListener child : children()) if (child instanceof Button b) {
            // For port buttons, i/6 is the kind and i%6 is the face; for example, i=13 reads kind
            // 2, face 1. Apply is enabled only while extra slot 25 reads 1. Defaults and Redstone
            // are disabled in fitting mode; otherwise Redstone shows one of three labels picked by
            // extra slot 24.
            if (i < 24) b.setMessage(Component.literal(MODES[menu.mode(i / 6, i % 6)]));
            else if (i == 26) b.active = menu.extra(25) == 1;
            else if (i == 27 && menu.fittingSide != null) b.active = false;
            else if (i == 28 && menu.fittingSide != null) b.active = false;
            else if (i == 28) b.setMessage(Component.literal(new String[]{"Ignore RS", "Needs RS", "No RS"}[menu.extra(24)]));
            i++;
        }
    }

    @Override protected void renderBg(GuiGraphics g, float partial, int x, int y) {
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, Theme.frame());
        // Inset by 2 pixels, so the frame color shows as a border.
        g.fill(leftPos + 2, topPos + 2, leftPos + imageWidth - 2, topPos + imageHeight - 2, Theme.panel());
        // Fitting mode shows fixed help text and returns before drawing the column and face
        // labels, which belong only to the grid.
        if (menu.fittingSide != null) {
            g.drawString(font, "Copy templates, counts, priorities and filter settings.", leftPos + 8, topPos + 38, 0xFF25212D, false);
            g.drawString(font, "Same fitting role; target tier must be equal or higher.", leftPos + 8, topPos + 54, 0xFF25212D, false);
            g.drawString(font, "A physical Filter is required to apply copied filters.", leftPos + 8, topPos + 70, 0xFF25212D, false);
            g.drawString(font, "Owners, items in transit and links are never copied.", leftPos + 8, topPos + 86, 0xFF25212D, false);
            return;
        }
        String[] columns = {"Items", "Fluids", "Energy", "XP"};
        // Headers sit 2 pixels right of each 74-pixel button column. Face rows follow Direction's
        // declaration order (down, up, north, south, west, east) and sit 6 pixels into each
        // 20-pixel button row.
        for (int k = 0; k < 4; k++) g.drawString(font, columns[k], leftPos + 68 + k * 74, topPos + 22, 0xFF25212D, false);
        for (int f = 0; f < 6; f++) g.drawString(font, Direction.values()[f].getName(), leftPos + 8, topPos + 40 + f * 23, 0xFF25212D, false);
    }

    @Override protected void renderFitted(GuiGraphics g, int mouseX, int mouseY, float partial) {
        super.renderFitted(g, mouseX, mouseY, partial);
        // Tooltips are drawn after the widgets so they appear on top.
        renderTooltip(g, mouseX, mouseY);
    }
}
