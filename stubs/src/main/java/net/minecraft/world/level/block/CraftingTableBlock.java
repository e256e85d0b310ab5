// Stand-in for Minecraft 1.21.1: the crafting table; using it opens the 3x3 crafting menu bound to its position.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Opens a crafting menu bound to its position on the server, without awarding the interaction
 * statistic that vanilla records.
 */
public class CraftingTableBlock extends Block {
    private static final Component CONTAINER_TITLE = Component.translatable("container.crafting");

    public CraftingTableBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide) player.openMenu(new SimpleMenuProvider(
                (id, inventory, p) -> new CraftingMenu(id, inventory, ContainerLevelAccess.create(level, pos)), CONTAINER_TITLE));
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
