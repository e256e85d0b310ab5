// Stand-in for Minecraft 1.21.1: the collision context of an entity (or of nobody).
package net.minecraft.world.phys.shapes;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public class EntityCollisionContext implements CollisionContext {
    static final CollisionContext EMPTY = new EntityCollisionContext(null);
    @Nullable private final Entity entity;

    public EntityCollisionContext(@Nullable Entity entity) { this.entity = entity; }

    @Nullable
    public Entity getEntity() { return entity; }

    public boolean isDescending() { return entity != null && entity.isShiftKeyDown(); }

    public boolean isAbove(VoxelShape shape, BlockPos pos, boolean canAscend) {
        double entityBottom = entity == null ? -Double.MAX_VALUE : entity.getY();
        return entityBottom > pos.getY() + shape.max(net.minecraft.core.Direction.Axis.Y) - 1.0E-5;
    }
}
