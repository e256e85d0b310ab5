// Stand-in for Minecraft 1.21.1: block items only game masters (operators in creative) can place, e.g. command blocks.
package net.minecraft.world.item;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class GameMasterBlockItem extends BlockItem {
    public GameMasterBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    protected BlockState getPlacementState(BlockPlaceContext context) {
        return context.getPlayer() != null && context.getPlayer().canUseGameMasterBlocks() ? super.getPlacementState(context) : null;
    }
}
