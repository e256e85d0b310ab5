// Stand-in for NeoForge 21.1: the registered payload types, and the in-process transport that hands a sent payload,
// encoded and decoded through its stream codec, to its handler on the other side.
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class NetworkRegistry {
    private static final Logger LOGGER = LoggerFactory.getLogger(NetworkRegistry.class);
    private static final Map<ResourceLocation, Registration> PAYLOADS = new LinkedHashMap<>();

    private record Registration(PacketFlow flow, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec,
                                IPayloadHandler<?> handler) {
    }

    private NetworkRegistry() {
    }

    static synchronized void register(CustomPacketPayload.Type<?> type, PacketFlow flow,
                                      StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler) {
        if (PAYLOADS.containsKey(type.id())) throw new IllegalStateException("Payload " + type.id() + " is already registered");
        PAYLOADS.put(type.id(), new Registration(flow, codec, handler));
    }

    // Stand-in: the ids of all registered payload types, in registration order (for the loader's report).
    public static synchronized List<ResourceLocation> getRegisteredPayloadIds() {
        return new ArrayList<>(PAYLOADS.keySet());
    }

    // Stand-in transport: to the server the handler gets the ServerPlayer of the local client's player; to a client,
    // the local player when it is the target (a payload for a player without a client here is encoded and dropped).
    @SuppressWarnings("unchecked")
    public static void send(PacketFlow flow, CustomPacketPayload payload, @Nullable ServerPlayer target) {
        ResourceLocation id = payload.type().id();
        Registration registration;
        synchronized (NetworkRegistry.class) {
            registration = PAYLOADS.get(id);
        }
        if (registration == null) throw new UnsupportedOperationException("Payload " + id + " is not registered");
        if (registration.flow != flow)
            throw new UnsupportedOperationException("Payload " + id + " may not be sent to the "
                    + (flow == PacketFlow.SERVERBOUND ? "server" : "client"));
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) throw new IllegalStateException("Cannot send payload " + id + ": no server is running");
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) registration.codec;
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(server.registryAccess());
        codec.encode(buffer, payload);
        CustomPacketPayload received = codec.decode(buffer);
        if (buffer.isReadable())
            throw new IllegalStateException("Payload " + id + " was larger than expected, found " + buffer.readableBytes() + " bytes extra");
        Minecraft minecraft = Minecraft.getInstance();
        Player receiver;
        if (flow == PacketFlow.SERVERBOUND) {
            if (minecraft == null || minecraft.player == null) throw new IllegalStateException("Cannot send payload " + id + ": not connected");
            receiver = server.getPlayerList().getPlayer(minecraft.player.getUUID());
            if (receiver == null) throw new IllegalStateException("Cannot send payload " + id + ": the player is not on the server");
        } else {
            if (minecraft == null || minecraft.player == null || target == null || !minecraft.player.getUUID().equals(target.getUUID())) return;
            receiver = minecraft.player;
        }
        ((IPayloadHandler<CustomPacketPayload>) registration.handler).handle(received, new Context(receiver, id));
    }

    private record Context(Player player, ResourceLocation id) implements IPayloadContext {
        /**
         * The task runs at once on the calling thread; NeoForge hands it to the receiving side's
         * main thread.
         */
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            try {
                task.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                LOGGER.error("Failed to process a synchronized task of the payload: {}", id, e);
                return CompletableFuture.failedFuture(e);
            }
        }
    }
}
