// Stand-in for NeoForge 21.1: sends payloads to the server or to players (handed over in-process, see NetworkRegistry).
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Only these two targets exist; NeoForge also sends to all players, a dimension, nearby players
 * and entity trackers.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.send(PacketFlow.SERVERBOUND, payload, null);
        for (CustomPacketPayload p : payloads) NetworkRegistry.send(PacketFlow.SERVERBOUND, p, null);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.send(PacketFlow.CLIENTBOUND, payload, player);
        for (CustomPacketPayload p : payloads) NetworkRegistry.send(PacketFlow.CLIENTBOUND, p, player);
    }
}
