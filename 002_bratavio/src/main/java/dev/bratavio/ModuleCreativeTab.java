/*
 * Adds the mod's creative tab while registries are being filled. Its icon and contents come from
 * scanning the item registry for the worker_golems namespace.
 */
package dev.bratavio;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Listens on the mod event bus, because RegisterEvent is fired there.
 */
@EventBusSubscriber(modid = "worker_golems", bus = EventBusSubscriber.Bus.MOD)
public final class ModuleCreativeTab {
    @SubscribeEvent public static void register(RegisterEvent event) {
        // RegisterEvent fires once for each registry, so every registry other than creative tabs
        // is skipped.
        if (!event.getRegistryKey().equals(Registries.CREATIVE_MODE_TAB)) return;
        event.register(Registries.CREATIVE_MODE_TAB, helper -> helper.register(
                ResourceLocation.fromNamespaceAndPath("worker_golems", "main"),
                CreativeModeTab.builder().title(Component.literal("Worker Golems"))
                        .icon(() -> BuiltInRegistries.ITEM.stream()
                                .filter(item -> BuiltInRegistries.ITEM.getKey(item).getNamespace().equals("worker_golems"))
                                .findFirst().map(ItemStack::new).orElse(new ItemStack(Items.BOOK)))
                        .displayItems((parameters, output) -> BuiltInRegistries.ITEM.stream()
                                .filter(item -> BuiltInRegistries.ITEM.getKey(item).getNamespace().equals("worker_golems"))
                                .forEach(output::accept)).build()));
    }
}
