// Stand-in for Minecraft 1.21.1: a level's own spawner (phantoms, patrols); not run here.
package net.minecraft.world.level;

public interface CustomSpawner {
}
