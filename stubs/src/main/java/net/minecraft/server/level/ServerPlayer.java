// Stand-in for Minecraft 1.21.1 + NeoForge 21.1: the server player: game mode, menus synced to the in-process client, chat, teleports.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerRecipeBook;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private int containerCounter;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    @Nullable private BlockPos respawnPosition;
    // Sends menu contents to the client menu of the same container id (copies), as the game's packets would.
    private final ContainerSynchronizer containerSynchronizer = new ContainerSynchronizer() {
        @Override public void sendInitialData(AbstractContainerMenu menu, NonNullList<ItemStack> items, ItemStack carried, int[] data) {
            ClientPacketListener client = client();
            if (client == null) return;
            for (int i = 0; i < items.size(); i++) client.handleContainerSlot(menu.containerId, i, items.get(i).copy());
            client.handleCarried(menu.containerId, carried.copy());
            for (int i = 0; i < data.length; i++) sendDataChange(menu, i, data[i]);
        }

        @Override public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            ClientPacketListener client = client();
            if (client != null) client.handleContainerSlot(menu.containerId, slot, stack.copy());
        }

        @Override public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
            ClientPacketListener client = client();
            if (client != null) client.handleCarried(menu.containerId, stack.copy());
        }

        @Override public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
            ClientPacketListener client = client();
            if (client != null) client.handleContainerSetData(menu.containerId, id, (short) value);
        }
    };

    public final MinecraftServer server;
    private final ServerRecipeBook recipeBook = new ServerRecipeBook();
    // Stand-in: the system messages sent to a player whose client is not here, in order (the local client shows its own).
    public final List<Component> messages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile, ClientInformation clientInformation) {
        super(level, new BlockPos(0, 63, 0), 0.0F, gameProfile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    // The client of this player: the local one when its connection plays this player; other players' clients are not here.
    @Nullable private ClientPacketListener client() {
        Minecraft minecraft = Minecraft.getInstance();
        ClientPacketListener client = minecraft == null ? null : minecraft.getConnection();
        return client != null && client.getLocalGameProfile().getId().equals(getUUID()) ? client : null;
    }

    public ServerRecipeBook getRecipeBook() { return recipeBook; }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    // Where a bed (or a forced spawn) sets the player's respawn; checking the bed is left to those who use it.
    public void setRespawnPosition(ResourceKey<Level> dimension, @Nullable BlockPos position, float angle, boolean forced, boolean sendMessage) {
        respawnDimension = position == null ? Level.OVERWORLD : dimension;
        respawnPosition = position;
    }

    public boolean hasDisconnected() { return connection == null; }

    @Nullable public BlockPos getRespawnPosition() { return respawnPosition; }

    public ResourceKey<Level> getRespawnDimension() { return respawnDimension; }

    public boolean setGameMode(GameType gameType) {
        if (!gameMode.changeGameModeForPlayer(gameType)) return false;
        onUpdateAbilities();
        return true;
    }

    // The movement the client last reported; the in-process client reports none.
    @Override public Vec3 getKnownMovement() { return Vec3.ZERO; }

    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }

    // Operators (level 4) may do everything; other players nothing that needs a permission level.
    public boolean hasPermissions(int level) { return (server.getPlayerList().isOp(getGameProfile()) ? 4 : 0) >= level; }

    @Override public void tick() {
        super.tick();
        inventoryMenu.broadcastChanges();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
        if (containerMenu != inventoryMenu) containerMenu.broadcastChanges();
    }

    // ----- menus

    public void initMenu(AbstractContainerMenu menu) { menu.setSynchronizer(containerSynchronizer); }

    @Override public OptionalInt openMenu(@Nullable MenuProvider menu) { return openMenu(menu, (Consumer<RegistryFriendlyByteBuf>) null); }

    // Creates the menu under the next container id (1..100), opens the client screen with the extra data, then syncs it.
    @Override public OptionalInt openMenu(@Nullable MenuProvider provider, @Nullable Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf extraData = new RegistryFriendlyByteBuf(registryAccess());
        if (extraDataWriter != null) extraDataWriter.accept(extraData);
        ClientPacketListener client = client();
        if (client != null) client.handleOpenScreen(menu.containerId, menu.getType(), provider.getDisplayName(), extraData);
        initMenu(menu);
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    @Override public void closeContainer() {
        ClientPacketListener client = client();
        if (client != null) client.handleContainerClose(containerMenu.containerId);
        doCloseContainer();
    }

    // The server side of closing a menu (also what the client's close asks for).
    public void doCloseContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    // ----- chat, commands, drops, teleports

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(server, this); }

    @Override public void displayClientMessage(Component message, boolean overlay) {
        ClientPacketListener client = client();
        if (client != null) client.handleSystemChat(message, overlay);
        else messages.add(message);
    }

    @Override public void sendSystemMessage(Component message) { displayClientMessage(message, false); }

    @Override @Nullable public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        ItemEntity item = super.drop(stack, dropAround, includeThrowerName);
        if (item != null) level().addFreshEntity(item);
        return item;
    }

    @Override public void teleportTo(double x, double y, double z) { connection.teleport(x, y, z, getYRot(), getXRot()); }

    // Moves the player, to another level when asked (PlayerChangedDimensionEvent follows).
    public void teleportTo(ServerLevel newLevel, double x, double y, double z, float yRot, float xRot) {
        ServerLevel old = serverLevel();
        if (newLevel != old) {
            setLevel(newLevel);
            gameMode.setLevel(newLevel);
            newLevel.addFreshEntity(this);
        }
        connection.teleport(x, y, z, yRot, xRot);
        if (newLevel != old) NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, old.dimension(), newLevel.dimension()));
    }
}
