/*
 * Tests the tooltip lines of module items, of fitted armour with and without Shift held, and of
 * plain armour. It also checks that every item in the mod's namespace is listed, in registry
 * order, in the mod's own creative tab and also in the tools and utilities tab.
 */
package dev.cybernetics;

import static dev.cybernetics.ShellTest.fitted;
import static dev.cybernetics.ShellTest.module;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** Tooltips of modules and pieces with the Shift details, the creative listings. */
class TooltipTest extends StandInGameTest {
    @Test
    void tooltipsDescribeModulesAndPiecesWithShiftDetails() {
        // By the fit table in ShellTest, mining_torch needs tier 2 and mobility tier 1, so tier 2
        // is called Energised and tier 1 Infused.
        assertTrue(tooltip(module("mining_torch"), false).containsAll(List.of("Toggle a light that follows you: G.",
                "Fits head · Energised or higher")));
        assertTrue(tooltip(module("mobility"), false).contains("Fits legs · Infused or higher"));
        ItemStack helmet = fitted(new ItemStack(Items.IRON_HELMET), 2);
        Modules.insert(helmet, module("sensor"));
        Modules.insert(helmet, module("map"));
        // The names are read from the items so that the checks do not depend on their text.
        String sensor = module("sensor").getHoverName().getString(), map = module("map").getHoverName().getString();
        List<String> plain = tooltip(helmet, false);
        assertTrue(plain.containsAll(List.of("Cosmetic shell · tier 2 · 2 modules", "Hold Shift for modules and controls")));
        // Without Shift the module list stays hidden, including the ▶ marker on map, the last
        // installed and so the selected module.
        assertFalse(plain.contains("▶ " + map));

        // With Shift every module is listed, the selected one with ▶ and the rest indented by two
        // spaces, followed by the two control lines.
        assertTrue(tooltip(helmet, true).containsAll(List.of("  " + sensor, "▶ " + map,
                "Left-click module: install · empty right-click: remove", "Scroll: select module · craft shell + armour: fit")));
        // Plain armour gets no extra lines, even with Shift held.
        assertEquals(1, tooltip(new ItemStack(Items.IRON_HELMET), true).size()); // plain armour: just its name
    }

    @Test
    void creativeTabsListEveryItem() {
        List<Item> ours = BuiltInRegistries.ITEM.stream()
                .filter(i -> BuiltInRegistries.ITEM.getKey(i).getNamespace().equals(Cybernetics.ID)).toList();
        // 28 equals the 16 pieces plus the 12 modules counted in ShellTest.
        assertEquals(28, ours.size());
        CreativeModeTab main = BuiltInRegistries.CREATIVE_MODE_TAB.get(Cybernetics.id("main"));
        assertEquals("Cybernetics", main.getDisplayName().getString());
        // Comparing whole lists also checks order and count, so the main tab holds exactly these
        // items in registry order.
        assertEquals(ours, main.getDisplayItems().stream().map(ItemStack::getItem).toList());
        List<Item> tools = BuiltInRegistries.CREATIVE_MODE_TAB.get(CreativeModeTabs.TOOLS_AND_UTILITIES).getDisplayItems().stream()
                .map(ItemStack::getItem).toList();
        assertTrue(tools.containsAll(ours));
    }
}
