/*
 * Mod entry point that declares every registry entry and the item-stack data the rest of the mod
 * reads. A static initialiser fills PIECES (four tiers by four armor parts, each with its own
 * material) and MODULES (twelve families). The constructor then attaches the deferred registers
 * and the server and client configs to the mod bus. Module state lives in a stack's custom data as
 * Module_<family> flags, plus a Shell id naming the piece fitted onto ordinary armor. piece and
 * installed read this state and fit and set write it. level and worn turn it into a usable tier,
 * resonance finds the weakest tier in a full set, and spendXp discounts experience costs by that
 * resonance.
 */
package dev.cybernetics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(Cybernetics.ID)
public final class Cybernetics {
    public static final String ID = "cybernetics";

    public static ResourceLocation id(String s) {
        return ResourceLocation.fromNamespaceAndPath(ID, s);
    }

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ID);
    public static final DeferredBlock<MovingLight> LIGHT = BLOCKS.register("moving_light", MovingLight::new);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    public static final DeferredRegister<ArmorMaterial> MATERIALS = DeferredRegister.create(Registries.ARMOR_MATERIAL, ID);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPES =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, ID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, ID);

    /**
     * One shell item: its registry name, its tier from 1 to 4, and the slot it is worn in.
     */
    public record Piece(DeferredItem<ArmorItem> item, String id, int tier, EquipmentSlot slot) {
    }

    /**
     * One module item. minTier is the lowest piece tier it works in, slot is the piece slot it
     * fits, and family is the key used in stack flags, config checks and tooltips.
     */
    public record Module(DeferredItem<Item> item, String id, int minTier, EquipmentSlot slot, String family) {
    }

    /**
     * Filled once by the static block, in registration order. Lookups scan them linearly and take
     * the first match.
     */
    public static final List<Piece> PIECES = new ArrayList<>();
    public static final List<Module> MODULES = new ArrayList<>();

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<FitRecipe>> FIT =
            RECIPES.register("fitting", () -> new SimpleCraftingRecipeSerializer<>(FitRecipe::new));
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<UpgradeRecipe>> UPGRADE =
            RECIPES.register("upgrade", UpgradeRecipe.Serializer::new);
    public static final DeferredHolder<MenuType<?>, MenuType<BackpackMenu>> BACKPACK =
            MENUS.register("backpack", () -> IMenuTypeExtension.create(BackpackMenu::new));

    static {
        String[] names = {"infused", "energetic", "emblazoned", "enderic"};
        String[] parts = {"headpiece", "chestpiece", "leggings", "boots"};
        ArmorItem.Type[] types = {ArmorItem.Type.HELMET, ArmorItem.Type.CHESTPLATE, ArmorItem.Type.LEGGINGS, ArmorItem.Type.BOOTS};
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        for (int t = 1; t <= 4; t++) {
            for (int n = 0; n < 4; n++) {
                // Index t - 1 picks the tier name and n the part. For example, t = 2 and n = 1
                // give energetic_cybernetic_chestpiece, tier 2, worn on CHEST.
                String name = names[t - 1] + "_cybernetic_" + parts[n];
                ArmorItem.Type type = types[n];
                // Each piece gets its own material with an empty defense map and zero
                // enchantability, toughness and knockback resistance. It has two texture layers
                // named after the item, the second with an "_accent" suffix.
                DeferredHolder<ArmorMaterial, ArmorMaterial> mat = MATERIALS.register(name, () -> new ArmorMaterial(
                        Map.of(), 0, SoundEvents.ARMOR_EQUIP_LEATHER, () -> Ingredient.EMPTY,
                        List.of(new ArmorMaterial.Layer(id(name)),
                                new ArmorMaterial.Layer(id(name), "_accent", false)),
                        0f, 0f));
                DeferredItem<ArmorItem> item = ITEMS.register(name,
                        () -> new ArmorItem(mat, type, new Item.Properties().stacksTo(1)));
                PIECES.add(new Piece(item, name, t, slots[n]));
            }
        }
        for (String f : List.of("sensor", "map", "mob_detection", "mining_torch", "night_vision",
                "mobility", "step_assist", "fall_protection", "reach", "reflective", "auto_feeder", "backpack")) {
            // Minimum tier is 2 for mining_torch, auto_feeder and step_assist, 3 for night_vision,
            // and 1 for every other family.
            int min = Set.of("mining_torch", "auto_feeder", "step_assist").contains(f) ? 2
                    : "night_vision".equals(f) ? 3 : 1;
            // Families not named in the HEAD, LEGS or FEET checks (reach, reflective, backpack)
            // fall through to CHEST.
            EquipmentSlot slot = Set.of("sensor", "map", "mob_detection", "mining_torch",
                    "night_vision", "auto_feeder").contains(f) ? EquipmentSlot.HEAD
                    : "mobility".equals(f) ? EquipmentSlot.LEGS
                    : Set.of("step_assist", "fall_protection").contains(f) ? EquipmentSlot.FEET : EquipmentSlot.CHEST;
            // Item name is the family plus "_module", except reflective, which is registered as
            // reflective_shield_module.
            String name = "reflective".equals(f) ? "reflective_shield_module" : f + "_module";
            MODULES.add(new Module(ITEMS.register(name, () -> new Item(new Item.Properties())), name,
                    min, slot, f));
        }
    }

    /**
     * The static block has already queued every piece, material and module, so attaching the
     * registers here registers all of them.
     */
    public Cybernetics(ModContainer mod) {
        IEventBus bus = mod.getEventBus();
        ITEMS.register(bus);
        BLOCKS.register(bus);
        MATERIALS.register(bus);
        RECIPES.register(bus);
        MENUS.register(bus);
        mod.registerConfig(ModConfig.Type.SERVER, CyConfig.SPEC);
        mod.registerConfig(ModConfig.Type.CLIENT, ClientFeatures.SPEC);
    }

    public static Piece standalone(ItemStack s) {
        // Matches only the shell items themselves, not armor that has a shell fitted.
        return PIECES.stream().filter(p -> s.is(p.item.get())).findFirst().orElse(null);
    }

    public static EquipmentSlot slot(ItemStack s) {
        // Returns null for items that are not equipable. FitRecipe relies on this to tell armor
        // from other ingredients.
        return s.getItem() instanceof Equipable e ? e.getEquipmentSlot() : null;
    }

    public static Piece piece(ItemStack s) {
        Piece direct = standalone(s);
        if (direct != null) {
            return direct;
        }
        String name = tag(s).getString("Shell");
        // A fitted stack counts only when its Shell id names a piece for the item's own slot. A
        // chestpiece id stored on boots therefore yields null.
        return PIECES.stream().filter(p -> p.id.equals(name) && slot(s) == p.slot).findFirst().orElse(null);
    }

    public static Module module(ItemStack s) {
        return MODULES.stream().filter(m -> s.is(m.item.get())).findFirst().orElse(null);
    }

    public static CompoundTag tag(ItemStack s) {
        // Returns a copy of the tag, so changes to it never reach the stack; writers use
        // CustomData.update instead.
        return s.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    public static boolean installed(ItemStack s, String f) {
        return tag(s).getBoolean("Module_" + f);
    }

    public static void set(ItemStack s, String f, boolean b) {
        CustomData.update(DataComponents.CUSTOM_DATA, s, t -> {
            // Clearing removes the key rather than storing false, leaving no leftover entry.
            if (b) {
                t.putBoolean("Module_" + f, true);
            } else {
                t.remove("Module_" + f);
            }
        });
    }

    public static void fit(ItemStack s, Piece p) {
        CustomData.update(DataComponents.CUSTOM_DATA, s, t -> {
            if (p == null) {
                t.remove("Shell");
            } else {
                t.putString("Shell", p.id);
            }
        });
    }

    /**
     * Returns the piece tier when the module is installed, enabled in config, and allowed in this
     * piece. For example, a tier-1 headpiece with night_vision installed gives 0, because that
     * family needs tier 3.
     */
    public static int level(ItemStack s, String f) {
        Piece p = piece(s);
        if (p == null || !installed(s, f) || !CyConfig.enabled(f)) {
            return 0;
        }
        // The module must fit the piece's slot and meet its minimum tier. The result is the piece
        // tier, not the module's minimum.
        return MODULES.stream().anyMatch(m -> m.family.equals(f) && m.slot == p.slot && p.tier >= m.minTier)
                ? p.tier : 0;
    }

    public static int worn(Player p, EquipmentSlot s, String f) {
        // Dead or spectating players, and a null player, count as having no modules.
        return p == null || !p.isAlive() || p.isSpectator() ? 0 : level(p.getItemBySlot(s), f);
    }

    public static void copyModules(ItemStack from, ItemStack to) {
        // Every family flag is overwritten, so flags on the target that the source lacks are
        // cleared.
        for (Module m : MODULES) {
            set(to, m.family, installed(from, m.family));
        }
        // Container contents travel only with an installed backpack.
        if (installed(from, "backpack")) {
            to.set(DataComponents.CONTAINER, from.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY));
        }
    }

    /**
     * Returns the lowest piece tier across all four armor slots, or 0 if any slot lacks a piece.
     * For example, tiers 4, 3, 4 and 2 give 2.
     */
    public static int resonance(Player p) {
        int min = 4;
        for (EquipmentSlot s : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
            Piece piece = piece(p.getItemBySlot(s));
            if (piece == null) {
                return 0;
            }
            min = Math.min(min, piece.tier);
        }
        return min;
    }

    /**
     * Charges cost minus a resonance discount of 10% per tier, keeping fractional savings as a
     * credit out of 100. For example, resonance 2, cost 7 and credit 50 give accumulated 190, due
     * 7 - 1 = 6, and new credit 90. It returns false without charging when cost is negative or the
     * player has fewer total points than due.
     */
    public static boolean spendXp(ServerPlayer p, int cost) {
        if (cost < 0) {
            return false;
        }
        int credit = p.getPersistentData().getInt("CyberneticsXpCredit");
        int percent = resonance(p) * 10;
        // Computed in long so a large cost times the percent cannot overflow int.
        long accumulated = credit + (long) cost * percent;
        int due = cost - (int) (accumulated / 100L);
        int level = p.experienceLevel;
        // Vanilla total experience needed to reach the current level; level 16 gives 256 + 96 =
        // 352 points. Progress within the level is added on the next line.
        long base = level <= 16L ? (long) level * level + 6L * level
                : level <= 31L ? (5L * level * level - 81L * level + 720L) / 2L
                : (9L * level * level - 325L * level + 4440L) / 2L;
        long points = base + Math.round(p.experienceProgress * p.getXpNeededForNextLevel());
        // On failure, neither the experience nor the stored credit changes.
        if (points < due) {
            return false;
        }
        p.giveExperiencePoints(-due);
        // Only the remainder below 100 is kept, for the next spend.
        p.getPersistentData().putInt("CyberneticsXpCredit", (int) (accumulated % 100L));
        return true;
    }
}
