// Stand-in for Minecraft 1.21.1: the bundle's tooltip content, its stacks.
package net.minecraft.world.inventory.tooltip;

import net.minecraft.world.item.component.BundleContents;

public record BundleTooltip(BundleContents contents) implements TooltipComponent {
}
