/*
 * Client-to-server payload that sends a book shop menu's container id and an offer index as two
 * varints, registered under protocol version "1". The handler runs the work on the main thread
 * through enqueueWork. It acts only when the player's open menu is a BookShopMenu with the same
 * container id and the index lies in 0..4095, and then hands the index to clickMenuButton.
 */
package dev.telsaria;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = "factory_works", bus = EventBusSubscriber.Bus.MOD)
public record BookSelect(int menu, int offer) implements CustomPacketPayload {
    public static final Type<BookSelect> TYPE = new Type<>(TelsaRia.id("book_selection"));
    public static final StreamCodec<RegistryFriendlyByteBuf, BookSelect> CODEC = StreamCodec.of(
    (buffer, value) -> { buffer.writeVarInt(value.menu); buffer.writeVarInt(value.offer); },
    buffer -> new BookSelect(buffer.readVarInt(), buffer.readVarInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToServer(TYPE, CODEC, (BookSelect payload, IPayloadContext context) -> context.enqueueWork(() -> {
            AbstractContainerMenu menu = context.player().containerMenu;
            // A packet for a menu the player has since closed or replaced fails the id check and
            // is dropped without any reply.
            if (menu instanceof BookShopMenu shop && shop.containerId == payload.menu
                    && payload.offer >= 0 && payload.offer < 4096) shop.clickMenuButton(context.player(), payload.offer);
        }));
    }
}
