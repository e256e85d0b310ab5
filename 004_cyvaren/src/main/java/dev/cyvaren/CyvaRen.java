/*
 * Registers the mod's blocks, items, block entity types, menus and recipe serializers, builds one
 * planet item per preset id, and fills the tools creative tab. Static fields only queue suppliers
 * in the deferred registers when the class loads. The constructor then binds each register to the
 * mod event bus, so the suppliers run during registry events, and it also adds the server config.
 * The block entity and menu suppliers call block `get()` methods, so they depend on blocks being
 * registered before those types are built.
 */
package dev.cyvaren;

import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(CyvaRen.ID)
public final class CyvaRen {
    public static final String ID = "pocket_planets";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Builds a location in this mod's namespace, for example id("x") gives pocket_planets:x.
     */
    public static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath(ID, path); }

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    public static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, ID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, ID);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPES = DeferredRegister.create(Registries.RECIPE_SERIALIZER, ID);

    /**
     * Hardness 1 with no occlusion, so faces next to the orb still render, and a fixed light level
     * of 8 in every state.
     */
    public static final DeferredBlock<OrbBlock> ORB = BLOCKS.register("planet_orb", () -> new OrbBlock(BlockBehaviour.Properties.of().strength(1F).noOcclusion().lightLevel($ -> 8)));
    /**
     * A hardness of -1 makes the exit orb unbreakable by mining, and the huge blast resistance
     * keeps explosions from removing it.
     */
    public static final DeferredBlock<OrbBlock> EXIT = BLOCKS.register("exit_orb", () -> new OrbBlock(BlockBehaviour.Properties.of().strength(-1F, 3_600_000F).noOcclusion().lightLevel($ -> 12)));
    /**
     * One block entity type serves both orb blocks. Passing null to build means no data-fixer type
     * is attached.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OrbEntity>> ORB_ENTITY = ENTITIES.register("orb", () -> BlockEntityType.Builder.of(OrbEntity::new, ORB.get(), EXIT.get()).build(null));

    /**
     * The double-compressed variant below differs only in hardness (6 vs 4); both otherwise copy
     * cobblestone's properties.
     */
    public static final DeferredBlock<Block> COMPRESSED = BLOCKS.register("compressed_cobblestone", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.COBBLESTONE).strength(4.0F)));
    public static final DeferredBlock<Block> DOUBLE_COMPRESSED = BLOCKS.register("compressed_cobblestone_2x", () -> new Block(BlockBehaviour.Properties.ofFullCopy(Blocks.COBBLESTONE).strength(6.0F)));
    public static final DeferredItem<BlockItem> COMPRESSED_ITEM = ITEMS.registerSimpleBlockItem(COMPRESSED);
    public static final DeferredItem<BlockItem> DOUBLE_COMPRESSED_ITEM = ITEMS.registerSimpleBlockItem(DOUBLE_COMPRESSED);

    /**
     * A LinkedHashMap keeps insertion order, so planets appear in the creative tab in the order of
     * PlanetPresets.IDS. It is keyed by preset id.
     */
    public static final Map<String, DeferredItem<PlanetItem>> PLANETS = new LinkedHashMap<>();
    static {
        for (String preset : PlanetPresets.IDS) {
            // Chooses the item registry name for each preset. Any preset not listed here is named
            // void_pocket_planet.
            String name = switch (preset) {
                case "cobble" -> "pocket_planet";
                case "overworld" -> "overworld_pocket_planet";
                case "superflat" -> "flat_pocket_planet";
                case "mining" -> "mining_pocket_planet";
                default -> "void_pocket_planet";
            };
            // Each lambda captures its own loop variable, so every PlanetItem is built with the
            // preset it was registered under.
            PLANETS.put(preset, ITEMS.register(name, () -> new PlanetItem(preset)));
        }
    }
    public static final DeferredBlock<PortalBlock> PORTAL = BLOCKS.register("portal_orb", () -> new PortalBlock(BlockBehaviour.Properties.of().strength(1F).noOcclusion().lightLevel($ -> 10)));
    public static final DeferredBlock<PortalBlock> NEXUS = BLOCKS.register("nexus_portal_orb", () -> new PortalBlock(BlockBehaviour.Properties.of().strength(2F).noOcclusion().lightLevel($ -> 12)));
    /**
     * The boolean is true only for the nexus item. Each portal item shares its registry name with
     * its block, which is allowed because blocks and items live in separate registries.
     */
    public static final DeferredItem<PortalItem> PORTAL_ITEM = ITEMS.register("portal_orb", () -> new PortalItem(false));
    public static final DeferredItem<PortalItem> NEXUS_ITEM = ITEMS.register("nexus_portal_orb", () -> new PortalItem(true));
    /**
     * One block entity type covers both the plain and the nexus portal blocks.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PortalEntity>> PORTAL_ENTITY = ENTITIES.register("portal_orb", () -> BlockEntityType.Builder.of(PortalEntity::new, PORTAL.get(), NEXUS.get()).build(null));
    /**
     * IMenuTypeExtension.create builds a menu type whose client-side constructor also receives a
     * buffer of extra data written by the server when the menu opens.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<NexusMenu>> NEXUS_MENU = MENUS.register("nexus_portal_orb", () -> IMenuTypeExtension.create(NexusMenu::new));
    /**
     * Kept outside PLANETS, so the tab code below has to add it separately.
     */
    public static final DeferredItem<PlanetItem> CUSTOM_PLANET = ITEMS.register("custom_pocket_planet", () -> new PlanetItem("custom"));
    public static final DeferredItem<PlanetPower.Crystal> POWER_CRYSTAL = ITEMS.register("planet_power_crystal", PlanetPower.Crystal::new);
    public static final DeferredBlock<PlanetForgeBlock> FORGE = BLOCKS.register("planet_forge", () -> new PlanetForgeBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.OBSIDIAN).strength(4.0F)));
    public static final DeferredItem<BlockItem> FORGE_ITEM = ITEMS.registerSimpleBlockItem(FORGE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PlanetForgeEntity>> FORGE_ENTITY = ENTITIES.register("planet_forge", () -> BlockEntityType.Builder.of(PlanetForgeEntity::new, FORGE.get()).build(null));
    /**
     * A plain MenuType carries no extra opening data, unlike the nexus menu above.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<PlanetForgeMenu>> FORGE_MENU = MENUS.register("planet_forge", () -> new MenuType<>(PlanetForgeMenu::new, FeatureFlags.DEFAULT_FLAGS));
    /**
     * These two serializers carry only a crafting category, so all matching logic lives in the
     * recipe classes.
     */
    public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<NexusRecipe>> NEXUS_RECIPE = RECIPES.register("nexus", () -> new SimpleCraftingRecipeSerializer<>(NexusRecipe::new));
    public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<AttunementRecipe>> ATTUNEMENT = RECIPES.register("attunement", () -> new SimpleCraftingRecipeSerializer<>(AttunementRecipe::new));
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<PresetRecipe>> PRESET_RECIPE = RECIPES.register("preset", PresetRecipe.Serializer::new);

    /**
     * Each deferred register must be attached to the bus; an unattached register's entries are
     * never created and their holders never filled.
     */
    public CyvaRen(ModContainer container) {
        IEventBus bus = container.getEventBus();
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        RECIPES.register(bus);
        MENUS.register(bus);
        // A SERVER config is loaded per world and synced to connecting clients.
        container.registerConfig(ModConfig.Type.SERVER, PlanetConfig.SPEC);
    }

    @EventBusSubscriber(modid = ID, bus = EventBusSubscriber.Bus.MOD)
    public static final class Tabs {
        @SubscribeEvent
        public static void tab(BuildCreativeModeTabContentsEvent event) {
            // Only the tools and utilities tab is changed; events for every other tab pass through
            // untouched.
            if (event.getTabKey().equals(CreativeModeTabs.TOOLS_AND_UTILITIES)) {
                for (var item : PLANETS.values()) event.accept(item);
                event.accept(PORTAL_ITEM); event.accept(NEXUS_ITEM); event.accept(CUSTOM_PLANET); event.accept(POWER_CRYSTAL); event.accept(FORGE_ITEM);
                event.accept(COMPRESSED_ITEM); event.accept(DOUBLE_COMPRESSED_ITEM);
            }
        }
    }
}
