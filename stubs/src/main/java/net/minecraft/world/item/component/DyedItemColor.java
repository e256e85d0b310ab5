// Stand-in for Minecraft 1.21.1: the colour an item is dyed (RGB).
package net.minecraft.world.item.component;

public record DyedItemColor(int rgb, boolean showInTooltip) {
}
