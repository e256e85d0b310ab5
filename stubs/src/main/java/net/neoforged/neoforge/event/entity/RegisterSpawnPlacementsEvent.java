// Stand-in for NeoForge 21.1: mods set the natural spawn rules of entity types, replacing or combining with what is there.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
    public <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placement, Heightmap.Types heightmap,
                                            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        SpawnPlacements.SpawnPredicate<T> old = SpawnPlacements.getPredicate(type);
        // The placement type and heightmap arguments are never used here, while NeoForge applies
        // them together with the predicate.
        SpawnPlacements.register(type, old == null || operation == Operation.REPLACE ? predicate
                : operation == Operation.AND ? (t, l, r, p, rnd) -> old.test(t, l, r, p, rnd) && predicate.test(t, l, r, p, rnd)
                : (t, l, r, p, rnd) -> old.test(t, l, r, p, rnd) || predicate.test(t, l, r, p, rnd));
    }

    public enum Operation {
        REPLACE, OR, AND
    }
}
