// Stand-in for Minecraft 1.21.1: the players on the server; placeNewPlayer is the stand-in's join.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    // Stand-in join: a survival player in the overworld at 0.5, 64, 0.5 with its inventory menu synced.
    public ServerPlayer placeNewPlayer(GameProfile profile) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault());
        new ServerGamePacketListenerImpl(server, player);
        place(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    // The player made anew after death at the start's spawn; NeoForge's Clone event carries over what mods keep.
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData, Entity.RemovalReason reason) {
        players.remove(player);
        player.remove(reason);
        ServerPlayer fresh = new ServerPlayer(server, server.overworld(), player.getGameProfile(), ClientInformation.createDefault());
        new ServerGamePacketListenerImpl(server, fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, player, !keepAllPlayerData));
        place(fresh);
        return fresh;
    }

    // Into the overworld at the start's spawn, 0.5, 64, 0.5, its inventory menu synced.
    private void place(ServerPlayer player) {
        player.moveTo(0.5, 64.0, 0.5, 0.0F, 0.0F);
        players.add(player);
        server.overworld().addFreshEntity(player);
        player.initMenu(player.inventoryMenu);
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }

    public List<ServerPlayer> getPlayers() { return players; }

    public void op(GameProfile profile) { ops.add(profile.getId()); }

    public void deop(GameProfile profile) { ops.remove(profile.getId()); }

    public boolean isOp(GameProfile profile) { return ops.contains(profile.getId()); }

    // The border of each level follows the overworld's for its players; the stand-in's borders do not change, so nothing is sent.
    public void addWorldborderListener(ServerLevel level) { }

    @Nullable public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) if (player.getUUID().equals(uuid)) return player;
        return null;
    }
}
