// Stand-in for Minecraft 1.21.1: a player's abilities (flight, building, invulnerability, speeds).
package net.minecraft.world.entity.player;

/**
 * Unlike Minecraft's Abilities, nothing here is saved to or loaded from a tag.
 */
public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
    private float flyingSpeed = 0.05F;
    private float walkingSpeed = 0.1F;

    public float getFlyingSpeed() { return flyingSpeed; }

    public void setFlyingSpeed(float flyingSpeed) { this.flyingSpeed = flyingSpeed; }

    public float getWalkingSpeed() { return walkingSpeed; }

    public void setWalkingSpeed(float walkingSpeed) { this.walkingSpeed = walkingSpeed; }
}
