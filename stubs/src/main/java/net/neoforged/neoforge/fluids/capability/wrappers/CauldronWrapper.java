// Stand-in for NeoForge 21.1: a cauldron seen as a one-bucket tank of water or lava.
package net.neoforged.neoforge.fluids.capability.wrappers;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class CauldronWrapper implements IFluidHandler {
    private final Level level;
    private final BlockPos pos;

    public CauldronWrapper(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    /**
     * Only the water and lava cauldrons count, and any water cauldron reports a full 1000 mB;
     * NeoForge reads registered cauldron contents and scales the amount by the fill level.
     */
    private Fluid content() {
        BlockState state = level.getBlockState(pos);
        return state.is(Blocks.WATER_CAULDRON) ? Fluids.WATER : state.is(Blocks.LAVA_CAULDRON) ? Fluids.LAVA : Fluids.EMPTY;
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return content() == Fluids.EMPTY ? FluidStack.EMPTY : new FluidStack(content(), 1000);
    }

    @Override
    public int getTankCapacity(int tank) {
        return 1000;
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        return stack.getFluid() == Fluids.WATER || stack.getFluid() == Fluids.LAVA;
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (content() != Fluids.EMPTY || resource.getAmount() < 1000 || !isFluidValid(0, resource)) return 0;
        if (action == FluidAction.EXECUTE)
            level.setBlock(pos, (resource.getFluid() == Fluids.WATER ? Blocks.WATER_CAULDRON : Blocks.LAVA_CAULDRON).defaultBlockState(), Block.UPDATE_ALL);
        return 1000;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        return resource.getFluid() == content() ? drain(resource.getAmount(), action) : FluidStack.EMPTY;
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        Fluid content = content();
        if (content == Fluids.EMPTY || maxDrain < 1000) return FluidStack.EMPTY;
        if (action == FluidAction.EXECUTE) level.setBlock(pos, Blocks.CAULDRON.defaultBlockState(), Block.UPDATE_ALL);
        return new FluidStack(content, 1000);
    }
}
