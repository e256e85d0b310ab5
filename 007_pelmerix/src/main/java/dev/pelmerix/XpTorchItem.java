/*
 * A torch-placing item that charges the player XP: the cost is checked before placement and taken
 * on the server only after a placement that consumed the action.
 */
package dev.pelmerix;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.StandingAndWallBlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;

/** Places XP torches as a torch does, each placement costing {@link Config#TORCH_COST} XP points (free in creative). */
public final class XpTorchItem extends StandingAndWallBlockItem {
    public XpTorchItem() {
        super(PelmeRix.XP_TORCH.get(), PelmeRix.XP_WALL_TORCH.get(), new Properties(), Direction.DOWN);
    }

    @Override
    public InteractionResult place(BlockPlaceContext context) {
        Player player = context.getPlayer();
        // A placement with no player, or by a creative player, costs nothing.
        boolean pays = player != null && !player.isCreative();
        int cost = Config.TORCH_COST.get();
        // With too little XP, the placement fails before anything is placed.
        if (pays && Util.xp(player) < cost) return InteractionResult.FAIL;
        InteractionResult result = super.place(context);
        // Deducted only on the server and only after success, so a refused placement costs
        // nothing.
        if (pays && result.consumesAction() && !context.getLevel().isClientSide) player.giveExperiencePoints(-cost);
        return result;
    }
}
