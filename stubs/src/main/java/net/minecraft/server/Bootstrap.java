// Stand-in for Minecraft 1.21.1: initialises the vanilla content by loading the classes that register it.
package net.minecraft.server;

import java.lang.invoke.MethodHandles;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Instruments;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class Bootstrap {
    private static volatile boolean isBootstrapped;

    public static synchronized void bootStrap() {
        if (isBootstrapped) return;
        isBootstrapped = true;
        // Only the listed classes' static initialisers run; the game's bootStrap also runs the
        // fire and dispenser bootstraps, validates and freezes the built-in registries, and
        // redirects standard output.
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        for (Class<?> type : new Class<?>[] {BuiltInRegistries.class, SoundEvents.class, ParticleTypes.class, DataComponents.class,
                Attributes.class, MobEffects.class, GameEvent.class, Fluids.class, Blocks.class, Items.class, ArmorMaterials.class, BlockEntityType.class,
                EntityType.class, MenuType.class, RecipeType.class, RecipeSerializer.class, CreativeModeTabs.class, NeoForgeRegistries.class}) {
            try {
                lookup.ensureInitialized(type);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot initialise " + type.getName(), e);
            }
        }
        Instruments.bootstrap();
    }
}
