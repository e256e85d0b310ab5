/*
 * Lets the vanilla bed block-entity type accept the mod's own bed block by returning true at the
 * start of its validity check.
 */
package dev.pelmerix.mixin;

import dev.pelmerix.PelmeRix;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockEntityType.class)
public abstract class BedValid {
    @Inject(
            method = "isValid",
            at = @At("HEAD"),
            cancellable = true
    )
    private void everyday$bed(BlockState state, CallbackInfoReturnable<Boolean> info) {
        // Casting to Object allows comparing the mixin to BED; any other type or block falls
        // through to the normal check.
        if ((Object) this == BlockEntityType.BED && state.is((Block) PelmeRix.BED.get())) {
            info.setReturnValue(true);
        }
    }
}
