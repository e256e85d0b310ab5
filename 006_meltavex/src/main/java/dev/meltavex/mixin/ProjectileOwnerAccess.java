package dev.meltavex.mixin;

import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Sets the private {@code leftOwner} flag of a {@link Projectile}.
 */
@Mixin(Projectile.class)
public interface ProjectileOwnerAccess {
    @Accessor("leftOwner")
    void equipment$leftOwner(boolean leftOwner);
}
