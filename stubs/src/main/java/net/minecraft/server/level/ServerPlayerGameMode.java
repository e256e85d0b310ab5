// Stand-in for Minecraft 1.21.1 + NeoForge 21.1: a server player's game mode, block breaking and item use.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.GameMasterBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
    protected ServerLevel level;
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
        this.level = player.serverLevel();
    }

    public boolean changeGameModeForPlayer(GameType gameType) {
        if (gameType == gameModeForPlayer) return false;
        // Unlike the game, the previous game mode is not kept and no player-info update is sent to
        // other players.
        gameModeForPlayer = gameType;
        gameType.updatePlayerAbilities(player.getAbilities());
        player.onUpdateAbilities();
        return true;
    }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }

    public boolean isCreative() { return gameModeForPlayer.isCreative(); }

    public void setLevel(ServerLevel level) { this.level = level; }

    // Digging as the client reports it: a start breaks at once when creative or when one tick of digging is enough;
    // a stop means the client has dug the block through (never one that digging cannot break).
    public void handleBlockBreakAction(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face, int maxBuildHeight, int sequence) {
        if (!player.canInteractWithBlock(pos, 1.0) || pos.getY() >= maxBuildHeight) return;
        if (CommonHooks.onLeftClickBlock(player, pos, face, action).isCanceled()) return;
        // Unlike the game, no digging position or start tick is tracked, so a stop is never
        // checked against how long the block was dug.
        if (action == ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK) {
            if (!level.mayInteract(player, pos)) return;
            if (isCreative()) {
                destroyBlock(pos);
                return;
            }
            if (player.blockActionRestricted(level, pos, gameModeForPlayer)) return;
            BlockState state = level.getBlockState(pos);
            if (!state.isAir() && destroyProgress(state, pos) >= 1.0F) destroyBlock(pos);
        } else if (action == ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK && !level.getBlockState(pos).isAir()
                && (isCreative() || destroyProgress(level.getBlockState(pos), pos) > 0.0F)) {
            destroyBlock(pos);
        }
    }

    // The share of the block one tick of digging breaks, as the game computes it.
    private float destroyProgress(BlockState state, BlockPos pos) {
        float hardness = state.getDestroySpeed(level, pos);
        if (hardness < 0.0F) return 0.0F;
        float speed = player.getDestroySpeed(state, pos);
        if (hardness == 0.0F) return speed < 0.0F ? 0.0F : 1.0F;
        return speed / hardness / (player.hasCorrectToolForDrops(state) ? 30.0F : 100.0F);
    }

    // Breaks the block as the player: BreakEvent, removal, tool wear and drops with the tool.
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (CommonHooks.fireBlockBreak(level, gameModeForPlayer, player, pos, state).isCanceled()) return false;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        Block block = state.getBlock();
        if (block instanceof GameMasterBlock && !player.canUseGameMasterBlocks()) {
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
            return false;
        }
        if (player.blockActionRestricted(level, pos, gameModeForPlayer)) return false;
        BlockState destroyed = block.playerWillDestroy(level, pos, state, player);
        if (isCreative()) {
            removeBlock(pos, destroyed);
            return true;
        }
        ItemStack tool = player.getMainHandItem();
        ItemStack toolUsed = tool.copy();
        boolean canHarvest = player.hasCorrectToolForDrops(destroyed);
        tool.mineBlock(level, destroyed, pos, player);
        boolean removed = removeBlock(pos, destroyed);
        if (removed && canHarvest) block.playerDestroy(level, player, pos, destroyed, blockEntity, toolUsed);
        return true;
    }

    private boolean removeBlock(BlockPos pos, BlockState state) {
        boolean removed = level.removeBlock(pos, false);
        if (removed) state.getBlock().destroy(level, pos, state);
        return removed;
    }

    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (gameModeForPlayer == GameType.SPECTATOR || player.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        InteractionResult canceled = CommonHooks.onItemRightClick(player, hand);
        if (canceled != null) return canceled;
        int count = stack.getCount();
        int damage = stack.getDamageValue();
        InteractionResultHolder<ItemStack> holder = stack.use(level, player, hand);
        ItemStack result = holder.getObject();
        if (result == stack && result.getCount() == count && result.getUseDuration(player) <= 0 && result.getDamageValue() == damage)
            return holder.getResult();
        if (holder.getResult() == InteractionResult.FAIL && result.getUseDuration(player) > 0 && !player.isUsingItem()) return holder.getResult();
        if (stack != result) player.setItemInHand(hand, result);
        if (result.isEmpty()) player.setItemInHand(hand, ItemStack.EMPTY);
        if (!player.isUsingItem()) player.inventoryMenu.sendAllDataToRemote();
        return holder.getResult();
    }

    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        PlayerInteractEvent.RightClickBlock event = CommonHooks.onRightClickBlock(player, hand, pos, hit);
        if (event.isCanceled()) return event.getCancellationResult();
        // A spectator gets PASS here even at a block that has a menu, whereas the game opens that
        // block's menu for spectators.
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        UseOnContext context = new UseOnContext(player, hand, hit);
        InteractionResult first = stack.onItemUseFirst(context);
        if (first != InteractionResult.PASS) return first;
        boolean handsBusy = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        if (!(player.isSecondaryUseActive() && handsBusy)) {
            ItemInteractionResult used = state.useItemOn(player.getItemInHand(hand), level, player, hand, hit);
            if (used.consumesAction()) return used.result();
            if (used == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult result = state.useWithoutItem(level, player, hit);
                if (result.consumesAction()) return result;
            }
        }
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        if (!isCreative()) return stack.useOn(context);
        int count = stack.getCount();
        InteractionResult result = stack.useOn(context);
        stack.setCount(count);
        return result;
    }
}
