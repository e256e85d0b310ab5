/*
 * Defines two custom network payloads and registers their handlers. The client sends a Query; the
 * server answers with a Data payload whose JSON string comes from KnowledgeRepository.data for the
 * player's server. The client passes that string to the receiver consumer. Server replies are
 * rate-limited per player through tick counts kept in LAST, and both handlers defer their work
 * with enqueueWork.
 */
package dev.daldalor.knowledge;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "recipe_tree", bus = EventBusSubscriber.Bus.MOD)
public final class KnowledgePayloads {
    /**
     * Client-side sink for received JSON; the default does nothing, so Data arriving before this
     * is replaced is discarded.
     */
    public static Consumer<String> receiver = json -> {
    };
    /**
     * Tick count of each player's last answered query; weak keys drop an entry once its player
     * object is otherwise unreferenced.
     */
    private static final Map<ServerPlayer, Integer> LAST = new WeakHashMap<>();

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Both payloads share protocol version "1".
        PayloadRegistrar r = event.registrar("1");
        r.playToClient(Data.TYPE, Data.CODEC, (data, context) -> context.enqueueWork(() -> receiver.accept(data.json)));
        r.playToServer(Query.TYPE, Query.CODEC, (query, context) -> context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // At most one answer per player every 20 ticks
                if (player.tickCount - LAST.getOrDefault(player, -100) < 20) return;
                // The tick is stored only after the check passes, so ignored queries don't extend
                // the wait: with the default -100, a first query at tick 0 gives 100 and is
                // answered, and a second at tick 10 gives 10 and is dropped.
                LAST.put(player, player.tickCount);
                PacketDistributor.sendToPlayer(player, new Data(KnowledgeRepository.data(player.server)));
            }
        }));
    }

    public record Query(int token) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Query> TYPE =
                new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("recipe_tree", "knowledge_query"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Query> CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, Query::token, Query::new);
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record Data(String json) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Data> TYPE =
                new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("recipe_tree", "knowledge_data"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Data> CODEC =
                StreamCodec.composite(ByteBufCodecs.stringUtf8(900_000), Data::json, Data::new);
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
