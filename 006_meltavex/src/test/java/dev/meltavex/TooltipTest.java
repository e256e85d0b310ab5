/*
 * Checks the mod's tooltip layout by reading each stack's lines through the tooltip helper, once
 * without Shift and once with it. It compares line counts, exact lines and the last detail line of
 * several items. A vanilla pickaxe is checked as well, so the Shift hint is expected only on this
 * mod's items.
 */
package dev.meltavex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** Short tooltips, details while Shift is held. */
class TooltipTest extends StandInGameTest {
    @Test
    void tooltipsAreShortUntilShiftShowsDetails() {
        List<String> wand = tooltip(new ItemStack(MeltaVex.item("infused_building_wand")), false);
        // Without Shift the wand shows exactly three lines, and the hint is the last of them.
        assertEquals(3, wand.size(), "name, mode, hint");
        assertEquals("Hold Shift for details", wand.get(2));
        assertTrue(tooltip(new ItemStack(MeltaVex.item("infused_building_wand")), true).contains("V: settings / V + scroll: mode / Ctrl + scroll: block limit"));

        // Only the prefix is compared, so the repair text after it is not checked.
        assertTrue(tooltip(new ItemStack(MeltaVex.item("infused_alloy_pickaxe")), true).getLast().startsWith("Level-scaled mining · Tier 1 · Repair: "));
        assertEquals("2 XP points per use · 16 block reach", tooltip(new ItemStack(MeltaVex.item("infused_staff_of_teleportation")), true).getLast());
        assertEquals("1 XP points per use · Tier 2+ grants 30s safe landing", tooltip(new ItemStack(MeltaVex.item("infused_staff_of_travelling")), true).getLast());
        List<String> wings = tooltip(new ItemStack(MeltaVex.item("infused_armored_elytra")), true);
        assertEquals(List.of("XP-powered protection scales up to level 40", "Z: gliding / XP-powered flight"), wings.subList(wings.size() - 2, wings.size()));
        assertFalse(tooltip(new ItemStack(Items.IRON_PICKAXE), false).contains("Hold Shift for details"), "other mods' items are left alone");
    }
}
