/*
 * Describes a custom planet's generation options and turns offered items into option values. It
 * validates a combination, prices it, and stores it as NBT either inside planet data or in an
 * item's custom data. shape, time and weather are indexes into SHAPES, TIMES and WEATHERS;
 * terrain, liquid and biome are resource ids, and the empty string means none. Material costs come
 * from the configured list once the config is loaded, and from DEFAULT_MATERIALS before that.
 */
package dev.cyvaren;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FallingBlock;

public record PlanetDesign(int shape, String terrain, String liquid, String biome, int time, int weather, boolean mobs) {
    public static final String[] SHAPES = {"Natural", "Superflat", "Void", "Floating islands"};
    public static final String[] TIMES = {"Day/night cycle", "Permanent day", "Permanent night"};
    public static final String[] WEATHERS = {"Natural weather", "Clear skies", "Storms"};
    public static final PlanetDesign DEFAULT = new PlanetDesign(0, "", "", "", 0, 0, true);
    public record Price(int level, int xpPerSecond) {}
    public record Material(String id, int level, int xp) {}
    // Entries are "block_id=level,xp".
    public static final List<String> DEFAULT_MATERIALS = List.of("minecraft:stone=5,1", "minecraft:cobblestone=5,1",
            "minecraft:deepslate=5,1", "minecraft:dirt=5,1", "minecraft:grass_block=5,1", "minecraft:netherrack=5,1",
            "minecraft:end_stone=5,1", "minecraft:tuff=5,1", "minecraft:granite=5,1", "minecraft:andesite=5,1",
            "minecraft:diorite=5,1", "minecraft:clay=20,4", "minecraft:obsidian=20,4", "minecraft:calcite=20,4",
            "minecraft:coal_block=80,24", "minecraft:copper_block=80,24", "minecraft:raw_copper_block=80,24",
            "minecraft:iron_ore=80,24", "minecraft:deepslate_iron_ore=80,24", "minecraft:iron_block=120,48",
            "minecraft:raw_iron_block=120,48", "minecraft:redstone_block=120,48", "minecraft:lapis_block=120,48",
            "minecraft:gold_ore=120,48", "minecraft:deepslate_gold_ore=120,48", "minecraft:gold_block=200,128",
            "minecraft:raw_gold_block=200,128", "minecraft:diamond_ore=200,128", "minecraft:deepslate_diamond_ore=200,128",
            "minecraft:emerald_ore=200,128", "minecraft:deepslate_emerald_ore=200,128", "minecraft:diamond_block=500,1000",
            "minecraft:emerald_block=500,1000", "minecraft:ancient_debris=750,3000", "minecraft:netherite_block=1000,8192");

    /**
     * Parses one entry; for example "minecraft:clay=20,4" gives level 20 and xp 4. A malformed
     * entry, such as one with no comma, returns null because the index and number errors are
     * caught.
     */
    public static Material parseMaterial(String s) {
        try {
            String[] halves = s.split("=", -1);
            String[] numbers = halves[1].split(",", -1);
            int level = Integer.parseInt(numbers[0]), xp = Integer.parseInt(numbers[1]);
            // Level must be 0 to 100000 and xp 0 to 1000000; the id need only be well-formed, not
            // registered.
            if (halves.length != 2 || numbers.length != 2 || ResourceLocation.tryParse(halves[0]) == null
                    || level < 0 || level > 100000 || xp < 0 || xp > 1000000) return null;
            return new Material(halves[0], level, xp);
        } catch (RuntimeException e) {
            return null;
        }
    }
    /**
     * An empty id means no terrain and costs nothing. Otherwise the first valid entry with that id
     * wins, so a later duplicate is ignored, and an unlisted id gives null.
     */
    public static Material material(String id) {
        if (id.isEmpty()) return new Material("", 0, 0);
        List<? extends String> entries = PlanetConfig.SPEC.isLoaded() ? PlanetConfig.MATERIALS.get() : DEFAULT_MATERIALS;
        return entries.stream().map(PlanetDesign::parseMaterial).filter(Objects::nonNull)
                .filter(m -> m.id.equals(id)).findFirst().orElse(null);
    }
    /**
     * Accepts only block items whose block id has a material entry and which are not block
     * entities, falling blocks or air, so a chest or sand is refused even if listed.
     */
    public static boolean terrainItem(ItemStack stack) {
        return stack.getItem() instanceof BlockItem b && material(BuiltInRegistries.BLOCK.getKey(b.getBlock()).toString()) != null
                && !(b.getBlock() instanceof EntityBlock) && !(b.getBlock() instanceof FallingBlock) && !b.getBlock().defaultBlockState().isAir();
    }
    /**
     * Buckets map to their fluid id; any other item gives the empty string, meaning no ocean.
     */
    public static String liquidItem(ItemStack item) { return item.is(Items.WATER_BUCKET) ? "minecraft:water" : item.is(Items.LAVA_BUCKET) ? "minecraft:lava" : ""; }
    public static String biomeItem(ItemStack item) {
        if (item.is(Items.OAK_SAPLING)) return "minecraft:forest";
        if (item.is(Items.SPRUCE_SAPLING)) return "minecraft:taiga";
        if (item.is(Items.CHERRY_SAPLING)) return "minecraft:cherry_grove";
        if (item.is(Items.CACTUS)) return "minecraft:desert";
        if (item.is(Items.SNOW_BLOCK)) return "minecraft:snowy_plains";
        if (item.is(Items.DANDELION) || item.is(Items.POPPY)) return "minecraft:flower_forest";
        return item.is(Items.GRASS_BLOCK) ? "minecraft:plains" : "";
    }
    /**
     * Returns the message of the first failed check, or the empty string when the design is
     * acceptable. The biome is checked only for id syntax.
     */
    public String invalid() {
        if (shape < 0 || shape > 3 || time < 0 || time > 2 || weather < 0 || weather > 2) return "Invalid generation option";
        // tryParse runs first, so the throwing parse is reached only for a well-formed id; a
        // well-formed id that names no supported block then fails terrainItem.
        if (!terrain.isEmpty() && (ResourceLocation.tryParse(terrain) == null
                || !terrainItem(new ItemStack(BuiltInRegistries.BLOCK.get(ResourceLocation.parse(terrain))))))
            return "Unsupported terrain material";
        if (!liquid.isEmpty() && !List.of("minecraft:water", "minecraft:lava").contains(liquid))
            return "Unsupported ocean liquid";
        if (shape == 2 && (!terrain.isEmpty() || !liquid.isEmpty()))
            return "Void planets cannot have terrain or oceans";
        if (shape == 1 && !liquid.isEmpty()) return "Oceans require Natural or Floating islands";
        return !biome.isEmpty() && ResourceLocation.tryParse(biome) == null ? "Invalid biome" : "";
    }
    /**
     * Example: clay terrain (20, 4) with water, natural shape, no biome, day/night cycle, natural
     * weather and mobs on gives convenience 0 and requirement 20 before the LEVEL multiplier.
     */
    public Price price() {
        Material m = material(terrain);
        // Unknown terrain materials get a prohibitive price.
        int level = m == null ? 100000 : m.level, xp = m == null ? 1000000 : m.xp;
        // Lava lifts the level to at least LAVA_LEVEL and adds LAVA_XP to the base rate.
        if (liquid.equals("minecraft:lava")) { level = Math.max(level, PlanetConfig.value(PlanetConfig.LAVA_LEVEL)); xp += PlanetConfig.value(PlanetConfig.LAVA_XP); }
        // Sums a surcharge for each convenience choice: a non-natural shape, a chosen biome,
        // permanent day, clear skies and disabled mobs.
        int convenience = (shape == 0 ? 0 : PlanetConfig.value(shape == 1 ? PlanetConfig.FLAT : shape == 2 ? PlanetConfig.VOID : PlanetConfig.ISLANDS))
                + (biome.isEmpty() ? 0 : PlanetConfig.value(PlanetConfig.BIOME))
                + (time == 1 ? PlanetConfig.value(PlanetConfig.DAY) : 0) + (weather == 1 ? PlanetConfig.value(PlanetConfig.CLEAR) : 0) + (mobs ? 0 : PlanetConfig.value(PlanetConfig.NO_MOBS));
        // Permanent night and storms discount the level, but never below the material's own level.
        int requirement = Math.max(level, level + convenience - (time == 2 ? PlanetConfig.value(PlanetConfig.DISCOUNT) : 0) - (weather == 2 ? PlanetConfig.value(PlanetConfig.DISCOUNT) : 0));
        double n = PlanetConfig.value(PlanetConfig.NATURAL), d = PlanetConfig.value(PlanetConfig.DANGER);
        // Each natural setting multiplies the rate by NATURAL, each of permanent night and storms
        // by DANGER, and each convenience setting by 1.
        double f = (time == 0 ? n : time == 2 ? d : 1) * (weather == 0 ? n : weather == 2 ? d : 1) * (mobs ? n : 1);
        // Whatever the factor, the rate never falls below xp times FLOOR; convenience is added to
        // xp after division by COMPLEXITY.
        int rate = (int) Math.ceil(Math.max(xp * PlanetConfig.value(PlanetConfig.FLOOR), (xp + convenience / PlanetConfig.value(PlanetConfig.COMPLEXITY)) * f));
        return new Price((int) Math.ceil(requirement * PlanetConfig.value(PlanetConfig.LEVEL)), (int) Math.ceil(rate * PlanetConfig.value(PlanetConfig.XP)));
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putInt("shape", shape);
        t.putString("terrain", terrain); t.putString("liquid", liquid); t.putString("biome", biome);
        t.putInt("time", time); t.putInt("weather", weather); t.putBoolean("mobs", mobs);
        return t;
    }
    /**
     * Absent keys read as 0, empty strings and false, so a bare tag loads with mobs off; nothing
     * is validated here.
     */
    public static PlanetDesign load(CompoundTag t) {
        return new PlanetDesign(t.getInt("shape"), t.getString("terrain"), t.getString("liquid"), t.getString("biome"),
                t.getInt("time"), t.getInt("weather"), t.getBoolean("mobs"));
    }
    public static PlanetDesign read(ItemStack stack) {
        // Works on a copy of the custom data, so reading never changes the stack; returns null
        // when there is no Design compound.
        CompoundTag t = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return t.contains("Design", Tag.TAG_COMPOUND) ? load(t.getCompound("Design")) : null;
    }
    /**
     * Replaces any Design compound already on the stack and keeps its other custom data.
     */
    public void write(ItemStack stack) { CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> t.put("Design", save())); }
}
