// Stand-in for Minecraft 1.21.1: an entry of a loot pool, picked by its weight.
package net.minecraft.world.level.storage.loot.entries;

public abstract class LootPoolEntryContainer {
    private final int weight;

    protected LootPoolEntryContainer(int weight) { this.weight = weight; }

    public int getWeight() { return weight; }
}
