// Stand-in for Minecraft 1.21.1: a menu's integer data (progress bars and the like).
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
