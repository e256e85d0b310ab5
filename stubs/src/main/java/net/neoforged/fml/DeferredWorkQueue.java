// Stand-in for FML (NeoForge 21.1): work enqueued by lifecycle events, run on the main thread after the event.
package net.neoforged.fml;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;

public class DeferredWorkQueue {
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public CompletableFuture<Void> enqueueWork(ModContainer owner, Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        tasks.add(() -> {
            ModContainer previous = ModLoadingContext.get().getActiveContainer();
            ModLoadingContext.get().setActiveContainer(owner);
            try {
                work.run();
                done.complete(null);
            } catch (RuntimeException | Error e) {
                done.completeExceptionally(e);
                // Unlike FML, which collects failures after running every task, rethrowing stops
                // runTasks and leaves later tasks queued.
                throw e;
            } finally {
                ModLoadingContext.get().setActiveContainer(previous);
            }
        });
        return done;
    }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
