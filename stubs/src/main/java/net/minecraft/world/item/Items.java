// Stand-in for Minecraft 1.21.1: the vanilla items used here, registered in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.food.Foods;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Items {
    /**
     * Air is a plain Item here; Minecraft registers it as an AirItem tied to the air block.
     */
    public static final Item AIR = registerItem("air", new Item(new Item.Properties()));
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item GRANITE = registerBlock(Blocks.GRANITE);
    public static final Item DIORITE = registerBlock(Blocks.DIORITE);
    public static final Item ANDESITE = registerBlock(Blocks.ANDESITE);
    public static final Item DEEPSLATE = registerBlock(Blocks.DEEPSLATE);
    public static final Item GRASS_BLOCK = registerBlock(Blocks.GRASS_BLOCK);
    public static final Item DIRT = registerBlock(Blocks.DIRT);
    public static final Item COARSE_DIRT = registerBlock(Blocks.COARSE_DIRT);
    public static final Item COBBLESTONE = registerBlock(Blocks.COBBLESTONE);
    public static final Item OAK_PLANKS = registerBlock(Blocks.OAK_PLANKS);
    public static final Item OAK_SAPLING = registerBlock(Blocks.OAK_SAPLING);
    public static final Item BEDROCK = registerBlock(Blocks.BEDROCK);
    public static final Item SAND = registerBlock(Blocks.SAND);
    public static final Item GRAVEL = registerBlock(Blocks.GRAVEL);
    public static final Item COAL_ORE = registerBlock(Blocks.COAL_ORE);
    public static final Item IRON_ORE = registerBlock(Blocks.IRON_ORE);
    public static final Item DEEPSLATE_IRON_ORE = registerBlock(Blocks.DEEPSLATE_IRON_ORE);
    public static final Item COPPER_ORE = registerBlock(Blocks.COPPER_ORE);
    public static final Item GOLD_ORE = registerBlock(Blocks.GOLD_ORE);
    public static final Item DIAMOND_ORE = registerBlock(Blocks.DIAMOND_ORE);
    public static final Item DEEPSLATE_DIAMOND_ORE = registerBlock(Blocks.DEEPSLATE_DIAMOND_ORE);
    public static final Item ANCIENT_DEBRIS = registerBlock(new BlockItem(Blocks.ANCIENT_DEBRIS, new Item.Properties().fireResistant()));
    public static final Item COPPER_BLOCK = registerBlock(Blocks.COPPER_BLOCK);
    public static final Item EXPOSED_COPPER = registerBlock(Blocks.EXPOSED_COPPER);
    public static final Item WEATHERED_COPPER = registerBlock(Blocks.WEATHERED_COPPER);
    public static final Item OXIDIZED_COPPER = registerBlock(Blocks.OXIDIZED_COPPER);
    public static final Item WAXED_COPPER_BLOCK = registerBlock(Blocks.WAXED_COPPER_BLOCK);
    public static final Item OAK_LOG = registerBlock(Blocks.OAK_LOG);
    public static final Item STRIPPED_OAK_LOG = registerBlock(Blocks.STRIPPED_OAK_LOG);
    public static final Item OAK_WOOD = registerBlock(Blocks.OAK_WOOD);
    public static final Item OAK_LEAVES = registerBlock(Blocks.OAK_LEAVES);
    public static final Item RED_WOOL = registerBlock(Blocks.RED_WOOL);
    public static final Item YELLOW_WOOL = registerBlock(Blocks.YELLOW_WOOL);
    public static final Item BLUE_WOOL = registerBlock(Blocks.BLUE_WOOL);
    public static final Item GLASS = registerBlock(Blocks.GLASS);
    public static final Item SHORT_GRASS = registerBlock(Blocks.SHORT_GRASS);
    public static final Item POPPY = registerBlock(Blocks.POPPY);
    public static final Item OAK_SLAB = registerBlock(Blocks.OAK_SLAB);
    public static final Item OBSIDIAN = registerBlock(Blocks.OBSIDIAN);
    public static final Item TORCH = registerBlock(Blocks.TORCH);
    public static final Item CHEST = registerBlock(Blocks.CHEST);
    public static final Item FARMLAND = registerBlock(Blocks.FARMLAND);
    public static final Item OAK_STAIRS = registerBlock(Blocks.OAK_STAIRS);
    public static final Item DIRT_PATH = registerBlock(Blocks.DIRT_PATH);
    public static final Item BARREL = registerBlock(Blocks.BARREL);
    public static final Item BEEHIVE = registerBlock(Blocks.BEEHIVE);
    public static final Item CRAFTING_TABLE = registerBlock(Blocks.CRAFTING_TABLE);
    public static final Item FURNACE = registerBlock(Blocks.FURNACE);
    public static final Item BLAST_FURNACE = registerBlock(Blocks.BLAST_FURNACE);
    public static final Item SMOKER = registerBlock(Blocks.SMOKER);
    public static final Item CAMPFIRE = registerBlock(Blocks.CAMPFIRE);
    public static final Item STONECUTTER = registerBlock(Blocks.STONECUTTER);
    public static final Item SMITHING_TABLE = registerBlock(Blocks.SMITHING_TABLE);
    public static final Item SPRUCE_SAPLING = registerBlock(Blocks.SPRUCE_SAPLING);
    public static final Item CHERRY_SAPLING = registerBlock(Blocks.CHERRY_SAPLING);
    public static final Item DANDELION = registerBlock(Blocks.DANDELION);
    public static final Item SNOW_BLOCK = registerBlock(Blocks.SNOW_BLOCK);
    public static final Item COMMAND_BLOCK = registerBlock(new GameMasterBlockItem(Blocks.COMMAND_BLOCK, new Item.Properties().rarity(Rarity.EPIC)));
    public static final Item IRON_SHOVEL = registerItem("iron_shovel",
            new ShovelItem(Tiers.IRON, new Item.Properties().attributes(DiggerItem.createAttributes(Tiers.IRON, 1.5F, -3.0F))));
    public static final Item IRON_PICKAXE = registerItem("iron_pickaxe",
            new PickaxeItem(Tiers.IRON, new Item.Properties().attributes(DiggerItem.createAttributes(Tiers.IRON, 1.0F, -2.8F))));
    public static final Item IRON_AXE = registerItem("iron_axe",
            new AxeItem(Tiers.IRON, new Item.Properties().attributes(DiggerItem.createAttributes(Tiers.IRON, 6.0F, -3.1F))));
    public static final Item IRON_HOE = registerItem("iron_hoe",
            new HoeItem(Tiers.IRON, new Item.Properties().attributes(DiggerItem.createAttributes(Tiers.IRON, -2.0F, -1.0F))));
    public static final Item BLAZE_ROD = registerItem("blaze_rod", new Item(new Item.Properties()));
    /**
     * A plain Item here, so using it plays nothing; Minecraft's goat horn is an InstrumentItem.
     */
    public static final Item GOAT_HORN = registerItem("goat_horn", new Item(new Item.Properties().stacksTo(1)));
    /**
     * A plain Item here, so it cannot be thrown, unlike Minecraft's SnowballItem.
     */
    public static final Item SNOWBALL = registerItem("snowball", new Item(new Item.Properties().stacksTo(16)));
    public static final Item BOWL = registerItem("bowl", new Item(new Item.Properties()));  // before the foods: Foods.SUSPICIOUS_STEW turns into a bowl
    public static final Item APPLE = registerItem("apple", new Item(new Item.Properties().food(Foods.APPLE)));
    public static final Item BOW = registerItem("bow", new BowItem(new Item.Properties().durability(384)));
    public static final Item ARROW = registerItem("arrow", new ArrowItem(new Item.Properties()));
    public static final Item COAL = registerItem("coal", new Item(new Item.Properties()));
    public static final Item RAW_IRON = registerItem("raw_iron", new Item(new Item.Properties()));
    public static final Item RAW_COPPER = registerItem("raw_copper", new Item(new Item.Properties()));
    public static final Item RAW_GOLD = registerItem("raw_gold", new Item(new Item.Properties()));
    public static final Item LAPIS_LAZULI = registerItem("lapis_lazuli", new Item(new Item.Properties()));
    public static final Item BUCKET = registerItem("bucket", new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)));
    /**
     * Neither filled bucket leaves an empty bucket behind in crafting here; Minecraft gives both a
     * bucket craft remainder.
     */
    public static final Item WATER_BUCKET = registerItem("water_bucket", new BucketItem(Fluids.WATER, new Item.Properties().stacksTo(1)));
    public static final Item LAVA_BUCKET = registerItem("lava_bucket", new BucketItem(Fluids.LAVA, new Item.Properties().stacksTo(1)));
    public static final Item DIAMOND = registerItem("diamond", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = registerItem("iron_ingot", new Item(new Item.Properties()));
    public static final Item NETHERITE_INGOT = registerItem("netherite_ingot", new Item(new Item.Properties().fireResistant()));
    public static final Item IRON_SWORD = registerItem("iron_sword",
            new SwordItem(Tiers.IRON, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.IRON, 3, -2.4F))));
    public static final Item DIAMOND_PICKAXE = registerItem("diamond_pickaxe",
            new PickaxeItem(Tiers.DIAMOND, new Item.Properties().attributes(DiggerItem.createAttributes(Tiers.DIAMOND, 1.0F, -2.8F))));
    public static final Item NETHERITE_PICKAXE = registerItem("netherite_pickaxe",
            new PickaxeItem(Tiers.NETHERITE, new Item.Properties().fireResistant().attributes(DiggerItem.createAttributes(Tiers.NETHERITE, 1.0F, -2.8F))));
    public static final Item STICK = registerItem("stick", new Item(new Item.Properties()));
    public static final Item WHEAT_SEEDS = registerItem("wheat_seeds", new ItemNameBlockItem(Blocks.WHEAT, new Item.Properties()));
    public static final Item WHEAT = registerItem("wheat", new Item(new Item.Properties()));
    public static final Item BREAD = registerItem("bread", new Item(new Item.Properties().food(Foods.BREAD)));
    public static final Item IRON_HELMET = registerItem("iron_helmet", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.HELMET,
            new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(15))));
    public static final Item IRON_CHESTPLATE = registerItem("iron_chestplate", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.CHESTPLATE,
            new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(15))));
    public static final Item IRON_LEGGINGS = registerItem("iron_leggings", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.LEGGINGS,
            new Item.Properties().durability(ArmorItem.Type.LEGGINGS.getDurability(15))));
    public static final Item IRON_BOOTS = registerItem("iron_boots", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.BOOTS,
            new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(15))));
    public static final Item DIAMOND_CHESTPLATE = registerItem("diamond_chestplate", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.CHESTPLATE,
            new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(33))));
    public static final Item GOLDEN_APPLE = registerItem("golden_apple", new Item(new Item.Properties().rarity(Rarity.RARE).food(Foods.GOLDEN_APPLE)));
    /**
     * A plain Item with only the contents component, so it does not take in or hand out stacks on
     * click as Minecraft's BundleItem does.
     */
    public static final Item BUNDLE = registerItem("bundle", new Item(new Item.Properties().stacksTo(1)
            .component(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY)));
    public static final Item BOOK = registerItem("book", new Item(new Item.Properties()));
    public static final Item COOKED_BEEF = registerItem("cooked_beef", new Item(new Item.Properties().food(Foods.COOKED_BEEF)));
    public static final Item ROTTEN_FLESH = registerItem("rotten_flesh", new Item(new Item.Properties().food(Foods.ROTTEN_FLESH)));
    /**
     * A plain Item here: it cannot be thrown and lacks the glint override component Minecraft
     * gives it.
     */
    public static final Item EXPERIENCE_BOTTLE = registerItem("experience_bottle", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item SHIELD = registerItem("shield", new ShieldItem(new Item.Properties().durability(336)));
    /**
     * A plain Item without the stew-effects component, so eating it applies no effects, unlike
     * Minecraft's SuspiciousStewItem.
     */
    public static final Item SUSPICIOUS_STEW = registerItem("suspicious_stew", new Item(new Item.Properties().stacksTo(1).food(Foods.SUSPICIOUS_STEW)));
    /**
     * Uncommon here; Minecraft marks the elytra epic.
     */
    public static final Item ELYTRA = registerItem("elytra", new ElytraItem(new Item.Properties().durability(432).rarity(Rarity.UNCOMMON)));
    public static final Item ECHO_SHARD = registerItem("echo_shard", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item AMETHYST_SHARD = registerItem("amethyst_shard", new Item(new Item.Properties()));
    public static final Item BLAZE_POWDER = registerItem("blaze_powder", new Item(new Item.Properties()));
    public static final Item BONE = registerItem("bone", new Item(new Item.Properties()));
    public static final Item FEATHER = registerItem("feather", new Item(new Item.Properties()));
    public static final Item FERMENTED_SPIDER_EYE = registerItem("fermented_spider_eye", new Item(new Item.Properties()));
    public static final Item FLINT = registerItem("flint", new Item(new Item.Properties()));
    /**
     * Ice, sculk and soul sand are plain Items here, not block items, so they cannot be placed as
     * in Minecraft.
     */
    public static final Item ICE = registerItem("ice", new Item(new Item.Properties()));
    public static final Item PRISMARINE_CRYSTALS = registerItem("prismarine_crystals", new Item(new Item.Properties()));
    public static final Item QUARTZ = registerItem("quartz", new Item(new Item.Properties()));
    /**
     * Redstone and string are plain Items here; in Minecraft they place redstone wire and
     * tripwire.
     */
    public static final Item REDSTONE = registerItem("redstone", new Item(new Item.Properties()));
    public static final Item SCULK = registerItem("sculk", new Item(new Item.Properties()));
    public static final Item SOUL_SAND = registerItem("soul_sand", new Item(new Item.Properties()));
    /**
     * Not edible here; Minecraft gives the spider eye a food component.
     */
    public static final Item SPIDER_EYE = registerItem("spider_eye", new Item(new Item.Properties()));
    public static final Item STRING = registerItem("string", new Item(new Item.Properties()));
    /**
     * Lacks the empty stored-enchantments and glint override components that Minecraft's enchanted
     * book starts with.
     */
    public static final Item ENCHANTED_BOOK = registerItem("enchanted_book", new EnchantedBookItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    public static final Item WHITE_WOOL = registerBlock(Blocks.WHITE_WOOL);
    public static final Item CACTUS = registerBlock(Blocks.CACTUS);
    public static final Item SUGAR_CANE = registerBlock(Blocks.SUGAR_CANE);
    public static final Item BAMBOO = registerBlock(Blocks.BAMBOO);
    public static final Item MELON = registerBlock(Blocks.MELON);
    public static final Item PUMPKIN = registerBlock(Blocks.PUMPKIN);
    public static final Item NETHER_WART = registerBlock(Blocks.NETHER_WART);
    /**
     * Carrot, potato and both berries have no food component here, so they cannot be eaten as in
     * Minecraft.
     */
    public static final Item CARROT = registerItem("carrot", new ItemNameBlockItem(Blocks.CARROTS, new Item.Properties()));
    public static final Item POTATO = registerItem("potato", new ItemNameBlockItem(Blocks.POTATOES, new Item.Properties()));
    public static final Item BEETROOT_SEEDS = registerItem("beetroot_seeds", new ItemNameBlockItem(Blocks.BEETROOTS, new Item.Properties()));
    public static final Item TORCHFLOWER_SEEDS = registerItem("torchflower_seeds", new ItemNameBlockItem(Blocks.TORCHFLOWER_CROP, new Item.Properties()));
    public static final Item COCOA_BEANS = registerItem("cocoa_beans", new ItemNameBlockItem(Blocks.COCOA, new Item.Properties()));
    public static final Item SWEET_BERRIES = registerItem("sweet_berries", new ItemNameBlockItem(Blocks.SWEET_BERRY_BUSH, new Item.Properties()));
    public static final Item GLOW_BERRIES = registerItem("glow_berries", new ItemNameBlockItem(Blocks.CAVE_VINES, new Item.Properties()));
    public static final Item EMERALD = registerItem("emerald", new Item(new Item.Properties()));
    /**
     * A plain Item here: not drinkable and with no bucket craft remainder, unlike Minecraft's
     * MilkBucketItem.
     */
    public static final Item MILK_BUCKET = registerItem("milk_bucket", new Item(new Item.Properties().stacksTo(1)));
    public static final Item GLASS_BOTTLE = registerItem("glass_bottle", new Item(new Item.Properties()));
    /**
     * No food and no glass bottle remainder here, unlike Minecraft's HoneyBottleItem.
     */
    public static final Item HONEY_BOTTLE = registerItem("honey_bottle", new Item(new Item.Properties().stacksTo(16)));
    public static final Item HONEYCOMB = registerItem("honeycomb", new Item(new Item.Properties()));
    public static final Item SHEARS = registerItem("shears", new ShearsItem(new Item.Properties().durability(238)));
    public static final Item FISHING_ROD = registerItem("fishing_rod", new FishingRodItem(new Item.Properties().durability(64)));
    /**
     * The four raw fish have no food component here; in Minecraft all of them can be eaten.
     */
    public static final Item COD = registerItem("cod", new Item(new Item.Properties()));
    public static final Item SALMON = registerItem("salmon", new Item(new Item.Properties()));
    public static final Item TROPICAL_FISH = registerItem("tropical_fish", new Item(new Item.Properties()));
    public static final Item PUFFERFISH = registerItem("pufferfish", new Item(new Item.Properties()));
    /**
     * Name tag and saddle are plain Items here, so they neither name nor saddle mobs as
     * Minecraft's NameTagItem and SaddleItem do.
     */
    public static final Item NAME_TAG = registerItem("name_tag", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item SADDLE = registerItem("saddle", new Item(new Item.Properties().stacksTo(1)));
    public static final Item NAUTILUS_SHELL = registerItem("nautilus_shell", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item RED_DYE = registerItem("red_dye", new DyeItem(DyeColor.RED, new Item.Properties()));
    public static final Item ZOMBIE_SPAWN_EGG = registerItem("zombie_spawn_egg", new SpawnEggItem(EntityType.ZOMBIE, 0x00afaf, 0x799c65, new Item.Properties()));

    private Items() {}

    private static Item registerBlock(Block block) {
        return registerBlock(new BlockItem(block, new Item.Properties()));
    }

    private static Item registerBlock(BlockItem item) {
        return registerItem(BuiltInRegistries.BLOCK.getKey(item.getBlock()), item);
    }

    private static Item registerItem(String name, Item item) {
        return registerItem(ResourceLocation.withDefaultNamespace(name), item);
    }

    private static Item registerItem(ResourceLocation id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, id, item);
    }
}
