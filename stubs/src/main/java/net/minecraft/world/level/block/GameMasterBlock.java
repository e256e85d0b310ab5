// Stand-in for Minecraft 1.21.1: marker of blocks only operators may place or break (command blocks).
package net.minecraft.world.level.block;

public interface GameMasterBlock {
}
