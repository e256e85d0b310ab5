/*
 * Defines a client-to-server packet of four integers that asks the server to open the backpack,
 * toggle the torch or night vision, or cycle the selected module on an item in the open menu. It
 * is registered under protocol version 1, and its handler queues execute onto the server thread
 * for the sending player.
 */
package dev.cybernetics;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@EventBusSubscriber(modid = "cybernetics", bus = EventBusSubscriber.Bus.MOD)
public record Actions(int action, int menu, int slot, int direction) implements CustomPacketPayload {
    public static final Type<Actions> TYPE = new Type<>(Cybernetics.id("action"));
    public static final StreamCodec<RegistryFriendlyByteBuf, Actions> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, Actions::action,
            ByteBufCodecs.VAR_INT, Actions::menu,
            ByteBufCodecs.VAR_INT, Actions::slot,
            ByteBufCodecs.VAR_INT, Actions::direction,
            Actions::new);
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent e) {
        e.registrar("1").playToServer(TYPE, CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    if (context.player() instanceof ServerPlayer s)
                        execute(s, payload);
                }));
    }

    public static void execute(ServerPlayer p, Actions actions) {
        // Dead and spectating players are ignored, and action values other than 0 to 3 end without
        // effect.
        if (!p.isAlive() || p.isSpectator()) return;
        if (actions.action == 0) {
            BackpackMenu.open(p);
            return;
        }
        if (actions.action == 1 || actions.action == 2) {
            // Action 1 flips TorchOn and action 2 flips NightOn in the helmet's custom data, but
            // only when the helmet has the matching module.
            String f = actions.action == 1 ? "mining_torch" : "night_vision", key = actions.action == 1 ? "TorchOn" : "NightOn";
            ItemStack s = p.getItemBySlot(EquipmentSlot.HEAD);
            if (Cybernetics.level(s, f) == 0) return;
            CustomData.update(DataComponents.CUSTOM_DATA, s, tag -> tag.putBoolean(key, !tag.getBoolean(key)));
            p.getInventory().setChanged();
            return;
        }
        // Cycle the selected module on an item in the open menu
        if (actions.action != 3 || p.containerMenu.containerId != actions.menu || !p.containerMenu.stillValid(p)
                || actions.slot < 0 || actions.slot >= p.containerMenu.slots.size()) return;
        // The menu id must match the menu the player has open, so a packet meant for a menu that
        // has since closed does nothing.
        Slot slot = p.containerMenu.getSlot(actions.slot);
        if (!slot.mayPickup(p) || !slot.allowModification(p)) return;
        ItemStack host = slot.getItem();
        int count = Modules.contents(host).size();
        if (Cybernetics.piece(host) == null || count < 2) return;
        // A negative direction steps back and anything else steps forward, wrapping around:
        // selected 0, direction -1 and three modules gives 2.
        Modules.select(host, Math.floorMod(Modules.selected(host) + (actions.direction < 0 ? -1 : 1), count));
        slot.setChanged();
        p.containerMenu.broadcastChanges();
    }
}
