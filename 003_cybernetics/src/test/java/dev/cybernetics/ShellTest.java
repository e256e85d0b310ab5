/*
 * Tests the sixteen shell pieces, the table of which module fits which slot and tier, what a
 * broken fitted piece gives back and how XP is spent with a set discount. It also holds helpers
 * the other test classes import. piece and module look up the first registered item for a tier and
 * slot or for a family, fitted fits plain armour with a standalone shell, and host inserts modules
 * and asserts each insert. carry and carried put a stack on the open menu's cursor and read it
 * back.
 */
package dev.cybernetics;

import static net.minecraft.world.entity.EquipmentSlot.CHEST;
import static net.minecraft.world.entity.EquipmentSlot.FEET;
import static net.minecraft.world.entity.EquipmentSlot.HEAD;
import static net.minecraft.world.entity.EquipmentSlot.LEGS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** Shell armour and modules, recovery of broken fitted pieces, XP spending. */
class ShellTest extends StandInGameTest {
    static ItemStack piece(int tier, EquipmentSlot slot) {
        // If several pieces matched, the first in list order would win; a miss throws
        // NoSuchElementException and fails the caller.
        return new ItemStack(Cybernetics.PIECES.stream().filter(p -> p.tier() == tier && p.slot() == slot)
                .findFirst().orElseThrow().item().get());
    }

    static ItemStack module(String family) {
        return new ItemStack(Cybernetics.MODULES.stream().filter(m -> m.family().equals(family))
                .findFirst().orElseThrow().item().get());
    }

    /** Fits plain armour with the tier's shell for its slot. */
    static ItemStack fitted(ItemStack armour, int tier) {
        // The slot is read from the armour, so an iron helmet is fitted with the tier's head
        // shell.
        Cybernetics.fit(armour, Cybernetics.standalone(piece(tier, Cybernetics.slot(armour))));
        return armour;
    }

    static ItemStack host(ItemStack host, String... families) {
        // Each insert is asserted, with the family as the message, so a host asked for a module
        // that does not fit fails at once.
        for (String f : families) assertTrue(Modules.insert(host, module(f)), f);
        return host;
    }

    /** Puts the stack in inventory slot 35 and picks it up with a click. */
    static void carry(ItemStack stack) {
        // Index 35 is the last main inventory slot, and in the player's menu slot 35 is the same
        // slot, so the click below picks the stack up.
        player.getInventory().setItem(35, stack);
        click(35, 0, ClickType.PICKUP);
    }

    static ItemStack carried() {
        return player.containerMenu.getCarried();
    }

    @Test
    void sixteenShellsInFourTiersAreWornInTheirSlot() {
        assertEquals(16, Cybernetics.PIECES.size());
        Set<String> kinds = new HashSet<>();
        for (Cybernetics.Piece p : Cybernetics.PIECES) {
            player.getInventory().setItem(9, new ItemStack(p.item().get()));
            // A shift-click from the inventory equips armour into its own slot.
            click(9, 0, ClickType.QUICK_MOVE);
            ItemStack worn = player.getItemBySlot(p.slot());
            assertTrue(worn.is(p.item().get()), p.id());
            assertEquals(p.tier(), Cybernetics.piece(worn).tier());
            kinds.add(p.tier() + " " + p.slot());
            // Emptying the slot makes room for the next piece of the same slot.
            player.setItemSlot(p.slot(), ItemStack.EMPTY);
        }
        // Sixteen distinct tier and slot pairs means no two pieces share one: four tiers times
        // four slots.
        assertEquals(16, kinds.size());
    }

    @Test
    void modulesFitOneSlotFromTheirMinimumTier() {
        // Each row is family:slot:minimum tier.
        String table = "sensor:head:1 map:head:1 mob_detection:head:1 mining_torch:head:2 night_vision:head:3 "
                + "mobility:legs:1 step_assist:feet:2 fall_protection:feet:1 reach:chest:1 reflective:chest:1 "
                + "auto_feeder:head:2 backpack:chest:1";
        assertEquals(12, Cybernetics.MODULES.size());
        for (String row : table.split(" ")) {
            String[] r = row.split(":");
            for (Cybernetics.Piece p : Cybernetics.PIECES) {
                ItemStack host = new ItemStack(p.item().get());
                // A module fits only its named slot at or above its minimum tier, so
                // night_vision:head:3 fits head pieces of tier 3 and up and nothing else.
                boolean fits = p.slot().getName().equals(r[1]) && p.tier() >= Integer.parseInt(r[2]);
                assertEquals(fits, Modules.insert(host, module(r[0])), row + " in " + p.id());
                // level reports the host's tier once installed and 0 when the insert was refused.
                assertEquals(fits ? p.tier() : 0, Cybernetics.level(host, r[0]), row + " in " + p.id());
            }
        }
    }

    @Test
    void aBrokenFittedPieceGivesItsShellAndModulesBack() {
        ItemStack chest = fitted(new ItemStack(Items.IRON_CHESTPLATE), 2);
        // The reach and reflective modules are installed on a tier 2 chest shell first, then
        // copied onto the fitted chestplate.
        Cybernetics.copyModules(host(piece(2, CHEST), "reach", "reflective"), chest);
        ItemStack boots = new ItemStack(Items.IRON_BOOTS);
        // Both pieces are one point from breaking, so the wear from a single hit breaks them.
        for (ItemStack s : List.of(chest, boots)) s.setDamageValue(s.getMaxDamage() - 1);
        player.setItemSlot(CHEST, chest);
        player.setItemSlot(FEET, boots);
        player.hurt(player.damageSources().cactus(), 2); // armour takes the wear
        assertTrue(player.getItemBySlot(CHEST).isEmpty());
        assertTrue(player.getItemBySlot(FEET).isEmpty());
        List<ItemStack> back = player.getInventory().items.stream().filter(s -> !s.isEmpty()).toList();
        // Only the fitted chestplate gives back its tier 2 shell, with both modules, and the plain
        // boots give nothing.
        assertEquals(1, back.size(), "only the fitted piece leaves a shell");
        assertTrue(ItemStack.isSameItem(piece(2, CHEST), back.getFirst()));
        assertEquals(2, Modules.contents(back.getFirst()).size());
        assertTrue(Cybernetics.installed(back.getFirst(), "reach") && Cybernetics.installed(back.getFirst(), "reflective"));
    }

    @Test
    void spendXpDiscountsAFullSetAndRefusesWhenShort() {
        // A mixed set, tier 2 with tier 3 boots, still counts as full; the comments below give it
        // a 20% discount.
        for (EquipmentSlot s : List.of(HEAD, CHEST, LEGS, FEET)) player.setItemSlot(s, piece(s == FEET ? 3 : 2, s));
        player.giveExperiencePoints(100);
        assertTrue(Cybernetics.spendXp(player, 50)); // resonance 2: 20% off, 40 due
        assertEquals(60, player.totalExperience);
        assertTrue(Cybernetics.spendXp(player, 3)); // 0.6 off is credited, 3 due
        assertTrue(Cybernetics.spendXp(player, 3)); // the credit reaches 1.2: 2 due
        // The two fractional 0.6 credits reach 1.2, so the second spend of 3 costs 2: 60 - 3 - 2 =
        // 55.
        assertEquals(55, player.totalExperience);
        assertTrue(Cybernetics.spendXp(player, 60)); // 48 due
        // 20% off 60 is 12, so 48 is due and 55 - 48 = 7 are left.
        assertEquals(7, player.totalExperience);
        // 10 less 20% is 8, more than the 7 left, so the spend is refused and nothing is taken; a
        // negative amount is refused too.
        assertFalse(Cybernetics.spendXp(player, 10)); // 8 due: too little
        assertFalse(Cybernetics.spendXp(player, -1));
        assertEquals(7, player.totalExperience);
        player.setItemSlot(FEET, ItemStack.EMPTY); // no full set: no discount
        // With the boots gone there is no discount, so 8 is more than the 7 left while exactly 7
        // empties the XP.
        assertFalse(Cybernetics.spendXp(player, 8));
        assertTrue(Cybernetics.spendXp(player, 7));
        assertEquals(0, player.totalExperience);
    }
}
