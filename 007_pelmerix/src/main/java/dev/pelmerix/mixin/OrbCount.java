/*
 * Generates a getter and setter for the experience orb's private count field.
 */
package dev.pelmerix.mixin;

import net.minecraft.world.entity.ExperienceOrb;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ExperienceOrb.class)
public interface OrbCount {
    @Accessor("count")
    int everyday$count();

    @Accessor("count")
    void everyday$count(int count);
}
