/*
 * Registers the mod's blocks, items, block entity type, menu types, recipe serializers and recipe
 * type through NeoForge deferred registers, and attaches them to the mod event bus in the
 * constructor. The static initializer fills MACHINES and CONTENT first. Each Kind gives one block
 * and item, or four for tiered kinds, plus an extra tier-3 deep storage barrel; loose items
 * follow. The single block entity type and the capability providers both build their block lists
 * from MACHINES. The capabilities then expose items, fluids and energy through each entity's
 * per-side port filter.
 */
package dev.telsaria;

import dev.telsaria.crafting.PatternItem;
import dev.telsaria.solar.SolarShieldItem;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(TelsaRia.ID)
public final class TelsaRia {
    /**
     * Namespace of every registry entry, used by id and by every register.
     */
    public static final String ID = "factory_works";
    /**
     * Name prefixes for tiers 0 to 3; a tier number indexes this array.
     */
    public static final String[] TIERS = {"infused", "energetic", "emblazoned", "enderic"};

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(ID, path);
    }

    /** What a factory block is; each kind has a block (tiered kinds one per tier) and a config section under machine_rules. */
    public enum Kind {
        ATOMIC("atomic_machine"), AUTOCRAFTER("autocrafter", true), BATTERY("battery"), BOOK_SHOP("book_shop", true),
        CHEST("chest", true), CHUNK_LOADER("chunk_loader"), COLLECTOR("item_collector"), COMPRESSOR("sun_compressor"),
        CONNECTOR("storage_connector", true), CONTROL("solar_farm_control"), CRAFTING("connected_crafting_table", true),
        DEEP("deep_storage_barrel"), DOPPEL_CHEST("doppelchest", true), DOPPEL_TANK("doppeltank", true), FURNACE("furnace", true),
        GENERATOR("generator"), GRINDER("grinding_machine"), HARVESTER("solar_harvester"), LIFE_DRAINER("life_drainer"),
        PHASE("phase_transformer"), PIPE("transport_pipe", true), PUMP("pump"), QUARRY("quarry"),
        REMOTE_CONNECTOR("remote_connector", true), SHIELD("solar_shield"), SPAWNER("adaptive_spawner"), SUN("miniature_sun"),
        TANK("tank", true);

        /**
         * Registry name without a tier prefix; tiered kinds prepend a TIERS entry.
         */
        public final String block;
        /**
         * Tiered kinds get four blocks, one per TIERS prefix.
         */
        public final boolean tiered;

        Kind(String block) { this(block, false); }

        Kind(String block, boolean tiered) {
            this.block = block;
            this.tiered = tiered;
        }
    }

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    public static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, ID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, ID);
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, ID);
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, ID);

    /**
     * Insertion order is kept, so block arrays built from this map come out in Kind order, with
     * the extra deep barrel last.
     */
    public static final Map<String, DeferredBlock<FactoryBlock>> MACHINES = new LinkedHashMap<>();
    /**
     * Every registered item by name: machine block items and loose items alike.
     */
    public static final Map<String, DeferredItem<? extends Item>> CONTENT = new LinkedHashMap<>();

    /**
     * One block entity type serves every machine. The supplier reads MACHINES only when the
     * registry fires, after the static initializer has filled it. build(null) passes no data-fixer
     * type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FactoryEntity>> ENTITY = ENTITIES.register("machine",
            () -> BlockEntityType.Builder.of(FactoryEntity::new, MACHINES.values().stream().map(DeferredBlock::get).toArray(Block[]::new)).build(null));

    /**
     * IMenuTypeExtension.create hands the factory the opening buffer, which FactoryMenu's buffer
     * constructor reads the block position from.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<FactoryMenu>> MENU = MENUS.register("machine", () -> IMenuTypeExtension.create(FactoryMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<ConfigurationMenu>> CONFIG_MENU = MENUS.register("configuration", () -> IMenuTypeExtension.create(ConfigurationMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<BookShopMenu>> BOOK_MENU = MENUS.register("book_shop", () -> IMenuTypeExtension.create(BookShopMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<MonitorMenu>> MONITOR_MENU = MENUS.register("network_monitor", () -> IMenuTypeExtension.create(MonitorMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<MirrorMenu>> MIRROR_MENU = MENUS.register("doppelchest", () -> IMenuTypeExtension.create(MirrorMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<dev.telsaria.crafting.PatternMenu>> PATTERN_MENU = MENUS.register("pattern", () -> IMenuTypeExtension.create(dev.telsaria.crafting.PatternMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<PipeMenu>> PIPE_MENU = MENUS.register("pipe", () -> IMenuTypeExtension.create(PipeMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<ConnectedCraftingMenu>> CRAFTING_MENU = MENUS.register("connected_crafting", () -> IMenuTypeExtension.create(ConnectedCraftingMenu::new));

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<PouchRecipe>> POUCH_RECIPE = SERIALIZERS.register("pouch", PouchRecipe.Serializer::new);
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<SafeShaped>> SAFE_SHAPED = SERIALIZERS.register("safe_shaped", SafeShaped.Serializer::new);
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<StorageUpgrade>> STORAGE_UPGRADE = SERIALIZERS.register("storage_upgrade", StorageUpgrade.Serializer::new);
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<GrindingRecipe>> GRINDING_RECIPE = SERIALIZERS.register("grinding", GrindingRecipe.Serializer::new);
    public static final DeferredHolder<RecipeType<?>, RecipeType<GrindingRecipe>> GRINDING_TYPE = RECIPE_TYPES.register("grinding", () -> RecipeType.simple(id("grinding")));

    static {
        // Non-tiered kinds register under their bare name, such as pump; tiered ones from
        // infused_tank to enderic_tank.
        for (Kind kind : Kind.values()) {
            if (kind.tiered) for (int tier = 0; tier < 4; tier++) machine(kind, tier, TIERS[tier] + "_" + kind.block);
            else machine(kind, 0, kind.block);
        }
        // DEEP is not tiered, so this adds a second barrel, enderic_deep_storage_barrel, at tier
        // 3, next to the tier-0 one the loop made.
        machine(Kind.DEEP, 3, "enderic_" + Kind.DEEP.block);
        add("power_crystal", PowerCrystal::new);
        for (int t = 0; t < 4; t++) {
            // A copy of t that each supplier lambda can capture, since lambdas need an effectively
            // final variable.
            int tier = t;
            add(TIERS[t] + "_portable_doppelchest", () -> new PortableDoppelItem(tier));
            // Extractors and depositors share PipeAttachmentItem and differ only in the flag
            // passed.
            add(TIERS[t] + "_extractor", () -> new PipeAttachmentItem(tier, true));
            add(TIERS[t] + "_depositor", () -> new PipeAttachmentItem(tier, false));
        }
        add("wireless_pipe_link", WirelessPipeItem::new);
        add("pipe_filter", PipeFilterItem::new);
        add("configuration_tool", ConfigurationTool::new);
        add("network_monitor", NetworkMonitorItem::new);
        add("remote_crafting_table", RemoteCraftingItem::new);
        add("pattern_card", PatternItem::new);
    }

    /**
     * Registers a machine block with shared properties (strength 3, no occlusion) and its item.
     * Shields, doppel blocks and remote connectors get their own item classes; every other kind
     * gets a plain BlockItem.
     */
    private static void machine(Kind kind, int tier, String name) {
        DeferredBlock<FactoryBlock> block = BLOCKS.register(name,
                () -> new FactoryBlock(kind, tier, BlockBehaviour.Properties.of().strength(3f).noOcclusion()));
        MACHINES.put(name, block);
        // block.get() runs only inside the item supplier, by which time the block registry has
        // created the block.
        add(name, kind == Kind.SHIELD ? () -> new SolarShieldItem(block.get())
                : kind == Kind.DOPPEL_CHEST || kind == Kind.DOPPEL_TANK || kind == Kind.REMOTE_CONNECTOR ? () -> new DoppelItem(block.get())
                : () -> new BlockItem(block.get(), new Item.Properties()));
    }

    /**
     * Records each item holder in CONTENT in call order.
     */
    private static void add(String name, Supplier<? extends Item> item) {
        CONTENT.put(name, ITEMS.register(name, item));
    }

    /**
     * Every deferred register has to be attached during construction so its entries exist when the
     * registry events fire.
     */
    public TelsaRia(IEventBus bus, ModContainer mod) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        MENUS.register(bus);
        SERIALIZERS.register(bus);
        RECIPE_TYPES.register(bus);
        Liquids.TYPES.register(bus);
        Liquids.FLUIDS.register(bus);
        // A SERVER config is kept per world and synced to connecting clients.
        mod.registerConfig(ModConfig.Type.SERVER, Config.SPEC);
        // ChunkLoader's ticket controller must be registered in this event before its chunk
        // tickets can be used.
        bus.addListener(RegisterTicketControllersEvent.class, event -> event.register(ChunkLoader.TICKETS));
        // enqueueWork runs the three integrations one after another on the main thread, outside
        // the parallel part of common setup.
        bus.addListener(FMLCommonSetupEvent.class, event -> event.enqueueWork(() -> {
            DaldaLorIntegration.install();
            EverydayIntegration.install();
            PlanetIntegration.install();
        }));
        bus.addListener(RegisterCapabilitiesEvent.class, TelsaRia::capabilities);
    }

    /** Items and fluids of every machine and energy of those that use it, each behind the machine's per-face port settings. */
    private static void capabilities(RegisterCapabilitiesEvent event) {
        // Blocks are resolved here, after registration, so get() succeeds.
        Block[] blocks = MACHINES.values().stream().map(DeferredBlock::get).toArray(Block[]::new);
        // Entities that are not factory entities give null, meaning no handler. Behind the port
        // filter, deep barrels expose their deep storage, chests their whole inventory,
        // doppelchests the linked inventory, and other kinds a side-specific port.
        event.registerBlock(Capabilities.ItemHandler.BLOCK, (level, pos, state, entity, side) -> entity instanceof FactoryEntity be
                ? be.ports.items(side, switch (be.kind) {
                    case DEEP -> be.deep;
                    case CHEST -> be.items;
                    case DOPPEL_CHEST -> be.linkItems();
                    default -> be.port(side);
                }) : null, blocks);
        event.registerBlock(Capabilities.FluidHandler.BLOCK, (level, pos, state, entity, side) -> entity instanceof FactoryEntity be
                ? be.ports.fluids(side, switch (be.kind) {
                    case PUMP -> Pump.port(be);
                    case ATOMIC -> be.atomic.port();
                    case PHASE -> be.phase.port();
                    case COMPRESSOR, CONTROL -> be.solar.fluidPort();
                    // A doppeltank exposes the linked tank's fluid only when the link resolves to
                    // a factory entity; otherwise null goes to the port filter.
                    case DOPPEL_TANK -> be.link.resolve() instanceof FactoryEntity tank ? tank.fluid : null;
                    default -> be.fluid.getCapacity() > 0 ? be.fluid : Pump.port(be); // a machine without a tank takes liquid XP for its costs
                }) : null, blocks);
        // Only the listed kinds get an energy capability; kinds such as CHEST or TANK get null.
        event.registerBlock(Capabilities.EnergyStorage.BLOCK, (level, pos, state, entity, side) -> entity instanceof FactoryEntity be && switch (be.kind) {
                    case BATTERY, GENERATOR, HARVESTER, CONTROL, ATOMIC, AUTOCRAFTER, BOOK_SHOP, CHUNK_LOADER, COLLECTOR, COMPRESSOR,
                            FURNACE, GRINDER, LIFE_DRAINER, PHASE, PUMP, QUARRY, SPAWNER -> true; // those that make, hold or pay FE
                    default -> false;
                } ? be.ports.energy(side, be.energy) : null, blocks);
    }
}
