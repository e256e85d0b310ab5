// Stand-in for Minecraft 1.21.1: anything that stands for an item (items, blocks, deferred items).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
