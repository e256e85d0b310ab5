/*
 * Registers a NeoForge mod's content through deferred registers: four tiers of tools, armor,
 * elytra, shields, bows, staffs and building wands, plus creative armor, crafting items, a menu
 * type, two recipe serializers and a creative tab. Static initializers run in textual order when
 * the class loads, queuing suppliers and recording each item holder in ALL by name. The
 * constructor then attaches every register to the mod event bus so the queued suppliers run during
 * registration. ALL's insertion order becomes the creative tab's listing order.
 */
package dev.meltavex;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(MeltaVex.ID)
public final class MeltaVex
{
	public static final String ID = "equipment_works";

	public static ResourceLocation id(String path)
	{
		return ResourceLocation.fromNamespaceAndPath(ID, path);
	}

	public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
	public static final DeferredRegister<ArmorMaterial> MATERIALS = DeferredRegister.create(Registries.ARMOR_MATERIAL, ID);
	public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, ID);
	public static final DeferredRegister<RecipeSerializer<?>> RECIPES = DeferredRegister.create(Registries.RECIPE_SERIALIZER, ID);
	/**
	 * Keyed by registry path; LinkedHashMap keeps registration order, which the creative tab
	 * reuses, and a repeated name replaces the earlier entry.
	 */
	public static final Map<String, DeferredItem<? extends Item>> ALL = new LinkedHashMap<>();

	public static final DeferredHolder<MenuType<?>, MenuType<WandMenu>> WAND_MENU =
		MENUS.register("wand", () -> IMenuTypeExtension.create(WandMenu::new));
	public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<UpgradeRecipe>> UPGRADE =
		RECIPES.register("upgrade", UpgradeRecipe.Serializer::new);
	public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<UncraftRecipe>> UNCRAFT =
		RECIPES.register("separate_elytra", () -> new SimpleCraftingRecipeSerializer<>(UncraftRecipe::new));

	/**
	 * Both arrays are indexed by t from 0 to 3, with tier number t + 1; TIERS names elytra, staffs
	 * and wands, while METALS names tools, armor and the armor material.
	 */
	public static final String[] TIERS = { "infused", "energetic", "emblazoned", "enderic" };
	public static final String[] METALS = { "infused_alloy", "energetic_diamond", "emblazoned_netherite", "enderic" };

	static
	{
		for (int t = 0; t < 4; t++) {
			// These per-iteration locals are captured by the suppliers, so each lambda keeps its
			// own tier's values when it runs later.
			int tier = t + 1;
			String metal = METALS[t];
			GearTier toolTier = new GearTier(tier);

			for (String kind : List.of("pickaxe", "axe", "shovel", "hoe", "sword", "paxel", "hammer_paxel")) {
				String name = metal + "_" + kind;
				ALL.put(name, ITEMS.register(name, () -> GearTools.create(toolTier, tier, kind)));
			}

			// Enchantment value is 9, 10, 15, 20 for tiers 1 to 4, toughness 0, 2, 3, 4 and
			// knockback resistance 0, 0, 0.1, 0.15; for tier 3 that gives 15, 3f and 0.1f. The
			// second layer adds an "_accent" texture with false as its dyeable flag.
			var mat = MATERIALS.register(metal, () -> new ArmorMaterial(armorDefense(tier),
				tier == 4 ? 20 : tier == 3 ? 15 : tier == 2 ? 10 : 9,
				SoundEvents.ARMOR_EQUIP_NETHERITE,
				() -> Ingredient.of(GearTier.repair(tier)),
				List.of(new ArmorMaterial.Layer(id(metal)), new ArmorMaterial.Layer(id(metal), "_accent", false)),
				tier == 4 ? 4f : tier == 3 ? 3f : tier == 2 ? 2f : 0f,
				tier == 4 ? 0.15f : tier >= 3 ? 0.1f : 0f));

			for (var type : List.of(
				ArmorItem.Type.HELMET,
				ArmorItem.Type.CHESTPLATE,
				ArmorItem.Type.LEGGINGS,
				ArmorItem.Type.BOOTS)) {
				String part = type == ArmorItem.Type.HELMET ? "helmet"
					: type == ArmorItem.Type.CHESTPLATE ? "chestplate"
						: type == ArmorItem.Type.LEGGINGS ? "leggings" : "boots";
				String name = metal + "_" + part;
				ALL.put(name, ITEMS.register(name, () -> new GearArmor(mat, type, tier, false)));
			}

			add(TIERS[t] + "_armored_elytra",
				() -> new GearArmor(mat, ArmorItem.Type.CHESTPLATE, tier, true));
			add(TIERS[t] + "_elytra", () -> new Wings(tier));
			add((tier == 4 ? "enderic" : metal) + "_shield", () -> new GearShield(tier));
			// Tiers 1 and 2 take metal names, tiers 3 and 4 take tier names, so tier 3 yields
			// "emblazoned_bow" rather than "emblazoned_netherite_bow".
			add((tier == 1 ? "infused_alloy" : tier == 2 ? "energetic_diamond" : TIERS[t])
				+ "_bow", () -> new GearBow(tier));
			add(TIERS[t] + "_staff_of_teleportation", () -> new Staff(tier, true));
			add(TIERS[t] + "_staff_of_travelling", () -> new Staff(tier, false));

			// Per-tier wand limits; for t = 2 this picks wall 11, stair width 7 and reach 96.
			int[] wall = { 5, 8, 11, 24 };
			int[] width = { 3, 5, 7, 11 };
			int[] reach = { 24, 48, 96, 192 };
			int wallSize = wall[t];
			int stairWidth = width[t];
			int d = reach[t];

			// Only tier 4 passes true; exchange is IRON for tier 1, DIAMOND for tier 2 and
			// UNRESTRICTED for tiers 3 and 4.
			add(TIERS[t] + "_building_wand",
				() -> new BuildingWandItem(new Item.Properties().stacksTo(1), wallSize, stairWidth, d, tier == 4,
					tier == 1 ? BuildingWandItem.ExchangeTier.IRON
						: tier == 2 ? BuildingWandItem.ExchangeTier.DIAMOND
							: BuildingWandItem.ExchangeTier.UNRESTRICTED));
		}
	}

	static
	{
		// Creative material has fixed slot defense, a single texture layer and Ingredient.EMPTY as
		// its repair ingredient.
		var creative = MATERIALS.register("creative", () -> new ArmorMaterial(
			java.util.Map.of(
				ArmorItem.Type.HELMET, 5,
				ArmorItem.Type.CHESTPLATE, 10,
				ArmorItem.Type.LEGGINGS, 8,
				ArmorItem.Type.BOOTS, 5),
			30, SoundEvents.ARMOR_EQUIP_NETHERITE, () -> Ingredient.EMPTY,
			List.of(new ArmorMaterial.Layer(id("creative"))), 8f, 0.25f));
		for (var type : List.of(
			ArmorItem.Type.HELMET,
			ArmorItem.Type.CHESTPLATE,
			ArmorItem.Type.LEGGINGS,
			ArmorItem.Type.BOOTS)) {
			String part = type == ArmorItem.Type.HELMET ? "helmet"
				: type == ArmorItem.Type.CHESTPLATE ? "chestplate"
					: type == ArmorItem.Type.LEGGINGS ? "leggings" : "boots";
			add("creative_" + part, () -> new CreativeGear(creative, type));
		}
	}

	/**
	 * Tier 1 gives 2, 5, 6, 2 for boots, leggings, chestplate, helmet (15 total); every higher
	 * tier gives 3, 6, 8, 3 (20 total).
	 */
	private static java.util.Map<ArmorItem.Type, Integer> armorDefense(int t)
	{
		return java.util.Map.of(
			ArmorItem.Type.BOOTS, t == 1 ? 2 : 3,
			ArmorItem.Type.LEGGINGS, t == 1 ? 5 : 6,
			ArmorItem.Type.CHESTPLATE, t == 1 ? 6 : 8,
			ArmorItem.Type.HELMET, t == 1 ? 2 : 3);
	}

	static void add(String n, Supplier<? extends Item> s)
	{
		ALL.put(n, ITEMS.register(n, s));
	}

	public static Item item(String n)
	{
		// Throws NullPointerException for a name never added, and the holder's get() only resolves
		// once item registration has run.
		return ALL.get(n).get();
	}

	/**
	 * Runs after the tier and creative blocks, so these three items follow the tier gear in ALL
	 * and in the tab.
	 */
	static
	{
		add("infused_alloy_ingot", () -> new Item(new Item.Properties()));
		add("glider", () -> new Wings(0));
		add("tool_rod", () -> new Item(new Item.Properties()));
	}

	/**
	 * Declared here, above the block that uses it, because static fields and blocks initialize in
	 * textual order.
	 */
	public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, ID);

	static
	{
		TABS.register("equipment",
			() -> CreativeModeTab.builder()
				.title(Component.literal("Equipment Works"))
				.icon(() -> new ItemStack(item("enderic_pickaxe")))
				.displayItems((parameters, output) -> ALL.values().forEach(x -> output.accept(x.get())))
				.build());
	}

	/**
	 * Each register must be attached before the bus fires registration, or its queued entries are
	 * never created.
	 */
	public MeltaVex(IEventBus bus, ModContainer mod)
	{
		ITEMS.register(bus);
		MATERIALS.register(bus);
		MENUS.register(bus);
		RECIPES.register(bus);
		TABS.register(bus);
		mod.registerConfig(ModConfig.Type.SERVER, Config.SPEC);
	}
}
