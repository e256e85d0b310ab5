// Stand-in for FML (NeoForge 21.1): common setup lifecycle event.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.fml.DeferredWorkQueue;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
    public FMLCommonSetupEvent(DeferredWorkQueue queue) { super(queue); }
}
