/*
 * An item that stacks to one and links to a single Autocrafter so the player can open its monitor
 * menu from anywhere. Sneak-using it on an Autocrafter binds the link through StorageLink.
 * Sneak-using it in the air clears the link. A plain use calls target, which reads the stored
 * dimension, position and identity and re-checks the machine and the player's permission before
 * opening a MonitorMenu.
 */
package dev.telsaria;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class NetworkMonitorItem extends Item {
    public NetworkMonitorItem() { super(new Item.Properties().stacksTo(1)); }

    @Override
    public InteractionResult useOn(UseOnContext c) {
        // Returns PASS when there is no player, the player is not sneaking, or the block is not an
        // Autocrafter, so normal block interaction goes ahead.
        if (c.getPlayer() == null || !c.getPlayer().isShiftKeyDown()
            || !(c.getLevel().getBlockEntity(c.getClickedPos()) instanceof FactoryEntity m) || m.kind != TelsaRia.Kind.AUTOCRAFTER)
            return InteractionResult.PASS;
        if (c.getPlayer() instanceof ServerPlayer p && Access.mayUse(p, p.serverLevel(), m.getBlockPos()))
            StorageLink.bind(c.getItemInHand(), m, p.getUUID());
        // The click is consumed even when Access.mayUse refuses and nothing is bound.
        return InteractionResult.sidedSuccess(c.getLevel().isClientSide());
    }

    /** Resolves a monitor's bound machine, rechecking its identity and the player's permission. */
    public static FactoryEntity target(ServerPlayer p, ItemStack s) {
        var root = s.getOrDefault(DataComponents.BLOCK_ENTITY_DATA, CustomData.EMPTY).copyTag();
        var tag = root.getCompound("StorageLink");
        // tryParse gives null for a blank or malformed string, so an unbound monitor stops here.
        var id = ResourceLocation.tryParse(tag.getString("Dimension"));
        if (id == null || !tag.hasUUID("Identity")) return null;
        ServerLevel level = p.server.getLevel(ResourceKey.create(Registries.DIMENSION, id));
        var pos = BlockPos.of(tag.getLong("Position"));
        // The identity check rejects a different Autocrafter placed at the same spot, and only
        // loaded chunks are inspected.
        if (level == null || !level.hasChunkAt(pos) || !(level.getBlockEntity(pos) instanceof FactoryEntity m)
            || m.kind != TelsaRia.Kind.AUTOCRAFTER || !m.identity.equals(tag.getUUID("Identity")) || !Access.mayUse(p, level, pos))
            return null;
        return m;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack s = player.getItemInHand(hand);
        if (player instanceof ServerPlayer p) {
            if (p.isShiftKeyDown()) StorageLink.clear(s);
            else {
                FactoryEntity m = target(p, s);
                if (m == null) p.displayClientMessage(Component.literal("Shift-right-click a loaded Autocrafter to bind"), true);
                else {
                    // The anchor is the inventory slot holding the monitor: the selected hotbar
                    // index for the main hand, otherwise the offhand slot. It is also written to
                    // the open buffer so the client builds its menu with the same slot.
                    int anchor = hand == InteractionHand.MAIN_HAND ? p.getInventory().selected : Inventory.SLOT_OFFHAND;
                    p.openMenu(new SimpleMenuProvider((id, inv, x) -> new MonitorMenu(id, inv, m, anchor), getName(s)),
                        b -> b.writeVarInt(anchor));
                }
            }
        }
        return InteractionResultHolder.sidedSuccess(s, level.isClientSide());
    }
}
