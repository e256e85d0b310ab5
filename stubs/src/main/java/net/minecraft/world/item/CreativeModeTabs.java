// Stand-in for Minecraft 1.21.1: the vanilla creative tabs and (re)building every tab's contents.
package net.minecraft.world.item;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.ItemLike;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = createKey("building_blocks");
    public static final ResourceKey<CreativeModeTab> NATURAL_BLOCKS = createKey("natural_blocks");
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS = createKey("functional_blocks");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = createKey("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> COMBAT = createKey("combat");
    public static final ResourceKey<CreativeModeTab> FOOD_AND_DRINKS = createKey("food_and_drinks");
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = createKey("ingredients");
    public static final ResourceKey<CreativeModeTab> OP_BLOCKS = createKey("op_blocks");
    public static final ResourceKey<CreativeModeTab> SEARCH = createKey("search");
    @Nullable private static CreativeModeTab.ItemDisplayParameters CACHED_PARAMETERS;

    private CreativeModeTabs() {}

    private static ResourceKey<CreativeModeTab> createKey(String name) {
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace(name));
    }

    static {
        // Each tab here lists only a few items, and Minecraft's colored blocks, redstone, spawn
        // eggs, hotbar and inventory tabs are not registered at all.
        Registry<CreativeModeTab> registry = BuiltInRegistries.CREATIVE_MODE_TAB;
        register(registry, BUILDING_BLOCKS, "buildingBlocks", (parameters, output) -> acceptAll(output,
                Items.OAK_LOG, Items.OAK_WOOD, Items.STRIPPED_OAK_LOG, Items.OAK_PLANKS, Items.OAK_STAIRS, Items.OAK_SLAB,
                Items.STONE, Items.COBBLESTONE, Items.GRANITE, Items.DIORITE, Items.ANDESITE, Items.DEEPSLATE, Items.GLASS,
                Items.COPPER_BLOCK, Items.EXPOSED_COPPER, Items.WEATHERED_COPPER, Items.OXIDIZED_COPPER, Items.WAXED_COPPER_BLOCK));
        register(registry, NATURAL_BLOCKS, "natural", (parameters, output) -> acceptAll(output,
                Items.GRASS_BLOCK, Items.DIRT, Items.COARSE_DIRT, Items.FARMLAND, Items.DIRT_PATH, Items.STONE, Items.DEEPSLATE,
                Items.SAND, Items.GRAVEL, Items.COAL_ORE, Items.IRON_ORE, Items.DEEPSLATE_IRON_ORE, Items.COPPER_ORE, Items.GOLD_ORE,
                Items.DIAMOND_ORE, Items.DEEPSLATE_DIAMOND_ORE, Items.ANCIENT_DEBRIS, Items.OBSIDIAN, Items.BEDROCK, Items.OAK_LOG,
                Items.OAK_LEAVES, Items.OAK_SAPLING, Items.SHORT_GRASS, Items.POPPY, Items.WHEAT_SEEDS));
        register(registry, FUNCTIONAL_BLOCKS, "functional", (parameters, output) -> acceptAll(output,
                Items.TORCH, Items.CHEST, Items.BARREL, Items.BEEHIVE));
        register(registry, TOOLS_AND_UTILITIES, "tools", (parameters, output) -> acceptAll(output,
                Items.IRON_SHOVEL, Items.IRON_PICKAXE, Items.IRON_AXE, Items.DIAMOND_PICKAXE, Items.NETHERITE_PICKAXE, Items.BUNDLE,
                Items.ELYTRA));
        register(registry, COMBAT, "combat", (parameters, output) -> acceptAll(output,
                Items.IRON_SWORD, Items.IRON_AXE, Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS,
                Items.DIAMOND_CHESTPLATE, Items.SHIELD, Items.BOW, Items.ARROW));
        register(registry, FOOD_AND_DRINKS, "foodAndDrink", (parameters, output) -> acceptAll(output,
                Items.APPLE, Items.GOLDEN_APPLE, Items.BREAD, Items.COOKED_BEEF, Items.ROTTEN_FLESH, Items.SUSPICIOUS_STEW));
        register(registry, INGREDIENTS, "ingredients", (parameters, output) -> acceptAll(output,
                Items.STICK, Items.BOWL, Items.WHEAT, Items.IRON_INGOT, Items.DIAMOND, Items.NETHERITE_INGOT, Items.ECHO_SHARD,
                Items.BOOK, Items.EXPERIENCE_BOTTLE));
        register(registry, OP_BLOCKS, "op", (parameters, output) -> {
            if (parameters.hasPermissions()) output.accept(Items.COMMAND_BLOCK);
        });
        Registry.register(registry, SEARCH, CreativeModeTab.builder().title(Component.translatable("itemGroup.search"))
                .type(CreativeModeTab.Type.SEARCH).build());
    }

    private static void register(Registry<CreativeModeTab> registry, ResourceKey<CreativeModeTab> key, String title,
            CreativeModeTab.DisplayItemsGenerator items) {
        Registry.register(registry, key, CreativeModeTab.builder()
                .title(Component.translatable("itemGroup." + title))
                .displayItems(items)
                .build());
    }

    private static void acceptAll(CreativeModeTab.Output output, ItemLike... items) {
        for (ItemLike item : items) output.accept(item);
    }

    public static List<CreativeModeTab> allTabs() {
        return BuiltInRegistries.CREATIVE_MODE_TAB.stream().toList();
    }

    public static CreativeModeTab searchTab() {
        return BuiltInRegistries.CREATIVE_MODE_TAB.get(SEARCH);
    }

    // Builds every tab (vanilla and mod tabs, the search tab last) when the parameters changed; true if it rebuilt.
    public static boolean tryRebuildTabContents(FeatureFlagSet enabledFeatures, boolean hasPermissions, HolderLookup.Provider registries) {
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(enabledFeatures, hasPermissions, registries);
        if (parameters.equals(CACHED_PARAMETERS)) return false;
        CACHED_PARAMETERS = parameters;
        for (CreativeModeTab tab : allTabs()) if (tab.getType() != CreativeModeTab.Type.SEARCH) tab.buildContents(parameters);
        searchTab().buildContents(parameters);
        return true;
    }
}
