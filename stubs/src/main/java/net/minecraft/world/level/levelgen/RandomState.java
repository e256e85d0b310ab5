// Stand-in for Minecraft 1.21.1: a level's generation noises, of which only the climate sampler is asked for; a level's own also gives
// structures its base terrain, which here is the level as it stands.
package net.minecraft.world.level.levelgen;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Climate;

public final class RandomState {
    private final Climate.Sampler sampler;
    @Nullable private final ServerLevel level;

    public RandomState(long seed) {
        this.sampler = new Climate.Sampler(seed);
        this.level = null;
    }

    public RandomState(ServerLevel level) {
        this.sampler = new Climate.Sampler(level.getSeed());
        this.level = level;
    }

    @Nullable
    public ServerLevel level() {
        return level;
    }

    public Climate.Sampler sampler() {
        return sampler;
    }
}
