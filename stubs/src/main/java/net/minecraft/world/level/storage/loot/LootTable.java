// Stand-in for Minecraft 1.21.1: the loot table type, used as the key type of loot table references (loot is not rolled).
package net.minecraft.world.level.storage.loot;

public class LootTable {
    private LootTable() {
    }
}
