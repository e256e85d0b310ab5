/*
 * Carries a block position and action code from client to server, and on the server toggles the
 * lock on a deep-storage factory block. The handler runs on the main server thread and rejects the
 * packet unless the action is 0, the player stands within 8 blocks of the block's centre, and
 * Access permits use. The toggled state is synced back to clients and reported in the action bar.
 */
package dev.telsaria;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client-to-server block interaction actions, validated on the server. */
@EventBusSubscriber(modid = "factory_works", bus = EventBusSubscriber.Bus.MOD)
public record InteractionActions(BlockPos pos, int action) implements CustomPacketPayload {
    public static final Type<InteractionActions> TYPE = new Type<>(TelsaRia.id("interaction"));
    /**
     * Writes the position and then the action as a var-int; the decoder reads them in the same
     * order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, InteractionActions> CODEC = StreamCodec.of((buffer, packet) -> { buffer.writeBlockPos(packet.pos); buffer.writeVarInt(packet.action); }, buffer -> new InteractionActions(buffer.readBlockPos(), buffer.readVarInt()));
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    @SubscribeEvent public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToServer(TYPE, CODEC, (packet, context) -> context.enqueueWork(() -> {
            // 64 is the squared distance, so the limit is 8 blocks. Action codes other than 0 are
            // ignored.
            if (!(context.player() instanceof ServerPlayer player) || packet.action != 0 || player.distanceToSqr(packet.pos.getCenter()) > 64 || !Access.mayUse(player, player.serverLevel(), packet.pos)) return;
            if (player.level().getBlockEntity(packet.pos) instanceof FactoryEntity be && be.kind == TelsaRia.Kind.DEEP) {
                // sync() pushes the new lock state to clients before the player is told the
                // result.
                be.deep.locked = !be.deep.locked; be.sync(); player.displayClientMessage(Component.literal(be.deep.locked ? "Storage locked" : "Storage unlocked"), true);
            }
        }));
    }
}
