/*
 * Runs the placed portal and nexus orb blocks. Each block keeps a single-count copy of the item
 * that placed it in its PortalEntity. On placement, that item's network id or route link is
 * registered with PortalRoutes at the block's global position. When the block is removed, the same
 * data is unregistered. Using the block without an item either travels to the route's other end or
 * opens the nexus menu. Drops and pick-block return the stored item, so its link data survives
 * being mined.
 */
package dev.cyvaren;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class PortalBlock extends BaseEntityBlock {
    public static final MapCodec<PortalBlock> CODEC = simpleCodec(PortalBlock::new);

    public PortalBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Outline is a cube 12 units wide, inset 2 units from each face of the 16-unit block
        // space.
        return Block.box(2, 2, 2, 14, 14, 14);
    }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PortalEntity(pos, state);
    }

    @Override public void setPlacedBy(Level level, BlockPos pos, BlockState state,
                                      LivingEntity placer, ItemStack stack) {
        // Server-only, and requires the block entity to exist already; otherwise nothing is
        // registered or stored.
        if (level instanceof ServerLevel world && level.getBlockEntity(pos) instanceof PortalEntity orb) {
            PortalRoutes data = PortalRoutes.get(world.getServer());
            // A one-item copy, so the stored item is separate from the placer's stack and carries
            // the same custom data.
            ItemStack item = stack.copyWithCount(1);
            if (state.is(CyvaRen.NEXUS.get())) {
                UUID id = PortalItem.network(item);
                // A nexus item with no network id gets a fresh random one, written into the stored
                // copy so later reads of orb.item() return the same id.
                if (id == null) { id = UUID.randomUUID(); PortalItem.network(item, id); }
                // Placed without a placer and no known network: only store the item.
                if (placer == null && data.network(id) == null) {
                    orb.item(item); return;
                }
                // With no placer, the existing network's owner is reused; data.network(id) cannot
                // be null here because of the early return above. If placeNetwork refuses, the
                // method returns before orb.item, so the block keeps no item and its drop falls
                // back to a plain item.
                if (!data.placeNetwork(id, placer == null ? data.network(id).owner() : placer.getUUID(),
                        GlobalPos.of(world.dimension(), pos))) return;
            } else {
                PortalRoutes.Link link = PortalItem.link(item);
                // An unlinked portal item skips registration and is simply stored; a rejected link
                // leaves the block without an item.
                if (link != null && !data.place(link, GlobalPos.of(world.dimension(), pos))) return;
            }
            orb.item(item);
        }
    }

    @Override protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level world, BlockPos pos,
                                                       Player player, InteractionHand hand, BlockHitResult hit) {
        if (!player.isShiftKeyDown() && stack.is(CyvaRen.PORTAL_ITEM.get())
                && world.getBlockEntity(pos) instanceof PortalEntity orb) {
            // The client reports success without acting; on the server the result of pair decides.
            // Shift-use falls through to super, which leaves room for the item's own placement
            // path.
            return player instanceof ServerPlayer p ? (PortalItem.pair(p, stack, orb) == InteractionResult.SUCCESS
                    ? ItemInteractionResult.SUCCESS : ItemInteractionResult.FAIL) : ItemInteractionResult.SUCCESS;
        }
        return super.useItemOn(stack, state, world, pos, player, hand, hit);
    }

    @Override protected InteractionResult useWithoutItem(BlockState state, Level world, BlockPos pos,
                                                         Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer p && world.getBlockEntity(pos) instanceof PortalEntity orb) {
            if (!state.is(CyvaRen.NEXUS.get())) {
                PortalRoutes.Link link = PortalItem.link(orb.item());
                PortalRoutes data = PortalRoutes.get(p.server);
                // The route's recorded position for this end must equal this orb's location; a
                // link whose end is registered elsewhere, or nowhere, is treated as unlinked.
                if (link == null || !orb.location().equals(data.position(link))) return PortalItem.fail(p, "This orb is not linked.");
                return PortalTravel.travel(p, link.other()) ? InteractionResult.SUCCESS : InteractionResult.FAIL;
            }
            NexusMenu.open(p, orb);
        }
        // Reached on the client, for non-server players, and after the nexus menu opens.
        return InteractionResult.sidedSuccess(world.isClientSide());
    }

    @Override protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Skipped when the new state is still this block, so a state-only change keeps the
        // registration.
        if (!state.is(next.getBlock()) && level instanceof ServerLevel world
                && level.getBlockEntity(pos) instanceof PortalEntity orb) {
            PortalRoutes data = PortalRoutes.get(world.getServer());
            UUID id = PortalItem.network(orb.item());
            // Network and link are each unregistered independently, whichever ones the stored item
            // carries.
            if (id != null) data.removeNetwork(id, orb.location());
            PortalRoutes.Link link = PortalItem.link(orb.item());
            if (link != null) data.remove(link, orb.location());
        }
        super.onRemove(state, level, pos, next, moving);
    }

    @Override protected List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
        // The stored item drops with its custom data intact; an empty or missing entity drops a
        // fresh item matching the block kind.
        return builder.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof PortalEntity orb && !orb.item().isEmpty()
                ? List.of(orb.item())
                : List.of(new ItemStack(state.is(CyvaRen.NEXUS.get()) ? CyvaRen.NEXUS_ITEM.get() : CyvaRen.PORTAL_ITEM.get()));
    }

    @Override public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        // Pick-block yields the stored item with its link data, or nothing when no PortalEntity is
        // present.
        return level.getBlockEntity(pos) instanceof PortalEntity orb ? orb.item() : ItemStack.EMPTY;
    }
}
