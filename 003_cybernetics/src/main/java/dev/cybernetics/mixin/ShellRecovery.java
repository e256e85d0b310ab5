/*
 * Hooks ItemStack.hurtAndBreak on the server so that, when a damaged stack breaks,
 * CyEvents.recover gets the stack and the player at the moment the shrink call is about to empty
 * it.
 */
package dev.cybernetics.mixin;

import dev.cybernetics.CyEvents;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A breaking stack, just before it shrinks, still holds its item and Shell data: {@link CyEvents#recover} runs then. */
@Mixin(ItemStack.class)
public abstract class ShellRecovery {
    /**
     * Injected right before the shrink call inside hurtAndBreak, which vanilla reaches only when
     * damage reaches the maximum; the item and its components are still on the stack at that
     * point.
     */
    @Inject(method = "hurtAndBreak(ILnet/minecraft/server/level/ServerLevel;Lnet/minecraft/server/level/ServerPlayer;Ljava/util/function/Consumer;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;shrink(I)V"))
    private void cybernetics$recover(int amount, ServerLevel level, ServerPlayer player, Consumer<Item> onBreak,
                                     CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not an ItemStack at compile
        // time.
        CyEvents.recover((ItemStack) (Object) this, player);
    }
}
