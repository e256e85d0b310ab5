// Stand-in for FML (NeoForge 21.1): lifecycle event whose enqueued work runs right after the event.
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.DeferredWorkQueue;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final DeferredWorkQueue queue;

    protected ParallelDispatchEvent(DeferredWorkQueue queue) { this.queue = queue; }

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        return queue.enqueueWork(ModLoadingContext.get().getActiveContainer(), work);
    }
}
