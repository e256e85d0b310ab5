package dev.meltavex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** J26: short tooltips, details while Shift is held. */
class TooltipTest extends StandInGameTest {
    static List<String> lines(Item item, boolean shift) {
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, shift);
        try {
            return new ItemStack(item).getTooltipLines(Item.TooltipContext.EMPTY, mc.player, TooltipFlag.NORMAL)
                    .stream().map(Component::getString).toList();
        } finally {
            InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, false);
        }
    }

    @Test
    void tooltipsAreShortUntilShiftShowsDetails() {
        List<String> wand = lines(MeltaVex.item("infused_building_wand"), false);
        assertEquals(3, wand.size(), "name, mode, hint");
        assertEquals("Hold Shift for details", wand.get(2));
        assertTrue(lines(MeltaVex.item("infused_building_wand"), true).contains("V: settings / V + scroll: mode / Ctrl + scroll: block limit"));

        assertTrue(lines(MeltaVex.item("infused_alloy_pickaxe"), true).getLast().startsWith("Level-scaled mining · Tier 1 · Repair: "));
        assertEquals("2 XP points per use · 16 block reach", lines(MeltaVex.item("infused_staff_of_teleportation"), true).getLast());
        assertEquals("1 XP points per use · Tier 2+ grants 30s safe landing", lines(MeltaVex.item("infused_staff_of_travelling"), true).getLast());
        List<String> wings = lines(MeltaVex.item("infused_armored_elytra"), true);
        assertEquals(List.of("XP-powered protection scales up to level 40", "Z: gliding / XP-powered flight"), wings.subList(wings.size() - 2, wings.size()));
        assertFalse(lines(Items.IRON_PICKAXE, false).contains("Hold Shift for details"), "other mods' items are left alone");
    }
}
