// Stand-in for Minecraft 1.21.1: a door (the stand-in provides none of the vanilla ones; the type is what mods look at).
package net.minecraft.world.level.block;

public class DoorBlock extends Block {
    protected DoorBlock(Properties properties) { super(properties); }
}
