/*
 * Shows a small panel for the bank item in the player's main hand, with its current target and
 * stored amount, and a field for typing a new target. Set parses the field, clamps it to 0-100 and
 * sends it, while Off sends -1. Each send then closes the screen. The panel's corner is recomputed
 * from the screen size on every call, so the widgets and the drawing stay aligned after a resize.
 * Render reads the held stack every frame, so the text follows the item rather than the field.
 */
package dev.pelmerix.client;

import dev.pelmerix.Actions;
import dev.pelmerix.BankItem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/** V with a tier 3-4 bank in the main hand: sets the level the bank keeps the player at (0-100), or switches it off. */
public final class BankScreen extends Screen {
    private EditBox level;

    public BankScreen() {
        super(Component.literal("XP Bank"));
    }

    /**
     * Centres the 160-wide panel: on a 400-wide screen, 400 / 2 - 80 = 120.
     */
    private int left() {
        return width / 2 - 80;
    }

    /**
     * Centres the 80-high panel the same way: on a 240-high screen, 240 / 2 - 40 = 80.
     */
    private int top() {
        return height / 2 - 40;
    }

    private ItemStack bank() {
        return minecraft.player.getMainHandItem();
    }

    @Override
    protected void init() {
        int target = BankItem.target(bank());
        level = addRenderableWidget(new EditBox(font, left() + 8, top() + 48, 60, 20, Component.literal("Target level")));
        level.setMaxLength(3);
        // A negative target, which render shows as "off", leaves the field empty.
        level.setValue(target >= 0 ? String.valueOf(target) : "");
        setInitialFocus(level);
        addRenderableWidget(Button.builder(Component.literal("Set"), b -> {
            try {
                // Empty or non-numeric text throws and is swallowed, so Set does nothing and the
                // screen stays open; "250" is sent as 100.
                send(Mth.clamp(Integer.parseInt(level.getValue().trim()), 0, 100));
            } catch (NumberFormatException ignored) {
            }
        }).bounds(left() + 72, top() + 48, 40, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Off"), b -> send(-1)).bounds(left() + 116, top() + 48, 36, 20).build());
    }

    private void send(int target) {
        // Goes out with the player's current container id; closing right after returns the player
        // to the game.
        PacketDistributor.sendToServer(new Actions(4, minecraft.player.containerMenu.containerId, 0, target, ""));
        onClose();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        Themes.panel(g, left(), top(), 160, 80);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        ItemStack bank = bank();
        int target = BankItem.target(bank);
        g.drawString(font, title, left() + 8, top() + 8, 0xff302737, false);
        g.drawString(font, "Target: " + (target >= 0 ? target : "off"), left() + 8, top() + 20, 0xff302737, false);
        // The stored / limit line is drawn only while the held item really is a BankItem.
        if (bank.getItem() instanceof BankItem item)
            g.drawString(font, BankItem.stored(bank) + " / " + item.limit(), left() + 8, top() + 32, 0xff302737, false);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running behind the screen.
        return false;
    }
}
