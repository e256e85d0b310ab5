/*
 * An item that works as a bucket, either empty or bound to one fluid, against fluid-handler blocks
 * in useOn and against the world in use. The empty variant takes exactly one bucket (1000) of
 * water or lava and is swapped for a bottomless item looked up in PelmeRix.EXTRA. Filled variants
 * place their fluid without being used up, and each placement costs xpCost experience points
 * unless the player is in creative mode. Server players must pass Hooks.mayEdit before anything
 * changes. Tank work simulates first, then executes on the server and throws if the two amounts
 * differ.
 */
package dev.pelmerix;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public final class AlloyBucket extends BucketItem {
    /**
     * Fluids.EMPTY marks the collecting variant; any other value is the fluid this bucket puts
     * out.
     */
    private final Fluid source;

    public AlloyBucket(Fluid source) {
        super(source, new Item.Properties().stacksTo(1));
        this.source = source;
    }

    /**
     * Lava uses the lava cost; every other source, EMPTY included, uses the water cost, though the
     * empty variant never charges.
     */
    public int xpCost() {
        return source == Fluids.LAVA ? Config.LAVA_BUCKET_COST.get() : Config.WATER_BUCKET_COST.get();
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        var player = context.getPlayer();
        // With no player there is nobody to charge or check, so the click passes on.
        if (player == null) {
            return InteractionResult.PASS;
        }
        // Only blocks exposing a fluid handler are handled here; everything else falls through.
        IFluidHandler tank = context.getLevel().getCapability(Capabilities.FluidHandler.BLOCK, context.getClickedPos(), context.getClickedFace());
        if (tank == null) {
            return InteractionResult.PASS;
        }
        // Only server players are checked, so the client goes on to predict the result.
        if (player instanceof ServerPlayer serverPlayer && !Hooks.mayEdit(serverPlayer, serverPlayer.serverLevel(), context.getClickedPos())) {
            return InteractionResult.FAIL;
        }
        if (source == Fluids.EMPTY) {
            // Empty bucket against a tank: drain exactly one bucket of water or lava.
            FluidStack pull = tank.drain(1000, IFluidHandler.FluidAction.SIMULATE);
            // && binds tighter than ||, so this reads amount != 1000 || (not water and not lava).
            if (pull.getAmount() != 1000 || pull.getFluid() != Fluids.WATER && pull.getFluid() != Fluids.LAVA) {
                return InteractionResult.FAIL;
            }
            if (!context.getLevel().isClientSide) {
                // Draining the simulated stack and demanding 1000 back keeps the player from
                // getting a full bucket for a partial drain.
                FluidStack drained = tank.drain(pull, IFluidHandler.FluidAction.EXECUTE);
                if (drained.getAmount() != 1000) {
                    throw new IllegalStateException("Fluid handler changed during bucket transaction");
                }
                player.setItemInHand(context.getHand(), filled(pull.getFluid()));
            }
            return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
        }
        // Read as (not creative and too little XP) || simulated fill below 1000; the client checks
        // this against its own copy of the XP.
        if (!player.isCreative() && Util.xp(player) < xpCost()
                || tank.fill(new FluidStack(source, 1000), IFluidHandler.FluidAction.SIMULATE) != 1000) {
            return InteractionResult.FAIL;
        }
        if (!context.getLevel().isClientSide) {
            int filled = tank.fill(new FluidStack(source, 1000), IFluidHandler.FluidAction.EXECUTE);
            if (filled != 1000) {
                throw new IllegalStateException("Fluid handler changed during bucket transaction");
            }
            if (!player.isCreative()) {
                // A negative amount takes the cost away from the player.
                player.giveExperiencePoints(-xpCost());
            }
        }
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }

    private static ItemStack filled(Fluid fluid) {
        // Anything that is not lava maps to the water item; only water or lava reach this point.
        return new ItemStack((ItemLike) PelmeRix.EXTRA.get(fluid == Fluids.LAVA ? "bottomless_lava_bucket" : "bottomless_water_bucket").get());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The empty variant traces source fluids so that it can hit them, while filled ones ignore
        // fluid and hit the solid block behind it.
        BlockHitResult result = getPlayerPOVHitResult(level, player, source == Fluids.EMPTY ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE);
        if (result.getType() != HitResult.Type.BLOCK) {
            return InteractionResultHolder.pass(stack);
        }
        BlockPos position = result.getBlockPos();
        // By default fluid goes into the neighbour on the hit face, not into the clicked block.
        BlockPos target = position.relative(result.getDirection());
        if (!level.mayInteract(player, position) || !player.mayUseItemAt(target, result.getDirection(), stack)
                || player instanceof ServerPlayer serverPlayer && !Hooks.mayEdit(serverPlayer, serverPlayer.serverLevel(), position)) {
            return InteractionResultHolder.fail(stack);
        }
        if (source == Fluids.EMPTY) {
            BlockState state = level.getBlockState(position);
            FluidState fluid = state.getFluidState();
            // Only a water or lava source inside a BucketPickup block can be taken.
            if (!fluid.isSource() || fluid.getType() != Fluids.WATER && fluid.getType() != Fluids.LAVA
                    || !(state.getBlock() instanceof BucketPickup pickup)) {
                return InteractionResultHolder.fail(stack);
            }
            // The client reports success without picking up; the server does the actual removal.
            if (level.isClientSide) {
                return InteractionResultHolder.success(stack);
            }
            // An empty result means the pickup failed, so no bucket is handed out.
            if (pickup.pickupBlock(player, level, position, state).isEmpty()) {
                return InteractionResultHolder.fail(stack);
            }
            // The returned stack replaces the held one, and whatever pickupBlock returned is
            // dropped.
            return InteractionResultHolder.success(filled(fluid.getType()));
        }
        if (!player.isCreative() && Util.xp(player) < xpCost()) {
            return InteractionResultHolder.fail(stack);
        }
        // Water goes into a liquid-container block itself, for example to waterlog it; lava always
        // goes to the neighbour.
        if (source == Fluids.WATER && level.getBlockState(position).getBlock() instanceof LiquidBlockContainer) {
            target = position;
        }
        // target may now differ from the position checked above, so permission is checked again.
        if (player instanceof ServerPlayer serverPlayer && !Hooks.mayEdit(serverPlayer, serverPlayer.serverLevel(), target)) {
            return InteractionResultHolder.fail(stack);
        }
        if (!emptyContents(player, level, target, result, stack)) {
            return InteractionResultHolder.fail(stack);
        }
        // XP is charged only after placement has worked, and only on the server.
        if (!level.isClientSide && !player.isCreative()) {
            player.giveExperiencePoints(-xpCost());
        }
        // The same stack is returned, so the bucket stays filled for the next use.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
