/*
 * Registers every block and item of the mod through two deferred registers, filling name-keyed
 * maps as the static initializer runs so other classes can look content up by string through
 * block() and item(). The static block runs when the class loads, before the constructor, and the
 * constructor then attaches these registers and those owned by other classes to the mod event bus.
 * It also registers the common config and queues the integration install for common setup. The Tab
 * listener later puts every item from the map into the ingredients tab.
 */
package dev.braravia;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Mod entry point: registers the mod's content and wires up the mod event bus. */
@Mod(BraraVia.ID)
public final class BraraVia {
    /**
     * Namespace for both deferred registers and for id(), so the loot table keys built in
     * VaultEntity live under it too.
     */
    public static final String ID = "wild_works";
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);

    /**
     * LinkedHashMap keeps registration order, which is the order the Tab listener adds entries in.
     */
    public static final Map<String, DeferredBlock<Block>> BLOCK = new LinkedHashMap<>();
    /**
     * Holds plain items and also the block items added by block(), so a block and its item share
     * one name.
     */
    public static final Map<String, DeferredItem<Item>> ITEM = new LinkedHashMap<>();

    static {
        // Iterates false then true, so the unfired name is registered first, and the same flag is
        // handed to CeramicPestle.
        for (boolean fired : new boolean[] {false, true}) {
            String name = fired ? "ceramic_pestle_and_mortar" : "unfired_ceramic_pestle_and_mortar";
            ITEM.put(name, ITEMS.register(name, () -> new CeramicPestle(fired)));
        }
        // The two compasses differ only in the string given to DungeonCompass.
        ITEM.put("dungeon_compass",
                ITEMS.register("dungeon_compass", () -> new DungeonCompass("ward_keeps")));
        ITEM.put("goblin_dungeon_compass",
                ITEMS.register("goblin_dungeon_compass", () -> new DungeonCompass("ashen_crucibles")));
        for (String name : List.of("infused_crystal", "raw_infused_alloy", "infused_alloy_ingot",
                "infused_alloy_nugget", "infused_alloy_dust", "energetic_orb", "energetic_dust",
                "energetic_diamond", "energetic_gold_ingot", "energetic_gold_dust", "emblazoned_shard",
                "emblazoned_netherite_ingot", "emblazoned_netherite_dust", "raw_endium", "endium_ingot",
                "endium_nugget", "endium_dust", "endium_crystal", "warden_core", "spawner_shard")) {
            // Each name goes through material(), where only infused_crystal gets its own item
            // class.
            material(name);
        }
        // Ores, based on the matching vanilla stone.
        for (String name : List.of("infused_ore", "deepslate_infused_ore", "energetic_ore",
                "deepslate_energetic_ore", "emblazoned_ore", "endium_ore", "endium_crystal_ore")) {
            // The stone is chosen in order: endium, then emblazoned, then the deepslate prefix,
            // else stone. For example "endium_crystal_ore" copies END_STONE with light 5 because
            // it contains "crystal", and "deepslate_energetic_ore" copies DEEPSLATE with light 1.
            // Strength 3 replaces the copied hardness, and UniformInt.of(1, 4) drops 1 to 4
            // experience inclusive.
            block(name, () -> new DropExperienceBlock(UniformInt.of(1, 4),
                    BlockBehaviour.Properties.ofFullCopy(name.contains("endium") ? Blocks.END_STONE
                            : name.contains("emblazoned") ? Blocks.ANCIENT_DEBRIS
                            : name.startsWith("deepslate") ? Blocks.DEEPSLATE : Blocks.STONE).strength(3).requiresCorrectToolForDrops()
                            .lightLevel(state -> name.contains("crystal") ? 5 : 1)));
        }
        // Storage blocks all copy the iron block and add light level 1.
        for (String name : List.of("infused_crystal_block", "infused_alloy_block", "energetic_diamond_block",
                "emblazoned_netherite_block", "endium_block", "endium_crystal_block")) {
            block(name, () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).lightLevel(state -> 1)));
        }
        // Flowers, forage, soil and dungeon blocks.
        block("wardbloom", () -> new BloomBlock(false));
        block("tetherbloom", () -> new BloomBlock(true));
        block("stone_pebble", () -> new ForageBlock(false));
        block("fallen_stick", () -> new ForageBlock(true));
        block("energetic_soil", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.DIRT)));
        block("energetic_farmland", () -> new FastFarmland(BlockBehaviour.Properties.ofFullCopy(Blocks.FARMLAND)));
        block("crucible_ember_panel", () -> new Block(BlockBehaviour.Properties.ofFullCopy(
                Blocks.GILDED_BLACKSTONE).lightLevel(state -> 3)));
        block("goblin_lockbox", () -> new VaultBlock(false));
        block("crucible_gold_treasury", () -> new VaultBlock(true));
        // Passed as a constructor reference, so PortalBlock needs a no-argument constructor.
        block("crucible_security_fire", PortalBlock::new);
        // Only this call passes golden as true, so cooked goat meat is the only food with a
        // regeneration effect.
        food("raw_goat_meat", 4, .3f, false);
        food("cooked_goat_meat", 16, .8f, true);
        food("infused_carrot", 6, .8f, false);
        food("raw_mutated_pork", 4, .4f, false);
        food("cooked_mutated_pork", 10, .9f, false);
        ITEM.put("potion_of_mutation", ITEMS.register("potion_of_mutation", MutationPotion::new));
    }

    /**
     * Both branches set the same nutrition and saturation; golden adds Regeneration for 200 ticks,
     * which is 10 seconds, applied with probability 1.0.
     */
    private static void food(String name, int hunger, float saturation, boolean golden) {
        ITEM.put(name, ITEMS.register(name, () -> new Item(new Item.Properties().food(golden
                ? new FoodProperties.Builder().nutrition(hunger).saturationModifier(saturation)
                        .effect(() -> new MobEffectInstance(MobEffects.REGENERATION, 200), 1.0F).build()
                : new FoodProperties.Builder().nutrition(hunger).saturationModifier(saturation).build()))));
    }

    /**
     * Builds a key in the mod namespace, such as wild_works:chests/treasury.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(ID, path);
    }

    /**
     * An unknown name makes the map return null, and the following get() then throws
     * NullPointerException; the holder itself resolves only once the block registry is filled.
     */
    public static Block block(String id) {
        return BLOCK.get(id).get();
    }

    /**
     * Same lookup rule as block(String), applied to the item map.
     */
    public static Item item(String id) {
        return ITEM.get(id).get();
    }

    /**
     * The name test runs inside the supplier, so the item class is picked when the registry
     * constructs the item.
     */
    public static void material(String id) {
        ITEM.put(id, ITEMS.register(id, () -> id.equals("infused_crystal") ? new InfusedCrystalItem()
                : new Item(new Item.Properties())));
    }

    /**
     * Registers the block, then a matching item whose supplier calls registered.get() only when
     * items are built, which relies on blocks being registered before items. stone_pebble alone
     * becomes a PebbleItem.
     */
    public static void block(String id, Supplier<Block> factory) {
        DeferredBlock<Block> registered = BLOCKS.register(id, factory);
        BLOCK.put(id, registered);
        ITEM.put(id, ITEMS.register(id, () -> id.equals("stone_pebble") ? new PebbleItem(registered.get())
                : new BlockItem(registered.get(), new Item.Properties())));
    }

    /**
     * Each deferred register must be attached to the bus here, because a register that is never
     * attached never receives its registration event.
     */
    public BraraVia(ModContainer mod) {
        IEventBus bus = mod.getEventBus();
        BLOCKS.register(bus);
        ITEMS.register(bus);
        // These registers belong to other classes but are attached through the same bus.
        InfusedCrystalItem.ATTACHMENTS.register(bus);
        Creatures.TYPES.register(bus);
        Dungeons.TYPES.register(bus);
        Dungeons.PIECES.register(bus);
        Generation.FEATURES.register(bus);
        Spawns.SERIALIZERS.register(bus);
        VaultEntity.TYPES.register(bus);
        mod.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        // enqueueWork defers Integrations::install to the main thread instead of running it inside
        // the parallel setup handler.
        bus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(Integrations::install));
    }

    @EventBusSubscriber(modid = ID, bus = EventBusSubscriber.Bus.MOD)
    public static class Tab {
        @SubscribeEvent
        public static void tab(BuildCreativeModeTabContentsEvent event) {
            // Other tabs are left untouched; block items are included because block() also puts
            // them into ITEM.
            if (event.getTabKey().equals(CreativeModeTabs.INGREDIENTS)) ITEM.values().forEach(event::accept);
        }
    }
}
