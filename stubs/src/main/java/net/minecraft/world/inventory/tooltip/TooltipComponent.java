// Stand-in for Minecraft 1.21.1: extra tooltip content drawn below an item's lines.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
