// Stand-in for FML (NeoForge 21.1): end of mod loading lifecycle event.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.fml.DeferredWorkQueue;

public class FMLLoadCompleteEvent extends ParallelDispatchEvent {
    public FMLLoadCompleteEvent(DeferredWorkQueue queue) { super(queue); }
}
