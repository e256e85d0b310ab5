// Stand-in for Minecraft 1.21.1: a block view that also answers tints and light (none are simulated here).
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
