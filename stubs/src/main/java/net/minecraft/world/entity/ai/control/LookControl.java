// Stand-in for Minecraft 1.21.1: turns a mob's head and body toward the point it was told to look at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    protected final Mob mob;
    private Vec3 wanted;

    public LookControl(Mob mob) { this.mob = mob; }

    public void setLookAt(double x, double y, double z) { wanted = new Vec3(x, y, z); }

    public void setLookAt(Entity entity, float deltaYaw, float deltaPitch) { setLookAt(entity.getX(), entity.getEyeY(), entity.getZ()); }

    public void tick() {
        if (wanted == null) return;
        double dx = wanted.x - mob.getX(), dz = wanted.z - mob.getZ();
        if (dx * dx + dz * dz > 1.0E-6) mob.setYRot((float) Math.toDegrees(Mth.atan2(dz, dx)) - 90.0F);
        mob.yHeadRot = mob.getYRot();
        wanted = null;
    }
}
