// Stand-in for FML (NeoForge 21.1): client setup lifecycle event.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.fml.DeferredWorkQueue;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public FMLClientSetupEvent(DeferredWorkQueue queue) { super(queue); }
}
