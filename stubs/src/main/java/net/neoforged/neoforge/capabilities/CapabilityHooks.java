// Stand-in for NeoForge 21.1: registers NeoForge's own providers for vanilla blocks (containers, cauldrons), then fires RegisterCapabilitiesEvent.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.Container;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.fluids.capability.wrappers.CauldronWrapper;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

public final class CapabilityHooks {
    private static boolean initialized;

    private CapabilityHooks() {
    }

    public static synchronized void init() {
        if (initialized) return;
        initialized = true;
        RegisterCapabilitiesEvent event = new RegisterCapabilitiesEvent();
        // Providers cover only these vanilla blocks here, while NeoForge also registers handlers
        // for many others, such as furnaces and hoppers.
        event.registerBlock(Capabilities.ItemHandler.BLOCK, (level, pos, state, blockEntity, side) ->
                blockEntity instanceof Container container ? new InvWrapper(container) : null, Blocks.CHEST, Blocks.BARREL);
        event.registerBlock(Capabilities.FluidHandler.BLOCK, (level, pos, state, blockEntity, side) -> new CauldronWrapper(level, pos),
                Blocks.CAULDRON, Blocks.WATER_CAULDRON, Blocks.LAVA_CAULDRON);
        ModLoader.postEvent(event);
    }
}
