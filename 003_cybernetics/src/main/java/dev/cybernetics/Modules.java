/*
 * Keeps the modules installed in a cybernetic host item as per-family flags, rebuilds them as item
 * stacks on demand, and handles the inventory clicks that insert or extract them. contents derives
 * a list in the fixed Cybernetics.MODULES order from those flags. The stored selection is an index
 * into that list, so insert and remove reset it to point at the affected entry. Only the backpack
 * module carries data, which lives on the host as its CONTAINER component while installed. The
 * click handlers run insert or remove on copies first, so a refused destination leaves the real
 * host unchanged.
 */
package dev.cybernetics;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;

/** Contents of modular Cybernetics and its insertion/removal grammar. */
public final class Modules {
    private Modules() {}

    /**
     * Builds fresh stacks on each call from the installed flags, in MODULES order. Any stack that
     * ends up holding container data is capped at one per stack.
     */
    public static List<ItemStack> contents(ItemStack host) {
        List<ItemStack> out = new ArrayList<>();
        for (Cybernetics.Module m : Cybernetics.MODULES) {
            if (Cybernetics.installed(host, m.family())) {
                ItemStack s = new ItemStack(m.item().get());
                if (m.family().equals("backpack")) {
                    ItemContainerContents old = host.getOrDefault(
                            DataComponents.CONTAINER, ItemContainerContents.EMPTY);
                    if (old.getSlots() > 0) s.set(DataComponents.CONTAINER, old);
                }
                if (s.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY)
                        .getSlots() > 0) s.set(DataComponents.MAX_STACK_SIZE, 1);
                out.add(s);
            }
        }
        return out;
    }

    /** Selected content index for a host, or -1 when there is nothing to select. */
    public static int selected(ItemStack host) {
        // A missing tag reads as 0, and a stored index past the end is clamped: 5 with three
        // modules becomes 2.
        List<ItemStack> a = contents(host);
        return a.isEmpty() ? -1 : Mth.clamp(
                host.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                        .copyTag().getInt("ModuleSelection"), 0, a.size() - 1);
    }

    /**
     * Only the lower bound is enforced here; selected clamps the upper bound when it reads the
     * value.
     */
    public static void select(ItemStack host, int index) {
        CustomData.update(DataComponents.CUSTOM_DATA, host,
                t -> t.putInt("ModuleSelection", Math.max(0, index)));
    }

    public static boolean insert(ItemStack host, ItemStack module) {
        Cybernetics.Piece p = Cybernetics.piece(host);
        Cybernetics.Module m = Cybernetics.module(module);
        // Rejects when either stack is not recognised, the module targets another equipment slot,
        // the host tier is below the module's minimum, or that family is already installed.
        if (p == null || m == null || m.slot() != p.slot()
                || p.tier() < m.minTier() || Cybernetics.installed(host, m.family())) return false;
        // A backpack is refused if the host already holds container data or if its contents exceed
        // eight slots per tier; for example, 17 slots against a tier-2 host that allows 16.
        if (m.family().equals("backpack") && (host.has(DataComponents.CONTAINER)
                || module.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY)
                          .getSlots() > p.tier() * 8)) return false;
        Cybernetics.set(host, m.family(), true);
        if (m.family().equals("backpack")) {
            host.set(DataComponents.CONTAINER,
                    module.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY));
        }
        // Consumes exactly one item from the given stack, so callers must pass either the real
        // source stack or a copy they discard.
        module.shrink(1);
        // Counts the installed modules listed before m, which is m's index in contents. With A and
        // C installed and B inserted, one module precedes B, so B is selected at index 1.
        select(host, (int) Cybernetics.MODULES.stream().limit(Cybernetics.MODULES.indexOf(m))
                .filter(x -> Cybernetics.installed(host, x.family())).count());
        return true;
    }

    public static ItemStack remove(ItemStack host, int index) {
        List<ItemStack> list = contents(host);
        if (index < 0 || index >= list.size()) return ItemStack.EMPTY;
        // The stack is built before the flag is cleared, so a removed backpack still carries its
        // items.
        ItemStack result = list.get(index);
        Cybernetics.Module m = Cybernetics.module(result);
        Cybernetics.set(host, m.family(), false);
        if (m.family().equals("backpack")) host.remove(DataComponents.CONTAINER);
        // Selection steps back one entry and stays at 0 when the first entry is removed.
        select(host, Math.max(0, index - 1));
        return result;
    }

    /**
     * Handles a cursor stack applied to the host. Returning true claims the click even when the
     * insert is refused or modification is not allowed.
     */
    public static boolean onHost(ItemStack host, ItemStack cursor, Slot slot,
                                 ClickAction action, Player player, SlotAccess access) {
        if (Cybernetics.piece(host) == null) return false;
        if (action == ClickAction.PRIMARY && Cybernetics.module(cursor) != null) {
            if (slot.allowModification(player)) {
                insert(host, cursor);
                slot.setChanged();
            }
            return true;
        }
        if (action == ClickAction.SECONDARY && cursor.isEmpty() && !contents(host).isEmpty()) {
            if (slot.allowModification(player)) {
                // Removing from a copy yields the extracted stack without touching the host. The
                // real removal happens only after the cursor accepts that stack, so a rejected set
                // loses nothing.
                ItemStack copy = host.copy();
                ItemStack result = remove(copy, selected(host));
                if (access.set(result)) {
                    remove(host, selected(host));
                    slot.setChanged();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Handles clicks made while carrying the host over a slot.
     */
    public static boolean onSlot(ItemStack host, Slot slot, ClickAction action, Player player) {
        if (Cybernetics.piece(host) == null) return false;
        if (action == ClickAction.PRIMARY && Cybernetics.module(slot.getItem()) != null) {
            if (slot.mayPickup(player) && slot.allowModification(player)) {
                // Inserting into copies checks acceptance before anything leaves the slot. The
                // real insert then uses only the single item that safeTake returns.
                ItemStack incoming = slot.getItem().copy();
                ItemStack probe = host.copy();
                if (insert(probe, incoming)) {
                    ItemStack taken = slot.safeTake(1, 1, player);
                    if (!taken.isEmpty()) insert(host, taken);
                }
            }
            return true;
        }
        if (action == ClickAction.SECONDARY && !slot.hasItem() && !contents(host).isEmpty()) {
            ItemStack copy = host.copy();
            ItemStack result = remove(copy, selected(host));
            // The module leaves the host only if the slot takes all of it.
            if (slot.safeInsert(result).isEmpty()) remove(host, selected(host));
            return true;
        }
        return false;
    }
}
