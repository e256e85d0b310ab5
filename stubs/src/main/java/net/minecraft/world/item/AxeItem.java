// Stand-in for Minecraft 1.21.1 + NeoForge 21.1: axes; right-click strips logs, scrapes and un-waxes copper.
package net.minecraft.world.item;

import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

public class AxeItem extends DiggerItem {
    /**
     * Only the oak log pair is here, while Minecraft maps every log and wood type to its stripped
     * form.
     */
    protected static final Map<Block, Block> STRIPPABLES = Map.of(
            Blocks.OAK_LOG, Blocks.STRIPPED_OAK_LOG);

    public AxeItem(Tier tier, Item.Properties properties) {
        super(tier, BlockTags.MINEABLE_WITH_AXE, properties);
    }

    @Nullable
    public static BlockState getAxeStrippingState(BlockState originalState) {
        Block stripped = STRIPPABLES.get(originalState.getBlock());
        return stripped == null ? null : stripped.defaultBlockState().setValue(RotatedPillarBlock.AXIS, originalState.getValue(RotatedPillarBlock.AXIS));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        // Unlike Minecraft's axe, this stub plays no sound or particles, triggers no advancement
        // and does not pass when the off hand holds a shield for a player who is not sneaking.
        for (ItemAbility ability : new ItemAbility[] {ItemAbilities.AXE_STRIP, ItemAbilities.AXE_SCRAPE, ItemAbilities.AXE_WAX_OFF}) {
            BlockState modified = level.getBlockState(pos).getToolModifiedState(context, ability, false);
            if (modified == null) continue;
            level.setBlock(pos, modified, 11);
            if (player != null) context.getItemInHand().hurtAndBreak(1, player, LivingEntity.getSlotForHand(context.getHand()));
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        return InteractionResult.PASS;
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ItemAbility itemAbility) {
        return ItemAbilities.DEFAULT_AXE_ACTIONS.contains(itemAbility);
    }
}
