/*
 * Links a single-stack item to one crafting-type FactoryEntity and reopens that table's crafting
 * menu from anywhere. Sneak-using it on a crafting table the player may use writes the table's
 * identity, dimension and packed position into the stack's custom data. Sneak-using it in the air
 * removes those keys, and a plain use calls open, which RemoteOpen also calls. open resolves the
 * stored level and block entity again and checks matches, so it refuses any block entity whose
 * identity, dimension or position differs from the stored values.
 */
package dev.telsaria;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class RemoteCraftingItem extends Item {
    public RemoteCraftingItem() { super(new Properties().stacksTo(1)); }

    @SuppressWarnings("deprecation")
    static CompoundTag data(ItemStack stack) {
        // copyTag hands back a copy, so callers must write their edits back with set, as useOn and
        // use do.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    public static boolean matches(ItemStack stack, FactoryEntity table) {
        CompoundTag data = data(stack);
        // hasUUID is tested first so getUUID is only reached on a linked stack. All three stored
        // values must equal the table's current ones for a match.
        return stack.getItem() instanceof RemoteCraftingItem && data.hasUUID("TableIdentity")
                && data.getUUID("TableIdentity").equals(table.identity)
                && data.getString("Dimension").equals(table.getLevel().dimension().location().toString())
                && data.getLong("Position") == table.getBlockPos().asLong();
    }

    @Override public InteractionResult useOn(UseOnContext context) {
        // Linking happens only on the server and only while sneaking. Anything else passes, so the
        // block's own interaction can run.
        if (!(context.getPlayer() instanceof ServerPlayer player) || !player.isShiftKeyDown()) return InteractionResult.PASS;
        // The block entity must be a crafting-kind FactoryEntity, and the player must pass
        // Access.mayUse at the clicked position.
        if (!(context.getLevel().getBlockEntity(context.getClickedPos()) instanceof FactoryEntity table)
                || table.kind != TelsaRia.Kind.CRAFTING || !Access.mayUse(player, player.serverLevel(), context.getClickedPos())) return InteractionResult.PASS;
        // Starting from the existing tag keeps any other custom data keys on the stack.
        CompoundTag data = data(context.getItemInHand());
        data.putUUID("TableIdentity", table.identity);
        data.putString("Dimension", player.level().dimension().location().toString());
        data.putLong("Position", table.getBlockPos().asLong());
        context.getItemInHand().set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        player.displayClientMessage(Component.literal("Remote Crafting Table linked"), true);
        return InteractionResult.SUCCESS;
    }

    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player instanceof ServerPlayer server) {
            // Sneaking clears only the three link keys. Otherwise the slot handed to open is the
            // selected hotbar index for the main hand, for example 3, or Inventory.SLOT_OFFHAND
            // for the off hand.
            if (server.isShiftKeyDown()) {
                CompoundTag data = data(stack); data.remove("TableIdentity"); data.remove("Dimension"); data.remove("Position");
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
                server.displayClientMessage(Component.literal("Crafting link cleared"), true);
            } else open(server, stack, hand == InteractionHand.MAIN_HAND ? server.getInventory().selected : Inventory.SLOT_OFFHAND);
        }
        // sidedSuccess reports success on the client and consume on the server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    public static void open(ServerPlayer player, ItemStack stack, int inventorySlot) {
        CompoundTag data = data(stack);
        // tryParse yields null on text that is not a valid location, which turns into a null level
        // here rather than an exception.
        ResourceLocation location = ResourceLocation.tryParse(data.getString("Dimension"));
        ServerLevel level = location == null ? null : player.server.getLevel(ResourceKey.create(Registries.DIMENSION, location));
        BlockPos position = BlockPos.of(data.getLong("Position"));
        // hasChunkAt is tested before getBlockEntity, so only loaded chunks are looked up. Each
        // failed check gets the same message.
        if (level == null || !level.hasChunkAt(position) || !(level.getBlockEntity(position) instanceof FactoryEntity table)
                || table.kind != TelsaRia.Kind.CRAFTING || !matches(stack, table)) {
            player.displayClientMessage(Component.literal("Linked crafting table is unavailable"), true);
            return;
        }
        ConnectedCraftingMenu.open(player, table, inventorySlot);
    }
}
