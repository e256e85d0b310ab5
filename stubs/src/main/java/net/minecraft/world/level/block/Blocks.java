// Stand-in for Minecraft 1.21.1: the vanilla blocks provided here, registered in BuiltInRegistries.BLOCK on class init.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

/**
 * Registers each block below in the block registry by name as the class loads. Many of them are
 * plain Block instances that carry only strength, map colour and flags, so they lack the behaviour
 * of their vanilla classes.
 */
public class Blocks {
    public static final Block AIR = register("air", new AirBlock(Properties.of().replaceable().noCollission().noLootTable().air()));
    public static final Block STONE = register("stone", stone(MapColor.STONE, 1.5F));
    public static final Block GRANITE = register("granite", stone(MapColor.DIRT, 1.5F));
    public static final Block DIORITE = register("diorite", stone(MapColor.QUARTZ, 1.5F));
    public static final Block ANDESITE = register("andesite", stone(MapColor.STONE, 1.5F));
    /**
     * This is a plain Block here, so it never spreads or turns to dirt, whereas vanilla uses
     * GrassBlock with random ticks.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().mapColor(MapColor.GRASS).strength(0.6F)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F)));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(2.0F, 6.0F)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(wood().strength(2.0F, 3.0F)));
    public static final Block OAK_SAPLING = register("oak_sapling", new SaplingBlock(TreeGrower.OAK, plant().randomTicks()));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().mapColor(MapColor.STONE).strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER,
            Properties.of().mapColor(MapColor.WATER).replaceable().noCollission().strength(100.0F).noLootTable()));
    /**
     * Sand and gravel are plain Blocks here and never fall, unlike vanilla's falling-block
     * classes.
     */
    public static final Block SAND = register("sand", new Block(Properties.of().mapColor(MapColor.SAND).strength(0.5F)));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().mapColor(MapColor.STONE).strength(0.6F)));
    public static final Block GOLD_ORE = register("gold_ore", ore(MapColor.STONE, 3.0F));
    public static final Block IRON_ORE = register("iron_ore", ore(MapColor.STONE, 3.0F));
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", ore(MapColor.DEEPSLATE, 4.5F));
    public static final Block COAL_ORE = register("coal_ore", ore(MapColor.STONE, 3.0F));
    public static final Block OAK_LOG = register("oak_log", new RotatedPillarBlock(wood().mapColor(
            state -> state.getValue(RotatedPillarBlock.AXIS) == Direction.Axis.Y ? MapColor.WOOD : MapColor.PODZOL).strength(2.0F)));
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", new RotatedPillarBlock(wood().strength(2.0F)));
    public static final Block OAK_WOOD = register("oak_wood", new RotatedPillarBlock(wood().strength(2.0F)));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(Properties.of().mapColor(MapColor.PLANT).strength(0.2F)
            .randomTicks().noOcclusion()));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).noOcclusion()));
    public static final Block SHORT_GRASS = register("short_grass", new TallGrassBlock(plant().replaceable()));
    public static final Block FERN = register("fern", new TallGrassBlock(plant().replaceable()));
    public static final Block DEAD_BUSH = register("dead_bush", new TallGrassBlock(plant().replaceable()));
    public static final Block POPPY = register("poppy", new FlowerBlock(MobEffects.NIGHT_VISION, 5.0F, plant()));
    public static final Block OXEYE_DAISY = register("oxeye_daisy", new FlowerBlock(MobEffects.REGENERATION, 8.0F, plant()));
    public static final Block TALL_GRASS = register("tall_grass", new TallGrassBlock(plant().replaceable()));
    public static final Block LARGE_FERN = register("large_fern", new TallGrassBlock(plant().replaceable()));
    public static final Block RED_WOOL = register("red_wool", wool());
    public static final Block YELLOW_WOOL = register("yellow_wool", wool());
    public static final Block BLUE_WOOL = register("blue_wool", wool());
    public static final Block PURPLE_CARPET = register("purple_carpet", new CarpetBlock(Properties.of().strength(0.1F)));
    public static final Block YELLOW_BED = register("yellow_bed", new BedBlock(DyeColor.YELLOW, Properties.of().strength(0.2F).noOcclusion()));
    public static final Block TORCH = register("torch", new TorchBlock(ParticleTypes.FLAME,
            Properties.of().noCollission().instabreak().lightLevel(state -> 14)));
    public static final Block WALL_TORCH = register("wall_torch", new WallTorchBlock(ParticleTypes.FLAME,
            Properties.ofFullCopy(TORCH).noLootTable()));
    public static final Block OAK_STAIRS = register("oak_stairs", new StairBlock(OAK_PLANKS.defaultBlockState(), wood().strength(2.0F, 3.0F)));
    public static final Block CRAFTING_TABLE = register("crafting_table", new CraftingTableBlock(wood().strength(2.5F)));
    public static final Block CHEST = register("chest", new ChestBlock(wood().strength(2.5F), () -> BlockEntityType.CHEST));
    public static final Block DIAMOND_ORE = register("diamond_ore", ore(MapColor.STONE, 3.0F));
    public static final Block WHEAT = register("wheat", new CropBlock(Properties.of().mapColor(MapColor.PLANT).noCollission()
            .randomTicks().instabreak()));
    public static final Block FARMLAND = register("farmland", new FarmBlock(Properties.of().mapColor(MapColor.DIRT).randomTicks()
            .strength(0.6F)));
    public static final Block CAULDRON = register("cauldron", cauldron());
    public static final Block WATER_CAULDRON = register("water_cauldron", cauldron());
    public static final Block LAVA_CAULDRON = register("lava_cauldron", cauldron());
    public static final Block REDSTONE_BLOCK = register("redstone_block", new PoweredBlock(Properties.of().mapColor(MapColor.COLOR_RED).strength(5.0F, 6.0F)));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK)
            .requiresCorrectToolForDrops().strength(50.0F, 1200.0F)));
    public static final Block COMMAND_BLOCK = register("command_block", new CommandBlock(Properties.of().mapColor(MapColor.COLOR_BROWN)
            .strength(-1.0F, 3600000.0F).noLootTable(), false));
    public static final Block OAK_SLAB = register("oak_slab", new SlabBlock(wood().strength(2.0F, 3.0F)));
    public static final Block BARREL = register("barrel", new BarrelBlock(wood().strength(2.5F)));
    public static final Block LANTERN = register("lantern", new LanternBlock(Properties.of().strength(3.5F)
            .lightLevel(state -> 15).noOcclusion()));
    public static final Block DIRT_PATH = register("dirt_path", new DirtPathBlock(Properties.of().mapColor(MapColor.DIRT)
            .strength(0.65F)));
    public static final Block BEEHIVE = register("beehive", new BeehiveBlock(wood().strength(0.6F)));
    /**
     * Furnace, blast furnace, smoker and stonecutter are plain Blocks with no menu, block entity
     * or facing, unlike vanilla.
     */
    public static final Block FURNACE = register("furnace", stone(MapColor.STONE, 3.5F));
    public static final Block BLAST_FURNACE = register("blast_furnace", stone(MapColor.STONE, 3.5F));
    public static final Block SMOKER = register("smoker", stone(MapColor.STONE, 3.5F));
    /**
     * No light level is set, so a lit campfire gives no light here, while vanilla gives it light
     * level 15.
     */
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock(wood().strength(2.0F).noOcclusion()));
    public static final Block STONECUTTER = register("stonecutter", stone(MapColor.STONE, 3.5F));
    public static final Block SMITHING_TABLE = register("smithing_table", new Block(wood().strength(2.5F)));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK)
            .requiresCorrectToolForDrops().strength(30.0F, 1200.0F)));
    public static final Block WEATHERED_COPPER = register("weathered_copper", copper(MapColor.WARPED_STEM));
    public static final Block EXPOSED_COPPER = register("exposed_copper", copper(MapColor.TERRACOTTA_LIGHT_GRAY));
    public static final Block COPPER_BLOCK = register("copper_block", copper(MapColor.COLOR_ORANGE));
    public static final Block COPPER_ORE = register("copper_ore", ore(MapColor.STONE, 3.0F));
    public static final Block OXIDIZED_COPPER = register("oxidized_copper", copper(MapColor.WARPED_NYLIUM));
    public static final Block WAXED_COPPER_BLOCK = register("waxed_copper_block", copper(MapColor.COLOR_ORANGE));
    public static final Block DEEPSLATE = register("deepslate", new RotatedPillarBlock(Properties.of().mapColor(MapColor.DEEPSLATE)
            .requiresCorrectToolForDrops().strength(3.0F, 6.0F)));
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", ore(MapColor.DEEPSLATE, 4.5F));
    public static final Block CAVE_AIR = register("cave_air", new AirBlock(Properties.of().replaceable().noCollission().noLootTable().air()));
    public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", ore(MapColor.DEEPSLATE, 4.5F));
    public static final Block DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", ore(MapColor.DEEPSLATE, 4.5F));
    public static final Block DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore", ore(MapColor.DEEPSLATE, 4.5F));
    /**
     * The map colour is STONE here, where vanilla uses METAL.
     */
    public static final Block IRON_BLOCK = register("iron_block", new Block(Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(5.0F, 6.0F)));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", new Block(Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(2.0F, 6.0F)));
    public static final Block LILY_OF_THE_VALLEY = register("lily_of_the_valley", new FlowerBlock(MobEffects.HUNGER, 12.0F, plant()));
    public static final Block MOSS_CARPET = register("moss_carpet", new CarpetBlock(Properties.of().mapColor(MapColor.PLANT).strength(0.1F)));
    public static final Block NETHERRACK = register("netherrack", stone(MapColor.COLOR_BROWN, 0.4F));
    /**
     * Through stone(), basalt gets explosion resistance 6.0 and no axis, while vanilla makes it a
     * rotatable pillar with resistance 4.2.
     */
    public static final Block BASALT = register("basalt", stone(MapColor.COLOR_BLACK, 1.25F));
    /**
     * End stone gets explosion resistance 6.0 from stone(), where vanilla gives 9.0.
     */
    public static final Block END_STONE = register("end_stone", stone(MapColor.SAND, 3.0F));
    public static final Block BLACKSTONE = register("blackstone", stone(MapColor.COLOR_BLACK, 1.5F));
    public static final Block POLISHED_BLACKSTONE = register("polished_blackstone", stone(MapColor.COLOR_BLACK, 2.0F));
    public static final Block POLISHED_BLACKSTONE_BRICKS = register("polished_blackstone_bricks", stone(MapColor.COLOR_BLACK, 1.5F));
    public static final Block GILDED_BLACKSTONE = register("gilded_blackstone", stone(MapColor.COLOR_BLACK, 1.5F));
    public static final Block WAXED_CUT_COPPER = register("waxed_cut_copper", copper(MapColor.COLOR_ORANGE));
    public static final Block STRUCTURE_BLOCK = register("structure_block", new Block(Properties.of().strength(-1.0F, 3600000.0F).noLootTable()));

    public static final Block WHITE_WOOL = register("white_wool", wool());
    public static final Block SOUL_SAND = register("soul_sand", new Block(Properties.of().mapColor(MapColor.COLOR_BROWN).strength(0.5F)));
    /**
     * This is a plain Block, so it gives no light and deals no contact damage, unlike vanilla's
     * magma block.
     */
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.of().requiresCorrectToolForDrops().strength(0.5F)));
    public static final Block CACTUS = register("cactus", new Block(Properties.of().mapColor(MapColor.PLANT).randomTicks().strength(0.4F)));
    public static final Block SUGAR_CANE = register("sugar_cane", new Block(plant().randomTicks()));
    public static final Block BAMBOO = register("bamboo", new Block(Properties.of().mapColor(MapColor.PLANT).randomTicks().strength(1.0F)));
    public static final Block MELON = register("melon", new Block(Properties.of().strength(1.0F)));
    public static final Block PUMPKIN = register("pumpkin", new Block(Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(1.0F)));
    public static final Block ATTACHED_MELON_STEM = register("attached_melon_stem", new AttachedStemBlock(plant()));
    public static final Block ATTACHED_PUMPKIN_STEM = register("attached_pumpkin_stem", new AttachedStemBlock(plant()));
    public static final Block CARROTS = register("carrots", new CropBlock(plant().randomTicks()));
    public static final Block POTATOES = register("potatoes", new CropBlock(plant().randomTicks()));
    public static final Block BEETROOTS = register("beetroots", new CropBlock(plant().randomTicks()));
    public static final Block TORCHFLOWER_CROP = register("torchflower_crop", new CropBlock(plant().randomTicks()));
    public static final Block NETHER_WART = register("nether_wart", new NetherWartBlock(plant().randomTicks()));
    public static final Block COCOA = register("cocoa", new CocoaBlock(Properties.of().mapColor(MapColor.PLANT).randomTicks().strength(0.2F, 3.0F)));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new SweetBerryBushBlock(plant().randomTicks()));
    public static final Block CAVE_VINES = register("cave_vines", new CaveVinesBlock(plant().randomTicks()));
    public static final Block CAVE_VINES_PLANT = register("cave_vines_plant", new CaveVinesBlock(plant()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA,
            Properties.of().replaceable().noCollission().strength(100.0F).lightLevel(state -> 15).noLootTable()));
    public static final Block SPRUCE_SAPLING = register("spruce_sapling", new SaplingBlock(TreeGrower.SPRUCE, plant().randomTicks()));
    public static final Block CHERRY_SAPLING = register("cherry_sapling", new SaplingBlock(TreeGrower.CHERRY, plant().randomTicks()));
    public static final Block DANDELION = register("dandelion", new Block(plant()));
    public static final Block WITHER_ROSE = register("wither_rose", new Block(plant()));
    /**
     * Any tool gets drops here, while vanilla requires the correct tool for snow blocks.
     */
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of().strength(0.2F)));
    public static final Block POWDER_SNOW = register("powder_snow", new Block(Properties.of().noCollission().strength(0.25F)));
    public static final Block FIRE = register("fire", new BaseFireBlock(Properties.of().replaceable().noCollission().instabreak().noLootTable()));
    public static final Block SOUL_FIRE = register("soul_fire", new Block(Properties.of().replaceable().noCollission().instabreak().noLootTable()));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new Block(wood().strength(2.0F).noOcclusion()));

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, name, block);
    }

    private static Block stone(MapColor color, float hardness) {
        return new Block(Properties.of().mapColor(color).requiresCorrectToolForDrops().strength(hardness, 6.0F));
    }

    /**
     * Ores are plain Blocks with resistance 3.0, so they drop no experience, unlike vanilla's
     * experience-dropping ore class.
     */
    private static Block ore(MapColor color, float hardness) {
        return new Block(Properties.of().mapColor(color).requiresCorrectToolForDrops().strength(hardness, 3.0F));
    }

    /**
     * Copper blocks here never oxidise over time, unlike vanilla's weathering copper blocks.
     */
    private static Block copper(MapColor color) {
        return new Block(Properties.of().mapColor(color).requiresCorrectToolForDrops().strength(3.0F, 6.0F));
    }

    // A cauldron, empty or full of water or lava (partial levels are not provided).
    private static Block cauldron() {
        return new Block(Properties.of().requiresCorrectToolForDrops().strength(2.0F).noOcclusion());
    }

    private static Block wool() {
        return new Block(Properties.of().strength(0.8F));
    }

    private static Properties wood() {
        return Properties.of().mapColor(MapColor.WOOD);
    }

    private static Properties plant() {
        return Properties.of().mapColor(MapColor.PLANT).noCollission().instabreak();
    }
}
