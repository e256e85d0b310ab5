// Stand-in for Minecraft 1.21.1: a loot entry that yields one item.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class LootItem extends LootPoolEntryContainer {
    private final Item item;

    private LootItem(Item item, int weight) {
        super(weight);
        this.item = item;
    }

    public Item getItem() { return item; }

    public static Builder lootTableItem(ItemLike item) { return new Builder(item.asItem()); }

    /**
     * Vanilla's builder also sets quality, conditions and functions; this one keeps only weight.
     */
    public static class Builder {
        private final Item item;
        private int weight = 1;

        private Builder(Item item) { this.item = item; }

        public Builder setWeight(int weight) {
            this.weight = weight;
            return this;
        }

        public LootItem build() { return new LootItem(item, weight); }
    }
}
