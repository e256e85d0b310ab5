// Stand-in for Minecraft 1.21.1: the collision context of an entity (or of nobody).
package net.minecraft.world.phys.shapes;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;

public class EntityCollisionContext implements CollisionContext {
    static final CollisionContext EMPTY = new EntityCollisionContext(null);

    public EntityCollisionContext(@Nullable Entity entity) { }
}
