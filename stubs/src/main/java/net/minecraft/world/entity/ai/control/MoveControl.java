// Stand-in for Minecraft 1.21.1: moves a mob toward a wanted position, as its navigation moves it.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    private final Mob mob;

    public MoveControl(Mob mob) { this.mob = mob; }

    public void setWantedPosition(double x, double y, double z, double speed) { mob.getNavigation().moveTo(x, y, z, speed); }
}
