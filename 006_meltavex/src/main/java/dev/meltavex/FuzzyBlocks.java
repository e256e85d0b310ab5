/*
 * Decides whether two block states count as the same kind of block. They match when they are the
 * same block, when both are in the fuzzy_stone tag, or when both are in the fuzzy_soil tag. Ore
 * variants also match: in the same namespace, minecraft:deepslate_iron_ore and minecraft:iron_ore
 * both reduce to "iron_ore" through ore, and both end in "_ore", so they match. deepslate_tiles
 * and tiles also reduce to the same path, but the "_ore" check rejects them.
 */
package dev.meltavex;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class FuzzyBlocks {
    public static final TagKey<Block> STONE = TagKey.create(Registries.BLOCK, MeltaVex.id("fuzzy_stone"));
    public static final TagKey<Block> SOIL = TagKey.create(Registries.BLOCK, MeltaVex.id("fuzzy_soil"));
    private FuzzyBlocks(){}
    /**
     * Only the block's default state is tested against the tag.
     */
    public static boolean stone(ItemStack stack){
        return stack.getItem() instanceof BlockItem blockItem
                && blockItem.getBlock().defaultBlockState().is(STONE);
    }
    public static boolean same(BlockState first, BlockState second){
        if (first.is(second.getBlock()) || first.is(STONE) && second.is(STONE)
                || first.is(SOIL) && second.is(SOIL)){
            return true;
        }
        ResourceLocation firstId = BuiltInRegistries.BLOCK.getKey(first.getBlock());
        ResourceLocation secondId = BuiltInRegistries.BLOCK.getKey(second.getBlock());
        return firstId.getNamespace().equals(secondId.getNamespace()) && ore(firstId.getPath()).equals(ore(secondId.getPath()))
                && firstId.getPath().endsWith("_ore") && secondId.getPath().endsWith("_ore");
    }
    private static String ore(String id){
        // Removes the 10-character "deepslate_" prefix. Any other path is returned unchanged.
        return id.startsWith("deepslate_") ? id.substring(10) : id;
    }
}
