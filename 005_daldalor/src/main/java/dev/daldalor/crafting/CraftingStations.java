/*
 * Resolves a container menu into a Station (square grid width, grid input slots in order, extra
 * storage slots) and then lists the slots that items may be drawn from. Resolution goes through an
 * Access adapter when one exists, either the menu itself or a registered factory. Otherwise it
 * falls back to built-in rules for the crafting table and player inventory menus. sources relies
 * on find's Station, so find must succeed first.
 */
package dev.daldalor.crafting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

/** Adapts container menus behind a small contract for planning and transfer. */
public final class CraftingStations {
    /** Explicit compatibility contract for non-vanilla menus. */
    public interface Access {
        /** Greatest recipe edge usable in this station. */
        int daldaLorWidth();

        /** Active source slots in canonical row-major order. */
        List<Slot> daldaLorInputs();

        /** Extra storage slots used as item sources. */
        default List<Slot> daldaLorStorage(Player player) {
            return List.of();
        }

        /** Whether the player may use this menu. */
        default boolean daldaLorMayUse(Player player) {
            return true;
        }
    }

    /** A resolved layout and ordered storage source. */
    public record Station(int width, List<Slot> inputs, List<Slot> storage) {
    }

    /**
     * Factories are consulted in registration order and the first non-null Access wins.
     */
    private static final List<Function<AbstractContainerMenu, Access>> ADAPTERS = new ArrayList<>();

    private CraftingStations() {
    }

    /** Registers an adapter factory; registered factories are consulted before the vanilla bindings. */
    public static synchronized void register(Function<AbstractContainerMenu, Access> adapter) {
        ADAPTERS.add(Objects.requireNonNull(adapter));
    }

    /** Returns the menu's own adapter, or the first non-null result of the registered factories. */
    public static Access adapter(AbstractContainerMenu menu) {
        // A menu implementing Access takes precedence over every factory; null from all of them
        // means there is no adapter.
        Access access = menu instanceof Access found ? found : null;
        if (access == null) {
            // Iterates a copy, so a factory registered during the loop is not seen in this pass.
            for (var factory : List.copyOf(ADAPTERS)) {
                access = factory.apply(menu);
                if (access != null) {
                    break;
                }
            }
        }
        return access;
    }

    public static Station find(AbstractContainerMenu menu, Player player) {
        Access access = adapter(menu);
        if (access != null) {
            if (!access.daldaLorMayUse(player)) {
                return null;
            }
            int w = access.daldaLorWidth();
            List<Slot> inputs = List.copyOf(access.daldaLorInputs());
            List<Slot> storage = List.copyOf(access.daldaLorStorage(player));
            // The permission is checked both before and after reading the slot lists. Width 2
            // demands exactly 4 inputs and width 3 demands 9; anything else, or more than 1024
            // storage slots, rejects the station.
            if (w < 1 || w > 3 || inputs.size() != w * w || storage.size() > 1024 || !access.daldaLorMayUse(player))
                return null;
            return new Station(w, inputs, storage);
        }
        // Vanilla fallback: crafting table gives 3, inventory menu gives 2, and any other menu
        // yields null.
        int w = menu instanceof CraftingMenu ? 3 : menu instanceof InventoryMenu ? 2 : 0;
        if (w == 0) return null;
        // Takes the first w*w active, non-fake crafting-grid slots in menu order; the count is not
        // validated here.
        return new Station(w,
                menu.slots.stream().filter(s -> s.container instanceof CraftingContainer && !s.isFake() && s.isActive()).limit((long) w * w).toList(),
                List.of());
    }

    public static List<Slot> sources(AbstractContainerMenu menu, Player player, Station station) {
        ArrayList<Slot> result = new ArrayList<>();
        // Keyed by container identity, recording container indices already taken, so one position
        // reached through two Slot objects is listed once.
        IdentityHashMap<Container, Set<Integer>> seen = new IdentityHashMap<>();
        for (Slot slot : station.storage()) append(result, seen, slot, station.inputs(), player);
        // Wraps player inventory indices 0 to 35 after storage, so storage slots win any
        // duplicate.
        for (int i = 0; i < 36; i++) {
            append(result, seen, new Slot(player.getInventory(), i, 0, 0), station.inputs(), player);
        }
        return List.copyOf(result);
    }

    private static void append(List<Slot> result, IdentityHashMap<Container, Set<Integer>> seen, Slot slot, List<Slot> inputs, Player player) {
        // Grid positions are excluded by container and index rather than Slot identity.
        if (!slot.isActive() || slot.isFake() || !slot.mayPickup(player)
                || inputs.stream().anyMatch(input -> input.container == slot.container && input.getContainerSlot() == slot.getContainerSlot())) return;
        // The set's add returns false for a repeat, so only the first occurrence is kept.
        if (seen.computeIfAbsent(slot.container, ignored -> new HashSet<>()).add(slot.getContainerSlot())) result.add(slot);
    }
}
