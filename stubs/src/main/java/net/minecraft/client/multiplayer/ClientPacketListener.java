// Stand-in for Minecraft 1.21.1: the client end of the in-process connection; the server side calls the handlers.
package net.minecraft.client.multiplayer;

import java.util.Optional;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientPacketListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClientPacketListener.class);
    private final Minecraft minecraft;
    private final GameProfile localGameProfile;

    public ClientPacketListener(Minecraft minecraft, GameProfile localGameProfile) {
        this.minecraft = minecraft;
        this.localGameProfile = localGameProfile;
    }

    public GameProfile getLocalGameProfile() { return localGameProfile; }

    /** Stand-in: the server opened a menu; creates the client menu and opens its registered screen, if it has one. */
    public void handleOpenScreen(int containerId, MenuType<?> type, Component title, @Nullable RegistryFriendlyByteBuf extraData) {
        if (minecraft.player != null) openScreen(minecraft.player, containerId, type, title, extraData);
    }

    private <T extends AbstractContainerMenu> void openScreen(LocalPlayer player, int containerId, MenuType<T> type, Component title,
                                                              @Nullable RegistryFriendlyByteBuf extraData) {
        T menu = extraData == null ? type.create(containerId, player.getInventory())
                : type.create(containerId, player.getInventory(), extraData);
        player.containerMenu = menu;
        Optional<MenuScreens.ScreenConstructor<T, ?>> factory = MenuScreens.getScreenFactory(type);
        if (factory.isEmpty()) {
            LOGGER.warn("Failed to create screen for menu type: {}", BuiltInRegistries.MENU.getKey(type));
            return;
        }
        Screen screen = factory.get().create(menu, player.getInventory(), title);
        minecraft.setScreen(screen);
    }

    /** Stand-in: a slot of the inventory menu (containerId 0) or of the open menu changed on the server. */
    public void handleContainerSlot(int containerId, int slot, ItemStack stack) {
        LocalPlayer player = minecraft.player;
        if (player == null) return;
        AbstractContainerMenu menu = containerId == 0 ? player.inventoryMenu
                : containerId == player.containerMenu.containerId ? player.containerMenu : null;
        if (menu != null && slot >= 0 && slot < menu.slots.size()) menu.getSlot(slot).set(stack);
    }

    public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet) {
        if (packet.getContainerId() != -1) handleContainerSlot(packet.getContainerId(), packet.getSlot(), packet.getItem());
        else if (minecraft.player != null) minecraft.player.containerMenu.setCarried(packet.getItem());
    }

    /** Stand-in: the stack carried on the cursor in the server's menu changed. */
    public void handleCarried(int containerId, ItemStack stack) {
        LocalPlayer player = minecraft.player;
        if (player == null) return;
        if (containerId == player.containerMenu.containerId) player.containerMenu.setCarried(stack);
        else if (containerId == 0) player.inventoryMenu.setCarried(stack);
    }

    /** Stand-in: a data slot of the open menu changed on the server. */
    public void handleContainerSetData(int containerId, int id, int value) {
        LocalPlayer player = minecraft.player;
        if (player != null && containerId == player.containerMenu.containerId && containerId != 0) player.containerMenu.setData(id, value);
    }

    /** Stand-in: the server closed the player's menu. */
    public void handleContainerClose(int containerId) {
        if (minecraft.player != null) minecraft.player.clientSideCloseContainer();
    }

    /** Sends a command typed in chat (without its slash) to the server, which runs it as the player. */
    public void sendCommand(String command) {
        ServerPlayer player = minecraft.serverPlayer();
        if (player != null) player.server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    /** Stand-in: a system message, to the action bar (overlay) or the chat. */
    public void handleSystemChat(Component message, boolean overlay) {
        if (overlay) minecraft.gui.setOverlayMessage(message, false);
        else minecraft.gui.getChat().addMessage(message);
    }
}
