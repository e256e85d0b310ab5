// Stand-in for NeoForge 21.1: an entity is about to teleport; canceling keeps it in place.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class EntityTeleportEvent extends EntityEvent implements ICancellableEvent {
    protected EntityTeleportEvent(Entity entity) {
        super(entity);
    }

    // An enderman or shulker teleporting by itself.
    public static class EnderEntity extends EntityTeleportEvent {
        public EnderEntity(LivingEntity entity, double targetX, double targetY, double targetZ) {
            super(entity);
        }

        public LivingEntity getEntityLiving() { return (LivingEntity) getEntity(); }
    }
}
