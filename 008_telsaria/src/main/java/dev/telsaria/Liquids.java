/*
 * Registers two placeable fluids, liquid XP and atomic soup. Each has a fluid type, source and
 * flowing variants, a bucket item and a liquid block. The pieces are wired through deferred
 * holders: the source and flowing fluids get a properties object naming the type, both fluid
 * variants, the bucket and the block. Those properties are built inside registration suppliers,
 * after every static holder exists. Buckets and blocks go into the main mod's item and block
 * registers, while types and fluids use the two registers declared here, which must be registered
 * on the mod event bus for any of these entries to appear.
 */
package dev.telsaria;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class Liquids {
    public static final DeferredRegister<FluidType> TYPES = DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "factory_works");
    public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, "factory_works");

    /**
     * Same density and viscosity as vanilla water.
     */
    public static final DeferredHolder<FluidType, FluidType> XP_TYPE = TYPES.register("liquid_xp",
            () -> new FluidType(FluidType.Properties.create().descriptionId("fluid.factory_works.liquid_xp").density(1000).viscosity(1000)));
    /**
     * Source and flowing fluids each build their own properties from the same holders, so both
     * variants agree on type, bucket and block.
     */
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> XP = FLUIDS.register("liquid_xp",
            () -> new BaseFlowingFluid.Source(xpProperties()));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> XP_FLOW = FLUIDS.register("flowing_liquid_xp",
            () -> new BaseFlowingFluid.Flowing(xpProperties()));

    /**
     * The bucket stacks to 1, and when used as a crafting ingredient it leaves an empty vanilla
     * bucket behind.
     */
    public static final DeferredItem<Item> XP_BUCKET = TelsaRia.ITEMS.register("liquid_xp_bucket",
            () -> new BucketItem(XP.get(), new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1)));
    /**
     * Copies water's block behaviour; the cast is needed because LiquidBlock takes a FlowingFluid.
     */
    public static final DeferredBlock<LiquidBlock> XP_BLOCK = TelsaRia.BLOCKS.register("liquid_xp",
            () -> new LiquidBlock((FlowingFluid) XP.get(), BlockBehaviour.Properties.ofFullCopy(Blocks.WATER)));

    /**
     * Called only from the registration suppliers, so XP_BUCKET and XP_BLOCK are already assigned
     * even though they are declared after XP.
     */
    private static BaseFlowingFluid.Properties xpProperties() {
        return new BaseFlowingFluid.Properties(XP_TYPE, XP, XP_FLOW).bucket(XP_BUCKET).block(XP_BLOCK);
    }

    /**
     * Soup mirrors the XP setup: same physical values, its own ids and holders.
     */
    public static final DeferredHolder<FluidType, FluidType> SOUP_TYPE = TYPES.register("atomic_soup",
            () -> new FluidType(FluidType.Properties.create().descriptionId("fluid.factory_works.atomic_soup").density(1000).viscosity(1000)));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> SOUP = FLUIDS.register("atomic_soup",
            () -> new BaseFlowingFluid.Source(soupProperties()));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> SOUP_FLOW = FLUIDS.register("flowing_atomic_soup",
            () -> new BaseFlowingFluid.Flowing(soupProperties()));
    public static final DeferredItem<Item> SOUP_BUCKET = TelsaRia.ITEMS.register("atomic_soup_bucket",
            () -> new BucketItem(SOUP.get(), new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1)));
    public static final DeferredBlock<LiquidBlock> SOUP_BLOCK = TelsaRia.BLOCKS.register("atomic_soup",
            () -> new LiquidBlock((FlowingFluid) SOUP.get(), BlockBehaviour.Properties.ofFullCopy(Blocks.WATER)));

    /**
     * Like xpProperties, used only inside suppliers so later-declared holders are resolved.
     */
    private static BaseFlowingFluid.Properties soupProperties() {
        return new BaseFlowingFluid.Properties(SOUP_TYPE, SOUP, SOUP_FLOW).bucket(SOUP_BUCKET).block(SOUP_BLOCK);
    }
}
