// Stand-in for Minecraft 1.21.1: a fluid type (registered in BuiltInRegistries.FLUID).
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidType;

public abstract class Fluid {
    private static final FluidType VANILLA_TYPE = new FluidType(FluidType.Properties.create());
    private final Holder.Reference<Fluid> builtInRegistryHolder = BuiltInRegistries.FLUID.createIntrusiveHolder(this);

    public abstract FluidState defaultFluidState();

    public abstract boolean isSource(FluidState state);

    protected abstract BlockState createLegacyBlock(FluidState state);

    public boolean isSame(Fluid fluid) {
        return fluid == this;
    }

    // NeoForge gives each fluid a type; vanilla's are plain here (no light; density and viscosity steer no physics).
    public FluidType getFluidType() {
        return VANILLA_TYPE;
    }

    public Item getBucket() {
        return Items.AIR;
    }

    protected boolean isEmpty() {
        return false;
    }

    public Holder.Reference<Fluid> builtInRegistryHolder() {
        return builtInRegistryHolder;
    }
}
