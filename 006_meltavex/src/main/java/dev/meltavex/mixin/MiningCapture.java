package dev.meltavex.mixin;

import dev.meltavex.Mining;

import java.util.ArrayDeque;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Brackets {@link ServerPlayerGameMode#destroyBlock}: the block state and a copy
 * of the main-hand tool are captured at HEAD, and at RETURN {@link Mining#after}
 * is called when the break succeeded and the block at the position changed.
 *
 * <p>Snapshots are kept on per-instance stacks so nested calls do not clobber
 * each other.
 */
@Mixin(ServerPlayerGameMode.class)
public abstract class MiningCapture {
    @Shadow protected ServerLevel level;
    @Shadow protected ServerPlayer player;

    @Unique private final ArrayDeque<BlockState> equipment$states = new ArrayDeque<>();
    @Unique private final ArrayDeque<ItemStack> equipment$tools = new ArrayDeque<>();

    @Inject(method = "destroyBlock", at = @At("HEAD"))
    private void equipment$before(BlockPos pos,
                                  CallbackInfoReturnable<Boolean> ci) {
        equipment$states.push(level.getBlockState(pos));
        equipment$tools.push(player.getMainHandItem().copy());
    }

    @Inject(method = "destroyBlock", at = @At("RETURN"))
    private void equipment$after(BlockPos pos,
                                 CallbackInfoReturnable<Boolean> ci) {
        BlockState state = equipment$states.pop();
        ItemStack tool = equipment$tools.pop();
        if (ci.getReturnValueZ() && !level.getBlockState(pos).equals(state)) {
            Mining.after(player, pos, state, tool);
        }
    }
}
