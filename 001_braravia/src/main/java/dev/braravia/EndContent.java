/*
 * Holds the two endium ore blocks, created through BraraVia.block when the class loads.
 */
package dev.braravia;

import net.minecraft.world.level.block.Block;

/** Endium ore blocks. */
public final class EndContent {
	public static final Block ORE = BraraVia.block("endium_ore");
	public static final Block CRYSTAL_ORE = BraraVia.block("endium_crystal_ore");
}
