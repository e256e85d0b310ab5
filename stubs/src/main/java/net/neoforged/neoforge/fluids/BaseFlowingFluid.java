// Stand-in for NeoForge 21.1: a mod fluid whose type, forms, bucket and block are registry entries given as suppliers.
package net.neoforged.neoforge.fluids;

import java.util.function.Supplier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public abstract class BaseFlowingFluid extends FlowingFluid {
    private final Properties properties;

    protected BaseFlowingFluid(Properties properties) { this.properties = properties; }

    @Override public FluidType getFluidType() { return properties.fluidType.get(); }
    @Override public Fluid getSource() { return properties.still.get(); }
    @Override public Fluid getFlowing() { return properties.flowing.get(); }
    @Override public Item getBucket() { return properties.bucket == null ? Items.AIR : properties.bucket.get(); }

    @Override protected BlockState createLegacyBlock(FluidState state) {
        return properties.block == null ? Blocks.AIR.defaultBlockState() : properties.block.get().defaultBlockState().setValue(LiquidBlock.LEVEL, getLegacyLevel(state));
    }

    public static class Source extends BaseFlowingFluid {
        public Source(Properties properties) { super(properties); }

        @Override public boolean isSource(FluidState state) { return true; }
    }

    public static class Flowing extends BaseFlowingFluid {
        public Flowing(Properties properties) { super(properties); }

        @Override public boolean isSource(FluidState state) { return false; }
    }

    /**
     * Only bucket and block can be set here; NeoForge's Properties also sets slope find distance,
     * level decrease per block, tick rate and explosion resistance.
     */
    public static class Properties {
        private final Supplier<? extends FluidType> fluidType;
        private final Supplier<? extends Fluid> still, flowing;
        private Supplier<? extends Item> bucket;
        private Supplier<? extends LiquidBlock> block;

        public Properties(Supplier<? extends FluidType> fluidType, Supplier<? extends Fluid> still, Supplier<? extends Fluid> flowing) {
            this.fluidType = fluidType;
            this.still = still;
            this.flowing = flowing;
        }

        public Properties bucket(Supplier<? extends Item> bucket) { this.bucket = bucket; return this; }

        public Properties block(Supplier<? extends LiquidBlock> block) { this.block = block; return this; }
    }
}
