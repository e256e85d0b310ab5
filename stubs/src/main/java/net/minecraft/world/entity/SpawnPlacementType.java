// Stand-in for Minecraft 1.21.1: where a mob type may be placed when it spawns (the placement itself is not checked here).
package net.minecraft.world.entity;

public interface SpawnPlacementType {
}
