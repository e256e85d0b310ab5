/*
 * Adds a Mixin hook to end city generation, naming the nested piece class by its binary string
 * name. Vanilla marker handling still runs after this hook, because the callback is never
 * cancelled.
 */
package dev.braravia.mixin;

import dev.braravia.EndPirate;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.world.level.levelgen.structure.structures.EndCityPieces$EndCityPiece")
public abstract class ShipMixin {

    /**
     * Runs before handleDataMarker. For "Elytra" markers inside the piece's
     * bounds, lets EndPirate place a guard at the marker position.
     */
    @Inject(method = "handleDataMarker", at = @At("HEAD"))
    private void wildGuard(String marker,
                           BlockPos pos,
                           ServerLevelAccessor level,
                           RandomSource random,
                           BoundingBox bb,
                           CallbackInfo ci) {
        // Data markers are handled while a piece is placed against a bounding box. The isInside
        // check acts only on markers whose position falls within the box passed in for that call.
        if (marker.startsWith("Elytra") && bb.isInside(pos)) {
            EndPirate.guard(level, pos);
        }
    }
}
