/*
 * Registers an item that, when used on the server, sends its user an Open packet; the client hands
 * that packet's token to the replaceable open callback. The server also accepts Move packets that
 * let anyone carrying the item edit their own inventory outside normal menu rules. Each Move is
 * decoded, queued onto the main thread, vetted and applied by move, and then the cursor and slots
 * are resynced to the client through sync. State shared across these paths is the static ITEM
 * handle and the open callback.
 */
package dev.daldalor.cheat;

import java.util.ArrayList;
import java.util.function.IntConsumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Cheated recipe tree item and its packets; holders may move items freely and take items from the creative search tab. */
@EventBusSubscriber(modid = "recipe_tree", bus = EventBusSubscriber.Bus.MOD)
public final class CheatedTree {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("recipe_tree");
    public static final DeferredItem<Item> ITEM = ITEMS.register("cheated_recipe_tree",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)) {
                @Override public InteractionResultHolder<net.minecraft.world.item.ItemStack> use(Level level, Player player,
                        InteractionHand hand) {
                    // Refuses when the stack in that hand is not this item.
                    if (!player.getItemInHand(hand).is(this)) {
                        return InteractionResultHolder.fail(player.getItemInHand(hand));
                    }
                    // Only the server side sends Open, always with token 0. Both sides still
                    // report sidedSuccess, so the client also treats the use as successful.
                    if (player instanceof ServerPlayer sp) {
                        PacketDistributor.sendToPlayer(sp, new Open(0));
                    }
                    return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
                }
            });
    /**
     * Client hook run on the main thread for each Open packet. It does nothing by default, so the
     * packet is ignored until something assigns a handler; assigning it replaces the previous
     * handler.
     */
    public static IntConsumer open = token -> {};

    public static boolean possesses(Player player) {
        // Compares a fresh default stack against the inventory, so access depends only on carrying
        // a matching copy somewhere, not on which slot it is in.
        return player.getInventory().contains(new ItemStack(ITEM.get()));
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("recipe_tree", path);
    }

    @SubscribeEvent
    public static void tab(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(ITEM);
        }
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Both payloads are registered under protocol version "2".
        PayloadRegistrar registrar = event.registrar("2");
        // Handlers are queued with enqueueWork so that the callback and the inventory edits run on
        // the main thread rather than the network thread.
        registrar.playToClient(Open.TYPE, Open.CODEC, (payload, context) -> context.enqueueWork(() -> open.accept(payload.token)));
        registrar.playToServer(Move.TYPE, Move.CODEC, (payload, context) -> context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer sp) {
                move(sp, payload);
            }
        }));
    }

    /** Applies a move requested by a player holding the cheated tree; returns whether anything changed. */
    public static boolean move(ServerPlayer player, Move move) {
        // Requires that only the player's own inventory screen is open, so slot indices and the
        // cursor stack refer to the player inventory and no other container.
        if (player.isSpectator() || !possesses(player) || player.containerMenu != player.inventoryMenu) {
            return false;
        }
        ItemStack carried = player.containerMenu.getCarried();
        // -2 deletes the carried stack
        if (move.slot == -2) {
            // Nothing to delete, or the cursor holds the tree itself, which is never destroyed
            // this way.
            if (carried.isEmpty() || carried.is(ITEM.get())) {
                return false;
            }
            player.containerMenu.setCarried(ItemStack.EMPTY);
            sync(player);
            return true;
        }
        // -3 puts the carried stack back into the inventory, dropping what does not fit
        if (move.slot == -3) {
            if (!carried.isEmpty()) {
                ItemStack rest = carried.copy();
                // add shrinks rest by whatever fits; only the remainder is dropped into the world.
                player.getInventory().add(rest);
                if (!rest.isEmpty()) {
                    player.drop(rest, false);
                }
                player.containerMenu.setCarried(ItemStack.EMPTY);
            }
            // Resyncs and reports success even when the cursor was already empty.
            sync(player);
            return true;
        }
        if (move.slot >= 0) {
            // Accepts only indices 0 to 35, the main inventory and hotbar; armor and offhand are
            // out of reach.
            if (move.slot >= 36) {
                return false;
            }
            ItemStack stored = player.getInventory().getItem(move.slot);
            // The tree can never be swapped, merged or deleted through a slot move, whether it is
            // in the slot or on the cursor.
            if (stored.is(ITEM.get()) || carried.is(ITEM.get())) {
                return false;
            }
            // With stack set, a slot move deletes the slot's contents, and an empty slot counts as
            // a refusal.
            if (move.stack) {
                if (stored.isEmpty()) {
                    return false;
                }
                player.getInventory().setItem(move.slot, ItemStack.EMPTY);
            } else if (!carried.isEmpty() && !stored.isEmpty() && ItemStack.isSameItemSameComponents(carried, stored)) {
                // Merges up to the stored stack's limit. For example, carrying 20 onto 50 of a
                // 64-item stack moves 14, leaving 64 stored and 6 on the cursor.
                int amount = Math.min(carried.getCount(), stored.getMaxStackSize() - stored.getCount());
                stored.grow(amount);
                carried.shrink(amount);
            } else {
                // Otherwise the slot and cursor swap, which also covers picking up from or placing
                // into an empty slot.
                player.getInventory().setItem(move.slot, carried.copy());
                player.containerMenu.setCarried(stored.copy());
            }
            sync(player);
            return true;
        }
        // -1 takes a new item that matches the default instance or an entry of the creative search tab
        if (carried.isEmpty() && move.slot == -1 && !move.item.isEmpty()
                && move.item.isItemEnabled(player.level().enabledFeatures())) {
            // Rebuilds the tab contents for the current features and operator permission, so the
            // search tab only offers what this player could see.
            CreativeModeTabs.tryRebuildTabContents(player.level().enabledFeatures(), player.canUseGameMasterBlocks(), player.registryAccess());
            ItemStack match = null;
            ItemStack prototype = move.item.getItem().getDefaultInstance();
            // The default instance is checked first. If it does not match, the first equal entry
            // in the search tab is taken at count 1.
            if (ItemStack.isSameItemSameComponents(prototype, move.item)) {
                match = prototype;
            }
            if (match == null) {
                for (ItemStack stack : CreativeModeTabs.searchTab().getDisplayItems()) {
                    if (ItemStack.isSameItemSameComponents(stack, move.item)) {
                        match = stack.copyWithCount(1);
                        break;
                    }
                }
            }
            if (match == null) {
                return false;
            }
            // With stack set, one full stack goes into the inventory; otherwise a single item goes
            // onto the cursor.
            int amount = move.stack ? match.getMaxStackSize() : 1;
            ItemStack take = match.copyWithCount(amount);
            if (!move.stack) {
                player.containerMenu.setCarried(take);
                sync(player);
                return true;
            }
            // Works on copies so that a failed fill leaves the real inventory untouched; the take
            // is all or nothing.
            var inv = new ArrayList<>(player.getInventory().items.stream().map(ItemStack::copy).toList());
            ItemStack rest = take.copy();
            // first pass tops up matching stacks, second pass fills empty slots
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < 36 && !rest.isEmpty(); i++) {
                    ItemStack slot = inv.get(i);
                    if ((pass == 0 && slot.isEmpty()) || (pass == 1 && !slot.isEmpty())) {
                        continue;
                    }
                    if (slot.isEmpty() || ItemStack.isSameItemSameComponents(slot, rest)) {
                        // Caps each slot at 64. For example, 16 of a 16-stacking item meeting a
                        // slot holding 10 places 6, and the other 10 carry on to later slots.
                        int place = Math.min(rest.getCount(), Math.min(64, rest.getMaxStackSize()) - slot.getCount());
                        if (place > 0) {
                            if (slot.isEmpty()) {
                                inv.set(i, rest.copyWithCount(place));
                            } else {
                                slot.grow(place);
                            }
                            rest.shrink(place);
                        }
                    }
                }
            }
            // Anything left over means the full stack did not fit, so nothing is committed.
            if (!rest.isEmpty()) {
                return false;
            }
            for (int i = 0; i < 36; i++) {
                player.getInventory().setItem(i, inv.get(i));
            }
            player.getInventory().setChanged();
            player.containerMenu.broadcastChanges();
            return true;
        }
        return false;
    }

    private static void sync(ServerPlayer player) {
        player.getInventory().setChanged();
        player.containerMenu.broadcastChanges();
        // Sends the cursor stack explicitly, with window and slot -1, and advances the state id so
        // the client's view of the menu stays in step.
        player.connection.send(new ClientboundContainerSetSlotPacket(
                -1, player.containerMenu.incrementStateId(), -1, player.containerMenu.getCarried()));
    }

    public record Open(int token) implements CustomPacketPayload {
        public static final Type<Open> TYPE = new Type<>(id("open_cheated"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Open> CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, Open::token, Open::new);

        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * slot encodes the request: -1 takes item, -2 deletes the cursor, -3 returns the cursor to the
     * inventory, and 0 to 35 act on that slot. item is read only for -1, while stack switches
     * between single and full-stack behaviour.
     */
    public record Move(int slot, ItemStack item, boolean stack) implements CustomPacketPayload {
        public static final Type<Move> TYPE = new Type<>(id("cheated_move"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Move> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Move::slot, ItemStack.OPTIONAL_STREAM_CODEC, Move::item,
                ByteBufCodecs.BOOL, Move::stack, Move::new);

        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
