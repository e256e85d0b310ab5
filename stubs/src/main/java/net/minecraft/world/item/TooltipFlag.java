// Stand-in for Minecraft 1.21.1: whether tooltips are shown in advanced (F3+H) and/or creative form.
package net.minecraft.world.item;

public interface TooltipFlag {
    Default NORMAL = new Default(false, false);
    Default ADVANCED = new Default(true, false);

    record Default(boolean advanced, boolean creative) implements TooltipFlag {
    }
}
