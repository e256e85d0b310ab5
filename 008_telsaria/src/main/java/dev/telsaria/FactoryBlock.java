/*
 * Serves as one block class for all machine kinds, with facing, active and heat kept in its state.
 * It creates a FactoryEntity and hands server and client ticks to it. useItemOn lets some held
 * items act on their own, while it applies pipe filters, spawn eggs and deep-storage deposits
 * itself. useWithoutItem opens the kind's menu or action after Access.mayUse allows it. Placing
 * records the owner and a solar item's power. Removal releases chunk loading and invalidates pipe
 * networks. Drops carry the entity's full save.
 */
package dev.telsaria;

import com.mojang.serialization.MapCodec;

import dev.telsaria.solar.SolarShieldItem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;

/** Every Factory Works machine; its kind and tier pick what its {@link FactoryEntity} does. */
public class FactoryBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * FactoryEntity.serverTick sets this from each tick's work() result.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");
    /** A solar shell block's heat: 0 cool, 1 warm, 2 hot. */
    public static final IntegerProperty HEAT = IntegerProperty.create("heat", 0, 2);
    public final TelsaRia.Kind kind;
    public final int tier;

    public FactoryBlock(TelsaRia.Kind kind, int tier, Properties properties) {
        super(properties);
        this.kind = kind;
        this.tier = tier;
        // The default state sets every property added in createBlockStateDefinition.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(ACTIVE, false).setValue(HEAT, 0));
    }

    /**
     * The codec always yields this same block instance.
     */
    @Override protected MapCodec<FactoryBlock> codec() { return MapCodec.unit(this); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, ACTIVE, HEAT); }

    /** Faces the placer. */
    @Override public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Takes the player's horizontal look direction and turns it around, so the machine's front
        // points back at the placer.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new FactoryEntity(pos, state); }

    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only this mod's entity type gets a ticker, and any other type gets null. The client tick
        // animates, and the server tick works.
        return type != TelsaRia.ENTITY.get() ? null : level.isClientSide ? (l, pos, s, entity) -> ((FactoryEntity) entity).clientTick()
                : (l, pos, s, entity) -> ((FactoryEntity) entity).serverTick();
    }

    /** Items that act on this block by their own use: fittings and the wireless link on a pipe, the shield on a sun, the mob bottle on a spawner. */
    private boolean itemActs(ItemStack held) {
        // A match makes useItemOn return SKIP_DEFAULT_BLOCK_INTERACTION, so the item's own use
        // runs instead of the block's. The spawner check compares the item's registry key as text.
        return kind == TelsaRia.Kind.PIPE && (held.getItem() instanceof PipeAttachmentItem || held.getItem() instanceof WirelessPipeItem)
                || kind == TelsaRia.Kind.SUN && held.getItem() instanceof SolarShieldItem
                || kind == TelsaRia.Kind.SPAWNER && BuiltInRegistries.ITEM.getKey(held.getItem()).toString().equals("everyday_works:mob_bottle");
    }

    @Override protected ItemInteractionResult useItemOn(ItemStack held, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (itemActs(held)) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        boolean filter = kind == TelsaRia.Kind.PIPE && held.getItem() instanceof PipeFilterItem, egg = kind == TelsaRia.Kind.SPAWNER && held.getItem() instanceof SpawnEggItem;
        // Anything other than a filter on a pipe, an egg on a spawner, or a non-empty stack on
        // deep storage passes on to useWithoutItem. An empty hand on deep storage therefore
        // reaches the deposit there.
        if (!filter && !egg && (kind != TelsaRia.Kind.DEEP || held.isEmpty())) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // On the client, or without permission, nothing is changed, but the result below is still
        // a sided success.
        if (player instanceof ServerPlayer server && level.getBlockEntity(pos) instanceof FactoryEntity be && Access.mayUse(server, server.serverLevel(), pos)) {
            if (egg) be.spawner.interact(server, held);
            else if (kind == TelsaRia.Kind.DEEP) be.deep.deposit(server, held);
            else {
                Direction side = fitting(be, hit);
                // Fails when the pipe has no fitting, or when the nearest fitting already holds a
                // filter.
                if (side == null || !be.pipe.filters[side.ordinal()].isEmpty()) return ItemInteractionResult.FAIL;
                // split(1) takes one item out of the player's held stack. sync then pushes the new
                // filter to clients.
                be.pipe.filters[side.ordinal()] = held.split(1);
                be.sync();
            }
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    /** The pipe's fitting nearest the clicked spot. */
    private static Direction fitting(FactoryEntity pipe, BlockHitResult hit) {
        // Only sides whose fitting is a PipeAttachmentItem count, and the result is null when
        // there are none. The strict comparison keeps the earlier side in Direction order on a
        // tie.
        Direction best = null;
        for (Direction side : Direction.values())
            if (pipe.pipe.fittings[side.ordinal()].getItem() instanceof PipeAttachmentItem && (best == null || distance(pipe, hit, side) < distance(pipe, hit, best))) best = side;
        return best;
    }

    private static double distance(FactoryEntity pipe, BlockHitResult hit, Direction side) {
        // Squared distance from the hit point to the centre of that side's face. For UP this is
        // the block centre plus (0, 0.5, 0).
        return hit.getLocation().distanceToSqr(pipe.getBlockPos().getCenter().add(side.getStepX() * .5, side.getStepY() * .5, side.getStepZ() * .5));
    }

    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client side does nothing here and reports success.
        if (!(player instanceof ServerPlayer server) || !(level.getBlockEntity(pos) instanceof FactoryEntity be)) return InteractionResult.sidedSuccess(level.isClientSide);
        if (!Access.mayUse(server, server.serverLevel(), pos)) return InteractionResult.FAIL;
        switch (kind) {
            case BOOK_SHOP -> server.openMenu(new SimpleMenuProvider((id, inventory, p) -> new BookShopMenu(id, inventory, be), be.getDisplayName()), buffer -> buffer.writeBlockPos(pos));
            case DOPPEL_CHEST -> server.openMenu(new SimpleMenuProvider((id, inventory, p) -> new MirrorMenu(id, inventory, be), be.getDisplayName()), buffer -> buffer.writeBlockPos(pos));
            case CRAFTING -> ConnectedCraftingMenu.open(server, be, -1);
            // Clicking a pipe with no fitting opens nothing but still reports success.
            case PIPE -> { Direction side = fitting(be, hit); if (side != null) PipeMenu.open(server, be, side); }
            case DEEP -> be.deep.deposit(server, ItemStack.EMPTY);
            // Other kinds open the entity itself as the menu, with the position written for the
            // client.
            default -> server.openMenu(be, buffer -> buffer.writeBlockPos(pos));
        }
        return InteractionResult.SUCCESS;
    }

    @Override public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        if (!(level.getBlockEntity(pos) instanceof FactoryEntity be)) return;
        // Without a placer, the owner stays unset.
        if (placer != null) be.owner = placer.getUUID();
        // A shield or sun takes its power from the placed item.
        if (kind == TelsaRia.Kind.SHIELD || kind == TelsaRia.Kind.SUN) be.solar.power = SolarShieldItem.power(stack);
        be.setChanged();
    }

    @Override protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Runs only when the block really changes. A state-only change, such as serverTick
        // toggling ACTIVE, keeps the same block and skips the chunk-loader release and the pipe
        // invalidation.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof FactoryEntity be) {
            be.chunkLoader.release();
            PipeNetwork.invalidate(level);
        }
        super.onRemove(state, level, pos, newState, moved);
    }

    /** The block's item carrying the machine's save; a shield's item also carries its sun. */
    @Override protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // The loot context may carry no block entity, and then a plain item drops without saved
        // data.
        FactoryEntity be = params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof FactoryEntity entity ? entity : null;
        ItemStack drop = be != null && kind == TelsaRia.Kind.SHIELD ? be.solarItem() : new ItemStack(this);
        // The full save goes onto the item, and loadAdditional applies it when the block is placed
        // again.
        if (be != null) BlockItem.setBlockEntityData(drop, TelsaRia.ENTITY.get(), be.saveWithoutMetadata(params.getLevel().registryAccess()));
        return List.of(drop);
    }
}
