// Stand-in for Minecraft 1.21.1: an item model property.
package net.minecraft.client.renderer.item;

public interface ItemPropertyFunction {
}
