/*
 * Keeps each level's ward lantern positions as saved data and cancels hostile spawns near them.
 * Callers report placement and removal through lantern, which marks the data dirty only on a real
 * change. The FinalizeSpawnEvent handler checks each natural or spawner spawn of an Enemy against
 * every lantern in that level.
 */
package dev.pelmerix;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

/** Each level's ward lanterns, saved with it; hostile natural and spawner spawns within {@link Config#WARD_RADIUS} of one are cancelled. */
@EventBusSubscriber(modid = PelmeRix.ID)
public final class Wards extends SavedData {
    private final Set<BlockPos> lanterns = new HashSet<>();

    private static Wards of(ServerLevel level) {
        // Fetched, or created empty, under one name in each level's data storage; load runs on the
        // first access when saved data exists.
        return level.getDataStorage().computeIfAbsent(new SavedData.Factory<>(Wards::new, Wards::load), PelmeRix.ID + "_wards");
    }

    private static Wards load(CompoundTag tag, HolderLookup.Provider registries) {
        Wards wards = new Wards();
        // Positions are packed longs, the same encoding save writes.
        for (long pos : tag.getLongArray("Lanterns")) wards.lanterns.add(BlockPos.of(pos));
        return wards;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putLongArray("Lanterns", lanterns.stream().mapToLong(BlockPos::asLong).toArray());
        return tag;
    }

    public static void lantern(ServerLevel level, BlockPos pos, boolean placed) {
        Wards wards = of(level);
        // Set add and remove report whether anything changed, so duplicate placements or unknown
        // removals do not mark the data dirty; immutable() stops a mutable position from shifting
        // inside the set.
        if (placed ? wards.lanterns.add(pos.immutable()) : wards.lanterns.remove(pos)) wards.setDirty();
    }

    @SubscribeEvent
    public static void spawn(FinalizeSpawnEvent event) {
        MobSpawnType type = event.getSpawnType();
        // Leaves non-hostile mobs, other spawn reasons such as spawn eggs or commands, and client
        // levels alone.
        if (!(event.getEntity() instanceof Enemy) || type != MobSpawnType.NATURAL && type != MobSpawnType.SPAWNER
                || !(event.getEntity().level() instanceof ServerLevel level)) return;
        double radius = Config.WARD_RADIUS.get();
        for (BlockPos lantern : of(level).lanterns) {
            // Measured from the lantern block's center and compared squared. With a radius of 8, a
            // mob exactly 8 blocks away (64 ≤ 64) is still blocked.
            if (lantern.getCenter().distanceToSqr(event.getEntity().position()) <= radius * radius) {
                event.setSpawnCancelled(true);
                return;
            }
        }
    }
}
