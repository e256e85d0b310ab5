// Stand-in for Minecraft 1.21.1: the vanilla spawn placement types provided here.
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
    SpawnPlacementType ON_GROUND = new SpawnPlacementType() { };
}
