// Stand-in for Minecraft 1.21.1: moves a mob straight toward its destination (or a followed entity) at its movement speed, without pathfinding.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    @Nullable private Vec3 destination;
    @Nullable private Entity following;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) { this.mob = mob; }

    /**
     * Always returns a path and ignores accuracy; in Minecraft this is null when no path to the
     * target can be found.
     */
    @Nullable public Path createPath(BlockPos target, int accuracy) { return new Path(target.immutable(), true); }

    public boolean moveTo(@Nullable Path path, double speed) {
        if (path == null) return false;
        return moveTo(path.getTarget().getX() + 0.5, path.getTarget().getY(), path.getTarget().getZ() + 0.5, speed);
    }

    /**
     * Always true here; Minecraft returns false when it cannot make a path.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        destination = new Vec3(x, y, z);
        following = null;
        speedModifier = speed;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        following = entity;
        destination = entity.position();
        speedModifier = speed;
        return true;
    }

    public boolean isDone() { return destination == null; }

    public void stop() {
        destination = null;
        following = null;
    }

    public void tick() {
        if (following != null) destination = following.isAlive() ? following.position() : null;
        if (destination == null) return;
        Vec3 step = destination.subtract(mob.position());
        double reach = mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier;
        if (step.length() <= reach) {
            mob.setPos(destination);
            if (following == null) destination = null;
        } else {
            mob.setPos(mob.position().add(step.normalize().scale(reach)));
        }
    }
}
