// Stand-in for Minecraft 1.21.1 + NeoForge: the screen factories registered per menu type.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> Optional<ScreenConstructor<T, ?>> getScreenFactory(MenuType<T> type) {
        return Optional.ofNullable((ScreenConstructor<T, ?>) SCREENS.get(type));
    }

    // The vanilla screens first, then the mods' through the event.
    public static void init() {
        RegisterMenuScreensEvent event = new RegisterMenuScreensEvent(SCREENS);
        event.register(MenuType.GENERIC_9x3, ContainerScreen::new);
        event.register(MenuType.GENERIC_9x6, ContainerScreen::new);
        event.register(MenuType.CRAFTING, CraftingScreen::new);
        ModLoader.postEvent(event);
    }

    // The game bounds U by MenuAccess<T>; javac then cannot type an implicitly typed lambda passed to register
    // (U's bound mentions T), so the stand-in bounds it by MenuAccess<?>.
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<?>> {
        U create(T menu, Inventory inventory, Component title);
    }
}
