// Stand-in for Minecraft 1.21.1: a block that holds a fluid inside it (waterlogging); none of the blocks provided here is one.
package net.minecraft.world.level.block;

public interface LiquidBlockContainer {
}
