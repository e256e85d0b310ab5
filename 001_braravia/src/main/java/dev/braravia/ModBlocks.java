/*
 * Holds static references to nine blocks: ores, their deepslate forms, and the stick, pebble and
 * bloom ground blocks. Each field is looked up by id through BraraVia.block once, when the class
 * is first initialized.
 */
package dev.braravia;

import net.minecraft.world.level.block.Block;

public final class ModBlocks {
    public static final Block INFUSED_ORE = BraraVia.block("infused_ore");
    public static final Block DEEPSLATE_INFUSED_ORE = BraraVia.block("deepslate_infused_ore");
    public static final Block ENERGETIC_ORE = BraraVia.block("energetic_ore");
    public static final Block DEEPSLATE_ENERGETIC_ORE = BraraVia.block("deepslate_energetic_ore");
    public static final Block EMBLAZONED_ORE = BraraVia.block("emblazoned_ore");
    public static final Block FALLEN_STICK = BraraVia.block("fallen_stick");
    public static final Block STONE_PEBBLE = BraraVia.block("stone_pebble");
    public static final Block WARDBLOOM = BraraVia.block("wardbloom");
    public static final Block TETHERBLOOM = BraraVia.block("tetherbloom");
}
