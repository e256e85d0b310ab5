// Stand-in for Minecraft 1.21.1: the vanilla item tag keys.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Only these vanilla item tag keys, in the minecraft namespace as in the game.
 */
public final class ItemTags {
    public static final TagKey<Item> PLANKS = create("planks");
    public static final TagKey<Item> ARROWS = create("arrows");
    public static final TagKey<Item> FLOWERS = create("flowers");
    public static final TagKey<Item> AXES = create("axes");
    public static final TagKey<Item> SWORDS = create("swords");
    public static final TagKey<Item> FISHING_ENCHANTABLE = create("enchantable/fishing");
    public static final TagKey<Item> WOOL = create("wool");
    public static final TagKey<Item> STONE_CRAFTING_MATERIALS = create("stone_crafting_materials");
    public static final TagKey<Item> STONE_TOOL_MATERIALS = create("stone_tool_materials");

    private ItemTags() {}

    private static TagKey<Item> create(String name) {
        return TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(name));
    }
}
