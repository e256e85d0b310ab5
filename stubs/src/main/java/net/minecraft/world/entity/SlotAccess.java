// Stand-in for Minecraft 1.21.1: a readable/writable reference to one stack (a container slot, the carried stack).
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public interface SlotAccess {
    boolean set(ItemStack stack);
}
