/*
 * When the recipe_tree mod is loaded, finds that mod's crafting-station registry by reflection and
 * registers an adapter function with it. The adapter turns each ConnectedCraftingMenu into a
 * dynamic proxy of the mod's Access interface and maps any other menu to null. The proxy answers
 * each call by method name from the menu's own fields, so this class refers to the other mod only
 * through class-name strings.
 */
package dev.telsaria;

import java.lang.reflect.Proxy;
import java.util.function.Function;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.fml.ModList;

/** Optional Recipe Tree integration, registered through reflection when that mod is loaded. */
public final class DaldaLorIntegration {
    public static void install() {
        if (!ModList.get().isLoaded("recipe_tree")) return;
        try {
            Class<?> accessType = Class.forName("dev.daldalor.crafting.CraftingStations$Access");
            Function<AbstractContainerMenu, Object> adapter = menu -> {
                if (!(menu instanceof ConnectedCraftingMenu crafting)) return null;
                return Proxy.newProxyInstance(accessType.getClassLoader(), new Class<?>[]{accessType}, (proxy, method, args) -> switch (method.getName()) {
                    case "daldaLorWidth" -> 3;
                    // Slots 1 through 9 of the menu form the 3-wide grid reported above, and slot
                    // 0 is left out.
                    case "daldaLorInputs" -> crafting.slots.subList(1, 10);
                    case "daldaLorStorage" -> crafting.storage;
                    case "daldaLorMayUse" -> crafting.stillValid((Player) args[0]);
                    case "toString" -> "Factory Works connected crafting";
                    // hashCode and equals use object identity so the proxy behaves like a plain
                    // object, and any unexpected method name throws.
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "equals" -> proxy == args[0];
                    default -> throw new UnsupportedOperationException(method.getName());
                });
            };
            Class.forName("dev.daldalor.crafting.CraftingStations").getMethod("register", Function.class).invoke(null, adapter);
        } catch (ReflectiveOperationException exception) {
            // Any lookup or invocation failure is wrapped as an unchecked exception, so a failed
            // install is not silently ignored.
            throw new IllegalStateException("Recipe Tree crafting integration failed", exception);
        }
    }
}
