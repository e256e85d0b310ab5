// Stand-in for Minecraft 1.21.1: a lever (the stand-in provides none of the vanilla ones; the type is what mods look at).
package net.minecraft.world.level.block;

public class LeverBlock extends Block {
    protected LeverBlock(Properties properties) { super(properties); }
}
