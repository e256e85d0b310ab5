// Stand-in for Minecraft 1.21.1: the server end of a player's connection; in-process, it moves the player on teleports and hands packets to the client.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.player = player;
        player.connection = this;
    }

    /** Stand-in transport: a packet for the player whose client runs here is handled by that client at once. */
    @SuppressWarnings("unchecked")
    public void send(Packet<?> packet) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null && minecraft.player != null && minecraft.player.getUUID().equals(player.getUUID()))
            ((Packet<ClientPacketListener>) packet).handle(minecraft.getConnection());
    }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.absMoveTo(x, y, z, yRot, xRot);
    }
}
