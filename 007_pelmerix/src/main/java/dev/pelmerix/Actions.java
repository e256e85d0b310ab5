/*
 * Carries a small request from an open container screen to the server and carries it out there.
 * The codec writes and reads the four ints and the text in one fixed order. The registered handler
 * moves each decoded payload onto the server thread. There, execute checks the player and the open
 * menu before choosing a branch by the action code. Most branches act on one slot of the current
 * menu, and those branches end by broadcasting the menu's changes.
 */
package dev.pelmerix;

import java.util.ArrayList;
import java.util.Comparator;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = "everyday_works", bus = EventBusSubscriber.Bus.MOD)
public record Actions(int action, int menu, int slot, int value, String text) implements CustomPacketPayload {
    /**
     * Registered below together with CODEC; each payload reports it from type().
     */
    public static final Type<Actions> TYPE = new Type<>(PelmeRix.id("action"));
    // Action codes: 0 cycles the pouch selection, 1 opens a portable block, 2 quick-moves,
    // 3 searches, 4 sets the bank target, 5 sorts the clicked container.
    public static final StreamCodec<RegistryFriendlyByteBuf, Actions> CODEC = StreamCodec.of(
            (buffer, value) -> {
                buffer.writeVarInt(value.action);
                buffer.writeVarInt(value.menu);
                buffer.writeVarInt(value.slot);
                buffer.writeVarInt(value.value);
                // The text is capped at 256 characters on both write and read, so a longer string
                // is rejected by the buffer rather than shortened.
                buffer.writeUtf(value.text, 256);
            },
            buffer -> new Actions(
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readUtf(256)
            )
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Protocol version "1". The handler defers to the main server thread with enqueueWork
        // because execute reads and writes menus and items. A packet whose player is not a
        // ServerPlayer does nothing.
        event.registrar("1").playToServer(TYPE, CODEC, (message, context) -> context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer serverPlayer) {
                execute(serverPlayer, message);
            }
        }));
    }

    public static void execute(ServerPlayer player, Actions message) {
        // Drops any request from a spectator or dead player, or whose menu id differs from the
        // menu now open, so a packet sent for a screen that has since closed changes nothing.
        if (player.isSpectator() || !player.isAlive()
                || player.containerMenu.containerId != message.menu
                || !player.containerMenu.stillValid(player)) {
            return;
        }
        // Search and bank-target requests need no slot, so they are handled before the slot index
        // is checked. Search only acts while a SearchMenu is open, and reads the stack at that
        // menu's anchor in the player inventory.
        if (message.action == 3 && player.containerMenu instanceof SearchMenu menu) {
            CompassItem.search(player, player.getInventory().getItem(menu.anchor), message.text);
            return;
        }
        if (message.action == 4) {
            ItemStack stack = player.getMainHandItem();
            if (stack.getItem() instanceof BankItem bank && bank.tier >= 2) {
                CompoundTag tag = Util.tag(stack);
                // Tier 2 targets are clamped to -1..1 and higher tiers to -1..100, where -1 means
                // off; a value of 250 becomes 100 on a tier 3 bank.
                tag.putInt("Target", Mth.clamp(message.value, -1, bank.tier == 2 ? 1 : 100));
                Util.store(stack, tag);
            }
            return;
        }
        // Guards getSlot against an out-of-range index, since the index arrives in the packet.
        if (message.slot < 0 || message.slot >= player.containerMenu.slots.size()) {
            return;
        }
        Slot slot = player.containerMenu.getSlot(message.slot);
        if (!slot.mayPickup(player)) {
            return;
        }
        ItemStack stack = slot.getItem();
        if (message.action == 0) {
            if (!player.containerMenu.getCarried().isEmpty()
                    || !(stack.getItem() instanceof PouchItem)
                    || PouchItem.contents(stack).size() < 2) {
                return;
            }
            // Steps the selection by one in the direction of value's sign and wraps around: with
            // three contents and selection 0, a negative value gives floorMod(-1, 3) = 2.
            PouchItem.select(stack, Math.floorMod(PouchItem.selected(stack)
                    + (message.value < 0 ? -1 : 1), PouchItem.contents(stack).size()));
            slot.setChanged();
        } else if (message.action == 1) {
            // Portable blocks open only from a slot of the player's own inventory, and that slot's
            // container index is passed to the menu's open method as the anchor.
            if (slot.container != player.getInventory()) {
                return;
            }
            int anchor = slot.getContainerSlot();
            if (stack.is(PelmeRix.TABLE.get())) {
                PortableMenu.open(player, anchor);
            } else if (stack.is(PelmeRix.INCINERATOR.get())) {
                IncineratorMenu.open(player, anchor);
            } else if (stack.is((Item) PelmeRix.FURNACE.get())) {
                FurnaceMenu.open(player, anchor);
            }
        } else if (message.action == 5) {
            // Sorting is refused while an item is on the cursor. It is allowed only for the player
            // inventory, block entity containers and SimpleContainers.
            if (!player.containerMenu.getCarried().isEmpty()
                    || slot.container != player.getInventory()
                            && !(slot.container instanceof BaseContainerBlockEntity)
                            && !(slot.container instanceof SimpleContainer)) {
                return;
            }
            if (player.containerMenu instanceof FurnaceMenu
                    || player.containerMenu instanceof IncineratorMenu
                    || player.containerMenu instanceof PortableMenu) {
                return;
            }
            // Collects the active, pickable slots of the clicked container. For the player
            // inventory, only the hotbar (index below 9) or only the main grid (9 to 35) is taken,
            // matching the clicked slot's side, so indices of 36 and up are never touched.
            ArrayList<Slot> target = new ArrayList<>();
            for (Slot candidate : player.containerMenu.slots) {
                if (candidate.container == slot.container
                        && candidate.mayPickup(player)
                        && candidate.isActive()
                        && (candidate.container != player.getInventory() ? true
                                : candidate.getContainerSlot() < 9 == slot.getContainerSlot() < 9
                                        && candidate.getContainerSlot() < 36)) {
                    target.add(candidate);
                }
            }
            // Merges equal stacks up to their max size while copying: two stacks of 40 of an item
            // that stacks to 64 become 64 and 16, with the remainder added as a new entry.
            ArrayList<ItemStack> contents = new ArrayList<>();
            for (Slot candidate : target) {
                ItemStack value = candidate.getItem().copy();
                if (value.isEmpty()) {
                    continue;
                }
                for (ItemStack existing : contents) {
                    if (ItemStack.isSameItemSameComponents(existing, value)) {
                        int moved = Math.min(value.getCount(), existing.getMaxStackSize() - existing.getCount());
                        existing.grow(moved);
                        value.shrink(moved);
                    }
                }
                if (!value.isEmpty()) {
                    contents.add(value);
                }
            }
            // Orders stacks by registry id string, then aborts if the merged stacks need more
            // slots than were collected.
            contents.sort(Comparator.comparing(value -> BuiltInRegistries.ITEM.getKey(value.getItem()).toString()));
            if (contents.size() > target.size()) {
                return;
            }
            // Every placement is checked before any slot is written, so a sort that one slot
            // cannot hold leaves the container untouched.
            for (int i = 0; i < contents.size(); i++) {
                if (!target.get(i).mayPlace(contents.get(i)) || contents.get(i).getCount() > target.get(i).getMaxStackSize(contents.get(i))) {
                    return;
                }
            }
            // Writes the sorted stacks into the collected slots in menu order and empties the
            // rest.
            for (int i = 0; i < target.size(); i++) {
                target.get(i).set(i < contents.size() ? contents.get(i) : ItemStack.EMPTY);
            }
        } else if (message.action == 2) {
            if (!player.containerMenu.getCarried().isEmpty()) {
                return;
            }
            // Quick-move reuses the open menu's own shift-click logic on the requested slot.
            player.containerMenu.quickMoveStack(player, message.slot);
        }
        // Sends the changed slots to the client.
        player.containerMenu.broadcastChanges();
    }
}
