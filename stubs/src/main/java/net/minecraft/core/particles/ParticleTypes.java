// Stand-in for Minecraft 1.21.1: the vanilla particle types (registered into BuiltInRegistries.PARTICLE_TYPE when this class initialises).
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Holds only nine of Minecraft's particle types; the rest do not exist in this stub.
 */
public final class ParticleTypes {
    public static final SimpleParticleType ELECTRIC_SPARK = register("electric_spark", false);
    public static final SimpleParticleType FLAME = register("flame", false);
    public static final SimpleParticleType FISHING = register("fishing", false);
    public static final SimpleParticleType SPLASH = register("splash", false);
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager", false);
    public static final SimpleParticleType END_ROD = register("end_rod", false);
    public static final SimpleParticleType SNOWFLAKE = register("snowflake", false);
    public static final SimpleParticleType WAX_ON = register("wax_on", true);
    public static final SimpleParticleType WITCH = register("witch", false);

    private ParticleTypes() {}

    /**
     * The overrideLimiter flag is ignored by the stub ParticleType constructor, whereas Minecraft
     * stores it on the particle type.
     */
    private static SimpleParticleType register(String name, boolean overrideLimiter) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, name, new SimpleParticleType(overrideLimiter));
    }
}
