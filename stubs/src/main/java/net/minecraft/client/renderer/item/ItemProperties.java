// Stand-in for Minecraft 1.21.1: item model properties; registering keeps nothing (nothing reads them).
package net.minecraft.client.renderer.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemProperties {
    public static void register(Item item, ResourceLocation name, ClampedItemPropertyFunction property) { }
}
