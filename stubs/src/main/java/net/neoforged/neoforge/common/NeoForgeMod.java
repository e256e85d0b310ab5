// Stand-in for NeoForge 21.1: NeoForge's own milk fluid, registered once a mod enables it (it has no block).
package net.neoforged.neoforge.common;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.registries.DeferredHolder;

public class NeoForgeMod {
    public static final DeferredHolder<Fluid, Fluid> MILK = DeferredHolder.create(
            ResourceKey.create(Registries.FLUID, ResourceLocation.fromNamespaceAndPath("neoforge", "milk")));
    private static boolean milkEnabled;

    public static synchronized void enableMilkFluid() {
        if (milkEnabled) return;
        milkEnabled = true;
        // Registers immediately as one fluid that is both its own source and flowing form, whereas
        // NeoForge registers separate source and flowing milk fluids.
        Registry.register(BuiltInRegistries.FLUID, MILK.getId(), new FlowingFluid() {
            @Override public Fluid getSource() { return this; }

            @Override public Fluid getFlowing() { return this; }

            @Override public boolean isSource(FluidState state) { return true; }

            @Override protected BlockState createLegacyBlock(FluidState state) { return Blocks.AIR.defaultBlockState(); }
        });
    }
}
