// Stand-in for Minecraft 1.21.1: the client's game mode; menu clicks run on the server player's menu (no prediction).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private GameType localPlayerMode = GameType.SURVIVAL;
    private int carriedIndex;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) { this.minecraft = minecraft; }

    public void setLocalMode(GameType mode) { localPlayerMode = mode; }

    public GameType getPlayerMode() { return localPlayerMode; }

    public void tick() { ensureHasSentCarriedItem(); }

    /** Sends a changed hotbar selection to the server player. */
    private void ensureHasSentCarriedItem() {
        if (minecraft.player == null) return;
        int selected = minecraft.player.getInventory().selected;
        if (selected == carriedIndex) return;
        carriedIndex = selected;
        ServerPlayer server = minecraft.serverPlayer();
        // Vanilla sends the slot in a packet, and the server drops slots outside 0 to 8; this stub
        // does that check here and sets the slot directly.
        if (server != null && selected >= 0 && selected < 9) server.getInventory().selected = selected;
    }

    /** A right click on a block: the client's event first, then the server player's use. */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult result) {
        // Vanilla also fails a click outside the world border and runs the use on the client
        // first; this stub returns only the server player's result.
        PlayerInteractEvent.RightClickBlock event = CommonHooks.onRightClickBlock(player, hand, result.getBlockPos(), result);
        ServerPlayer server = minecraft.serverPlayer();
        if (event.isCanceled() || server == null) return event.getCancellationResult();
        return server.gameMode.useItemOn(server, server.level(), server.getItemInHand(hand), hand, result);
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        ServerPlayer server = minecraft.serverPlayer();
        if (server == null || server.isSpectator()) return;
        AbstractContainerMenu menu = server.containerMenu;
        if (menu.containerId != containerId || !menu.stillValid(server)) return;
        if (slotId != -999 && slotId != -1 && (slotId < 0 || slotId >= menu.slots.size())) return;
        menu.clicked(slotId, mouseButton, clickType, server);
        menu.broadcastChanges();
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer server = minecraft.serverPlayer();
        if (server == null || server.isSpectator()) return;
        AbstractContainerMenu menu = server.containerMenu;
        if (menu.containerId == containerId && menu.stillValid(server) && menu.clickMenuButton(server, buttonId))
            menu.broadcastChanges();
    }
}
