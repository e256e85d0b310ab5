/*
 * Guards explosions caused by sun blocks so that they only affect what the sun's owner may
 * automate. `ready` is checked first: it confirms the owner's access at the sun and that every
 * chunk within the blast reach is loaded. `explode` records the sun in a thread-local while it
 * removes the block and detonates. `protect` uses that record to strip forbidden blocks and
 * entities from the detonation event.
 */
package dev.telsaria.solar;

import dev.telsaria.Access;
import dev.telsaria.FactoryEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ExplosionEvent;

@EventBusSubscriber(modid = "factory_works")
public final class SolarHazards {
    private record Context(FactoryEntity sun, ServerLevel level, BlockPos origin) {}
    // The sun explosion currently in progress on this thread, if any.
    private static final ThreadLocal<Context> ACTIVE = new ThreadLocal<>();

    public static boolean ready(FactoryEntity sun, float strength) {
        ServerLevel level = (ServerLevel) sun.getLevel();
        BlockPos origin = sun.getBlockPos();
        if (!Access.automation(sun.owner, level, origin, origin)) return false;
        // Blast reach is strength × 2 + 2 rounded up, so strength 4 gives 10 blocks; the loops use
        // chunk coordinates, because `>>` binds looser than `-` and `(x − radius) >> 4` is a chunk
        // index.
        int radius = (int) Math.ceil(strength * 2.0f + 2.0f);
        for (int x = origin.getX() - radius >> 4; x <= origin.getX() + radius >> 4; x++)
            for (int z = origin.getZ() - radius >> 4; z <= origin.getZ() + radius >> 4; z++)
                if (!level.hasChunk(x, z)) return false;
        return true;
    }

    public static void explode(FactoryEntity sun, float strength) {
        ServerLevel level = (ServerLevel) sun.getLevel();
        BlockPos pos = sun.getBlockPos();
        // The previous context is saved and restored in `finally`, so a sun explosion set off
        // inside another restores the outer one.
        Context previous = ACTIVE.get();
        ACTIVE.set(new Context(sun, level, pos));
        try {
            // The sun block is removed before the detonation, so the explosion does not treat it
            // as a block in its path.
            level.removeBlock(pos, false);
            level.explode(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    strength, Level.ExplosionInteraction.BLOCK);
        } finally {
            if (previous == null) ACTIVE.remove();
            else ACTIVE.set(previous);
        }
    }

    @SubscribeEvent
    public static void protect(ExplosionEvent.Detonate event) {
        Context context = ACTIVE.get();
        // Explosions in other levels, or with no sun explosion running on this thread, are left
        // untouched.
        if (context == null || event.getLevel() != context.level) return;
        // Blocks and entities are kept only when the owner may automate from the sun's position to
        // theirs.
        event.getAffectedBlocks().removeIf((pos) ->
                !Access.automation(context.sun.owner, context.level, context.origin, pos));
        event.getAffectedEntities().removeIf((entity) ->
                !Access.automation(context.sun.owner, context.level, context.origin,
                        entity.blockPosition()));
    }
}
