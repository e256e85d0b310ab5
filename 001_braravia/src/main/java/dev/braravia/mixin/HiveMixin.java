package dev.braravia.mixin;

import dev.braravia.Wax;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BeehiveBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BeehiveBlockEntity.class)
public abstract class HiveMixin {

    /**
     * Runs before addOccupant. While the hive holds fewer than three
     * occupants, hands the hive and the entering entity to Wax.nectar.
     */
    @Inject(method = "addOccupant", at = @At("HEAD"))
    private void wildNectar(Entity bee, CallbackInfo ci) {
        BeehiveBlockEntity hive = (BeehiveBlockEntity) (Object) this;
        if (hive.getOccupantCount() < 3) {
            Wax.nectar(hive, bee);
        }
    }
}
