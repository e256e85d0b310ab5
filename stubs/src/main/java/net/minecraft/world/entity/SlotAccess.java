// Stand-in for Minecraft 1.21.1: a readable/writable reference to one stack (a container slot, the carried stack).
package net.minecraft.world.entity;

import java.util.function.Predicate;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface SlotAccess {
    SlotAccess NULL = new SlotAccess() {
        @Override
        public ItemStack get() {
            return ItemStack.EMPTY;
        }

        @Override
        public boolean set(ItemStack stack) {
            return false;
        }
    };

    static SlotAccess forContainer(Container container, int slot, Predicate<ItemStack> filter) {
        return new SlotAccess() {
            @Override
            public ItemStack get() {
                return container.getItem(slot);
            }

            @Override
            public boolean set(ItemStack stack) {
                if (!filter.test(stack)) return false;
                container.setItem(slot, stack);
                return true;
            }
        };
    }

    static SlotAccess forContainer(Container container, int slot) {
        return forContainer(container, slot, stack -> true);
    }

    ItemStack get();

    boolean set(ItemStack stack);
}
