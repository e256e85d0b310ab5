/*
 * Registers the mod's items, blocks, menus, projectile entity, recipe serializers, loot modifier
 * codec and block entity type through deferred registers, then attaches every register to the mod
 * event bus when the mod is constructed. Fields with initializers run first in text order, then
 * the static block assigns each remaining blank final field and registers the rest of the content.
 * Most items go through item(...), which both registers them and records them in EXTRA, and the
 * creative tab handler later reads that map to fill the tools tab. Block items and the block
 * entity type look up their blocks with get() inside their suppliers, so the blocks are resolved
 * only when the registry events run. Using a portable item on the server opens a menu tied to the
 * inventory slot it was used from.
 */
package dev.pelmerix;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(PelmeRix.ID)
public final class PelmeRix {
    /**
     * Namespace for every registry name and for id(), so changing it renames all registered
     * content.
     */
    public static final String ID = "everyday_works";

    /**
     * Builds a location in this namespace, e.g. id("incinerator") gives
     * everyday_works:incinerator.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(ID, path);
    }

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, ID);
    /**
     * One PortableItem class serves both entries, and the constructor flag picks the incinerator
     * menu when true.
     */
    public static final DeferredItem<Item> TABLE = ITEMS.register("basic_portable_crafting_table", () -> new PortableItem(false));
    public static final DeferredItem<Item> INCINERATOR = ITEMS.register("incinerator", () -> new PortableItem(true));
    /**
     * IMenuTypeExtension.create takes a factory that also receives a buffer, so the client can
     * rebuild the menu from data the server sends when it opens.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<PortableMenu>> TABLE_MENU = MENUS.register("portable_crafting", () -> IMenuTypeExtension.create(PortableMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<IncineratorMenu>> BIN_MENU = MENUS.register("incinerator", () -> IMenuTypeExtension.create(IncineratorMenu::new));
    public static final DeferredItem<PortableFurnace> FURNACE = ITEMS.register("portable_furnace", PortableFurnace::new);
    public static final DeferredHolder<MenuType<?>, MenuType<FurnaceMenu>> FURNACE_MENU = MENUS.register("portable_furnace", () -> IMenuTypeExtension.create(FurnaceMenu::new));
    // Items registered through item(...), all listed in the tools tab
    public static final java.util.Map<String, DeferredItem<Item>> EXTRA = new java.util.LinkedHashMap<>();
    /**
     * This field and those below are blank finals, and the static block must assign each exactly
     * once before class initialization ends.
     */
    public static final DeferredRegister.Blocks BLOCKS;
    public static final DeferredRegister<EntityType<?>> ENTITIES;
    public static final DeferredHolder<EntityType<?>, EntityType<UtilityProjectile>> PROJECTILE;
    public static final DeferredBlock<TorchBlock> XP_TORCH;
    public static final DeferredBlock<WallTorchBlock> XP_WALL_TORCH;
    public static final DeferredBlock<TorchBlock> THROWABLE_TORCH;
    public static final DeferredBlock<RuneBlock> WARD_RUNE;
    public static final DeferredBlock<RuneBlock> TETHER_RUNE;
    public static final DeferredBlock<WardLantern> WARD_LANTERN;
    /**
     * Maps registry name to block for the compressed cobblestone and witherproof blocks, kept in
     * registration order by the LinkedHashMap.
     */
    public static final java.util.Map<String, net.neoforged.neoforge.registries.DeferredBlock<? extends net.minecraft.world.level.block.Block>> BUILDING;
    public static final net.neoforged.neoforge.registries.DeferredRegister<net.minecraft.world.item.crafting.RecipeSerializer<?>> RECIPES;
    public static final DeferredHolder<net.minecraft.world.item.crafting.RecipeSerializer<?>, net.minecraft.world.item.crafting.RecipeSerializer<MiscItems.PatchworkRecipe>> PATCHWORK;
    public static final DeferredHolder<MenuType<?>, MenuType<SearchMenu>> SEARCH_MENU;
    public static final net.neoforged.neoforge.registries.DeferredBlock<BedBlock> BED;
    public static final net.neoforged.neoforge.registries.DeferredRegister<com.mojang.serialization.MapCodec<? extends net.neoforged.neoforge.common.loot.IGlobalLootModifier>> LOOT;
    public static final DeferredHolder<com.mojang.serialization.MapCodec<? extends net.neoforged.neoforge.common.loot.IGlobalLootModifier>, com.mojang.serialization.MapCodec<HeartLoot>> HEART_LOOT;
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<UpgradeRecipe>> UPGRADE;
    /**
     * Holds the four bank blocks in tier order, and BANK_ENTITY's supplier reads it to list the
     * blocks its block entity may sit in.
     */
    public static final java.util.List<net.neoforged.neoforge.registries.DeferredBlock<BankBlock>> BANK_BLOCKS;
    public static final net.neoforged.neoforge.registries.DeferredRegister<net.minecraft.world.level.block.entity.BlockEntityType<?>> BLOCK_ENTITIES;
    public static final DeferredHolder<net.minecraft.world.level.block.entity.BlockEntityType<?>, net.minecraft.world.level.block.entity.BlockEntityType<BankEntity>> BANK_ENTITY;
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<SafeShapelessRecipe>> SAFE_SHAPELESS;
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<SafeShapedRecipe>> SAFE_SHAPED;

    /**
     * Attaching each deferred register to the mod bus is what makes its suppliers run during
     * registration, so a register left out here would leave its holders unbound and their get()
     * would fail.
     */
    public PelmeRix(ModContainer mod) {
        // enqueueWork defers the integration install until after the parallel setup phase, so it
        // runs on the main thread.
        mod.getEventBus().addListener((FMLCommonSetupEvent setup) -> setup.enqueueWork(OptionalIntegrations::install));
        ITEMS.register(mod.getEventBus());
        BLOCKS.register(mod.getEventBus());
        ENTITIES.register(mod.getEventBus());
        MENUS.register(mod.getEventBus());
        RECIPES.register(mod.getEventBus());
        LOOT.register(mod.getEventBus());
        BLOCK_ENTITIES.register(mod.getEventBus());
        // A SERVER config is loaded per world, so values from Config.SPEC are only available once
        // a server has started.
        mod.registerConfig(ModConfig.Type.SERVER, Config.SPEC);
    }

    public static final class PortableItem extends Item {
        private final boolean bin;

        PortableItem(boolean bin) {
            // A stack size of one means the slot the menu anchors to always holds exactly this
            // item.
            super(new Properties().stacksTo(1));
            this.bin = bin;
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
            // The menu opens only on the server. The client still returns a success result so the
            // hand swing plays, while sidedSuccess yields a consume result on the server.
            if (player instanceof ServerPlayer server) {
                // Inventory slot holding the used item; the menu keeps it locked
                int anchor = hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : Inventory.SLOT_OFFHAND;
                if (bin)
                    IncineratorMenu.open(server, anchor);
                else
                    PortableMenu.open(server, anchor);
            }
            return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
        }
    }

    /**
     * The creative tab contents event fires on the mod bus, which is why this subscriber uses
     * Bus.MOD.
     */
    @EventBusSubscriber(modid = ID, bus = EventBusSubscriber.Bus.MOD)
    public static final class Tabs {
        @SubscribeEvent
        public static void tab(BuildCreativeModeTabContentsEvent event) {
            // Only the tools and utilities tab is filled, and every other tab is left untouched.
            if (event.getTabKey().equals(CreativeModeTabs.TOOLS_AND_UTILITIES)) {
                event.accept(TABLE);
                event.accept(INCINERATOR);
                event.accept(FURNACE);
                // Since EXTRA keeps insertion order, these entries appear in the order of the
                // item(...) calls, starting with mini_coal.
                EXTRA.values().forEach(event::accept);
            }
        }
    }

    /**
     * Registers the item and also records it under its name in EXTRA, so anything created here
     * shows up in the tools tab with no extra step. EXTRA must be initialized before the static
     * block, which its field initializer above guarantees.
     */
    public static DeferredItem<Item> item(String name, java.util.function.Supplier<Item> factory) {
        DeferredItem<Item> entry = ITEMS.register(name, factory);
        EXTRA.put(name, entry);
        return entry;
    }

    static {
        for (String name : java.util.List.of("mini_coal", "mini_charcoal")) {
            item(name, () -> new Item(new Item.Properties()) {
                @Override
                public int getBurnTime(ItemStack stack, net.minecraft.world.item.crafting.RecipeType<?> type) {
                    // 200 ticks is ten seconds of fuel, enough for one smelt at the standard
                    // 200-tick cook time.
                    return 200;
                }
            });
        }
        item("infused_alloy_bucket", () -> new AlloyBucket(Fluids.EMPTY));
        item("bottomless_water_bucket", () -> new AlloyBucket(Fluids.WATER));
        item("bottomless_lava_bucket", () -> new AlloyBucket(Fluids.LAVA));
        item("tool_bag", () -> new PouchItem(PouchItem.Kind.TOOLS, 8, false));
        item("lunch_bag", () -> new PouchItem(PouchItem.Kind.FOOD, 32, false));
        item("lunchbox", () -> new PouchItem(PouchItem.Kind.FOOD, 128, false));
        // Parallel arrays paired by index, e.g. n = 2 gives emblazoned_mining_bag with capacity
        // 108.
        String[] tiers = {"basic", "energetic", "emblazoned", "enderic"};
        int[] capacities = {18, 54, 108, 216};
        for (int n = 0; n < tiers.length; n++) {
            // The lambda cannot capture the changing loop variable, so the values are copied into
            // effectively final locals first; basic is true only for the first tier.
            int cap = capacities[n];
            boolean basic = n == 0;
            item(tiers[n] + "_mining_bag", () -> new PouchItem(PouchItem.Kind.MINING, cap, basic));
        }
        String[] names = {"xp_bank", "energetic_xp_bank", "emblazoned_xp_bank", "enderic_xp_bank"};
        // Each tier holds ten times the one before: 1395, 13950, 139500 and 1395000, paired with
        // tier numbers 1 to 4.
        int[] bankCapacities = {1395, 1395 * 10, 1395 * 100, 1395 * 1000};
        for (int n = 0; n < 4; n++) {
            int tier = n + 1, cap = bankCapacities[n];
            item(names[n], () -> new BankItem(tier, cap));
        }
        item("home_teleporter", () -> new TravelItem(false, false));
        item("tetherbloom_teleporter", () -> new TravelItem(true, false));
        item("wayback_dust", () -> new TravelItem(false, true));
        item("heart_container", HeartItem::new);
        item("heart_piece", () -> new Item(new Item.Properties()));
        item("xp_and_item_magnet", () -> new ToggleItem());
        item("rechargeable_coal", RechargeableCoal::new);
        // Blocks are registered from here on, while earlier item suppliers never touch a block,
        // and later block items fetch theirs lazily.
        BLOCKS = DeferredRegister.createBlocks(ID);
        ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, ID);
        // A 0.25 by 0.25 hitbox, tracked within 4 chunks and synced every 10 ticks, built with the
        // namespaced id string.
        PROJECTILE = ENTITIES.register("utility_projectile", () -> EntityType.Builder.<UtilityProjectile>of(UtilityProjectile::new, MobCategory.MISC).sized(0.25F, 0.25F).clientTrackingRange(4).updateInterval(10).build(ID + ":utility_projectile"));
        // Copies the vanilla torch settings but sets a constant light level of 14 for every state.
        XP_TORCH = BLOCKS.register("xp_torch", () -> new TorchBlock(net.minecraft.core.particles.ParticleTypes.HAPPY_VILLAGER, net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.TORCH).lightLevel(s -> 14)));
        XP_WALL_TORCH = BLOCKS.register("xp_wall_torch", () -> new WallTorchBlock(net.minecraft.core.particles.ParticleTypes.HAPPY_VILLAGER, net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.WALL_TORCH)));
        THROWABLE_TORCH = BLOCKS.register("throwable_torch", () -> new TorchBlock(net.minecraft.core.particles.ParticleTypes.END_ROD, net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.TORCH)));
        item("mob_bottle", MobBottle::new);
        item("natures_horn", HornItem::new);
        // Each throwable item gets a distinct integer from 0 to 3 that its class uses to tell the
        // variants apart.
        item("sticky_net", () -> new ThrowableItem(0));
        item("tethering_flame", () -> new ThrowableItem(1));
        item("throwable_torch", () -> new ThrowableItem(2));
        item("stone_pebble", () -> new ThrowableItem(3));
        item("xp_torch", XpTorchItem::new);
        WARD_RUNE = BLOCKS.register("warding_rune", RuneBlock::new);
        TETHER_RUNE = BLOCKS.register("tethering_rune", RuneBlock::new);
        WARD_LANTERN = BLOCKS.register("ward_lantern", WardLantern::new);
        BUILDING = new java.util.LinkedHashMap<>();
        item("warding_wax", () -> new Item(new Item.Properties()));
        item("tethering_wax", () -> new Item(new Item.Properties()));
        item("tetherbloom_dust", TetherDust::new);
        item("wardbloom_dust", () -> new Item(new Item.Properties()));
        item("warding_wax_crayon", () -> new CrayonItem(false));
        item("tethering_wax_crayon", () -> new CrayonItem(true));
        // WARD_LANTERN.get() runs only when the item supplier does, after the block registry has
        // filled the holder.
        item("ward_lantern", () -> new BlockItem(WARD_LANTERN.get(), new Item.Properties()));
        for (int n = 1; n <= 8; n++) {
            final int tier = n;
            // The first tier has no suffix and the rest add one, e.g. n = 3 gives
            // compressed_cobblestone_3x.
            final String name = "compressed_cobblestone" + (n == 1 ? "" : "_" + n + "x");
            // Hardness and resistance rise with the tier, from 3 and 7 at tier 1 to 10 and 14 at
            // tier 8.
            var b = BLOCKS.register(name, () -> new Block(net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.COBBLESTONE).strength(2 + tier, 6 + tier)));
            BUILDING.put(name, b);
            item(name, () -> new BlockItem(b.get(), new Item.Properties()));
        }
        for (String name : java.util.List.of("witherproof_block", "passable_witherproof_block", "witherproof_glass", "passable_witherproof_glass")) {
            // Both flags come from the name, e.g. passable_witherproof_glass sets both, while
            // witherproof_block sets neither.
            final boolean glass = name.contains("glass");
            final boolean pass = name.startsWith("passable");
            // Glass variants copy glass settings and the rest copy obsidian, then every variant
            // gets the same 30 hardness and 3600000 resistance; noOcclusion keeps neighbouring
            // faces rendered.
            var b = BLOCKS.register(name, () -> new WitherproofBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties.ofFullCopy(glass ? net.minecraft.world.level.block.Blocks.GLASS : net.minecraft.world.level.block.Blocks.OBSIDIAN).strength(30.0F, 3600000.0F).noOcclusion(), glass, pass));
            BUILDING.put(name, b);
            item(name, () -> new BlockItem(b.get(), new Item.Properties()));
        }
        RECIPES = net.neoforged.neoforge.registries.DeferredRegister.create(net.minecraft.core.registries.Registries.RECIPE_SERIALIZER, ID);
        PATCHWORK = RECIPES.register("patchwork_bed", () -> new net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer<>(MiscItems.PatchworkRecipe::new));
        // MENUS was created in its field initializer, so it can still take this menu here.
        SEARCH_MENU = MENUS.register("compass", () -> IMenuTypeExtension.create(SearchMenu::new));
        BED = BLOCKS.register("patchwork_bed", () -> new PatchworkBed());
        item("tool_rod", () -> new Item(new Item.Properties()));
        item("explorers_compass", () -> new CompassItem(""));
        item("unfired_ceramic_pestle_and_mortar", () -> new MiscItems.Pestle(false));
        item("ceramic_pestle_and_mortar", () -> new MiscItems.Pestle(true));
        // The bed item wraps the patchwork bed block and stacks to one.
        item("patchwork_bed", () -> new net.minecraft.world.item.BedItem(BED.get(), new Item.Properties().stacksTo(1)));
        // Holds codecs for global loot modifiers, and data files select HeartLoot by the name
        // heart_pieces.
        LOOT = net.neoforged.neoforge.registries.DeferredRegister.create(net.neoforged.neoforge.registries.NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, ID);
        HEART_LOOT = LOOT.register("heart_pieces", () -> HeartLoot.CODEC);
        UPGRADE = RECIPES.register("upgrade", UpgradeRecipe.Serializer::new);
        BANK_BLOCKS = new java.util.ArrayList<>();
        // Bank blocks reuse the four bank item names, so each bank item and its block share one
        // registry name.
        for (String name : java.util.List.of("xp_bank", "energetic_xp_bank", "emblazoned_xp_bank", "enderic_xp_bank"))
            BANK_BLOCKS.add(BLOCKS.register(name, BankBlock::new));
        BLOCK_ENTITIES = net.neoforged.neoforge.registries.DeferredRegister.create(net.minecraft.core.registries.Registries.BLOCK_ENTITY_TYPE, ID);
        // The supplier turns the bank holders into blocks only at registration time, so every bank
        // block is valid for this block entity; build takes null because no data fixer type is
        // given.
        BANK_ENTITY = BLOCK_ENTITIES.register("xp_bank", () -> net.minecraft.world.level.block.entity.BlockEntityType.Builder.of(BankEntity::new, BANK_BLOCKS.stream().map(net.neoforged.neoforge.registries.DeferredHolder::get).toArray(net.minecraft.world.level.block.Block[]::new)).build(null));
        // Both safe recipe serializers share the RECIPES register, so the constructor's single
        // RECIPES.register call covers them.
        SAFE_SHAPELESS = RECIPES.register("safe_shapeless", SafeShapelessRecipe.Serializer::new);
        SAFE_SHAPED = RECIPES.register("safe_shaped", SafeShapedRecipe.Serializer::new);
    }
}
