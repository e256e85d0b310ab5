package dev.bratavio;

import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInGameTest;

/** What the worker tests share: a stone floor, a chest home, deploying a figurine on it, ripe wheat, ticking until something happens. */
abstract class Golems extends StandInGameTest {
    static final BlockPos HOME = new BlockPos(2, 64, 0);

    /** A stone floor at y 63 under the whole test area, and a chest home at {@link #HOME}. */
    static ChestBlockEntity floorAndChest() {
        // A 25 by 25 stone floor at y 63, so everything the tests place sits at y 64.
        for (BlockPos pos : BlockPos.betweenClosed(-12, 63, -12, 12, 63, 12)) level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(HOME, Blocks.CHEST.defaultBlockState());
        return (ChestBlockEntity) level.getBlockEntity(HOME);
    }

    /** The player uses the stack on the given face of the block, as a right click does. */
    static InteractionResult useOn(ServerPlayer user, ItemStack stack, BlockPos pos, Direction face) {
        user.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return user.gameMode.useItemOn(user, user.serverLevel(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    /** A chest home on a stone floor and the worker the player deploys on its east face. */
    static WorkerGolem deployed() {
        floorAndChest();
        // On the east face the worker stands at 3, 64, 0. With several workers, getFirst returns
        // whichever the entity search lists first.
        useOn(player, new ItemStack(BrataVio.FIGURINE.get()), HOME, Direction.EAST);
        return workers().getFirst();
    }

    /** Ripe wheat at the position, on farmland. */
    static void ripeWheat(BlockPos pos) {
        level.setBlockAndUpdate(pos.below(), Blocks.FARMLAND.defaultBlockState());
        level.setBlockAndUpdate(pos, ((CropBlock) Blocks.WHEAT).getStateForAge(7));
    }

    /** Ticks until the wheat at the position is cut back to age 0, at most the given number of ticks; true if it was. */
    static boolean harvested(BlockPos wheat, int ticks) {
        // The block must still be a crop, since AGE is read from its state.
        return until(ticks, () -> level.getBlockState(wheat).getValue(CropBlock.AGE) == 0);
    }

    static ChestBlockEntity chest() {
        return (ChestBlockEntity) level.getBlockEntity(HOME);
    }

    static List<WorkerGolem> workers() {
        // Only finds workers within 30 blocks of HOME on each axis.
        return level.getEntitiesOfClass(WorkerGolem.class, new AABB(HOME).inflate(30));
    }

    static String message() {
        Component shown = mc.gui.getOverlayMessage();
        // No overlay message reads as an empty string.
        return shown == null ? "" : shown.getString();
    }

    /** Ticks until the condition holds, at most the given number of ticks; true if it came to hold. */
    static boolean until(int ticks, BooleanSupplier condition) {
        // The condition is checked before each tick, so a condition that already holds costs no
        // tick.
        for (int i = 0; i < ticks && !condition.getAsBoolean(); i++) game.tick();
        return condition.getAsBoolean();
    }

    /** A second player, logged in at the start position; log it out with game.server().getPlayerList().remove(other). */
    static ServerPlayer otherPlayer() {
        // The UUID is derived from the name, so every login of "Other" is the same player. Other
        // tests match that name for teams and access.
        return game.server().getPlayerList().placeNewPlayer(new GameProfile(UUID.nameUUIDFromBytes("Other".getBytes()), "Other"));
    }
}
