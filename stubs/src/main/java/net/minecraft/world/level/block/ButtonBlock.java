// Stand-in for Minecraft 1.21.1: a button (the stand-in provides none of the vanilla ones; the type is what mods look at).
package net.minecraft.world.level.block;

public class ButtonBlock extends Block {
    protected ButtonBlock(Properties properties) { super(properties); }
}
