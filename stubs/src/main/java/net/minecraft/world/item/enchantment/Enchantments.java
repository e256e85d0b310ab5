// Stand-in for Minecraft 1.21.1: keys of the vanilla enchantments used here, and their registration.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch");
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency");
    public static final ResourceKey<Enchantment> LUCK_OF_THE_SEA = key("luck_of_the_sea");
    public static final ResourceKey<Enchantment> LURE = key("lure");

    private Enchantments() {}

    /**
     * Registers only these four enchantments, each with just a weight and a max level; the game's
     * bootstrap registers every vanilla enchantment with full definitions.
     */
    public static void bootstrap(BootstrapContext<Enchantment> context) {
        register(context, SILK_TOUCH, 1, 1);
        register(context, EFFICIENCY, 10, 5);
        register(context, LUCK_OF_THE_SEA, 2, 3);
        register(context, LURE, 2, 3);
    }

    private static void register(BootstrapContext<Enchantment> context, ResourceKey<Enchantment> key, int weight, int maxLevel) {
        context.register(key, new Enchantment(Component.translatable("enchantment.minecraft." + key.location().getPath()),
                new Enchantment.EnchantmentDefinition(weight, maxLevel)));
    }

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }
}
