/*
 * Carries a client request to open the remote crafting item held in a given inventory slot. It is
 * registered on the mod bus under payload protocol version "1" as play-to-server only. The handler
 * checks the player and slot again before calling RemoteCraftingItem.open.
 */
package dev.telsaria;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@EventBusSubscriber(modid = "factory_works", bus = EventBusSubscriber.Bus.MOD)
public record RemoteOpen(int slot) implements CustomPacketPayload {
    public static final Type<RemoteOpen> TYPE = new Type<>(TelsaRia.id("open_remote"));
    /**
     * The slot index travels as a VarInt.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RemoteOpen> CODEC = StreamCodec.of(
            (buffer, value) -> buffer.writeVarInt(value.slot), buffer -> new RemoteOpen(buffer.readVarInt()));

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    @SubscribeEvent public static void register(RegisterPayloadHandlersEvent event) {
        // enqueueWork moves the handling onto the main server thread, where inventory and world
        // access take place.
        event.registrar("1").playToServer(TYPE, CODEC, (packet, context) -> context.enqueueWork(() -> {
            // The slot comes from the client, so it is bounded from 0 through SLOT_OFFHAND before
            // getItem, and spectators or dead players are ignored.
            if (!(context.player() instanceof ServerPlayer player) || player.isSpectator() || !player.isAlive() || packet.slot < 0 || packet.slot > Inventory.SLOT_OFFHAND) return;
            ItemStack stack = player.getInventory().getItem(packet.slot);
            // The item in that slot is checked again, so only a remote crafting item can open a
            // menu.
            if (stack.getItem() instanceof RemoteCraftingItem) RemoteCraftingItem.open(player, stack, packet.slot);
        }));
    }
}
