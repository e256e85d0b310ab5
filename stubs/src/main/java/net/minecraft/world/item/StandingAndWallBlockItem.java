// Stand-in for Minecraft 1.21.1: the item of a block with a standing and a wall form (torches): the wall form on a wall's side.
package net.minecraft.world.item;

import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class StandingAndWallBlockItem extends BlockItem {
    protected final Block wallBlock;
    private final Direction attachmentDirection;

    public StandingAndWallBlockItem(Block block, Block wallBlock, Properties properties, Direction attachmentDirection) {
        super(block, properties);
        this.wallBlock = wallBlock;
        this.attachmentDirection = attachmentDirection;
    }

    @Nullable
    @Override
    protected BlockState getPlacementState(BlockPlaceContext context) {
        // This stub picks the form by the clicked face, trying the wall form first. Vanilla tries
        // the player's looking directions in turn: the standing form toward attachmentDirection,
        // the wall form otherwise.
        BlockState wall = context.getClickedFace() == attachmentDirection.getOpposite() ? null : wallBlock.getStateForPlacement(context);
        BlockState state = wall != null ? wall : getBlock().getStateForPlacement(context);
        return state != null && canPlace(context, state) ? state : null;
    }

    @Override
    public void registerBlocks(Map<Block, Item> blockToItemMap, Item item) {
        super.registerBlocks(blockToItemMap, item);
        blockToItemMap.put(wallBlock, item);
    }
}
