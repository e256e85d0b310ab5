// Stand-in for Minecraft 1.21.1: the level, parameters and luck a loot table is rolled with.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;
    private final float luck;
    @Nullable private final RandomSource random;

    private LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, float luck, @Nullable RandomSource random) {
        this.level = level;
        this.params = params;
        this.luck = luck;
        this.random = random;
    }

    // The same parameters rolled with a seeded random (a container's loot seed).
    LootParams withRandom(RandomSource random) { return new LootParams(level, params, luck, random); }

    public ServerLevel getLevel() { return level; }

    public RandomSource getRandom() { return random != null ? random : level.getRandom(); }

    public float getLuck() { return luck; }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getParamOrNull(LootContextParam<T> param) { return (T) params.get(param); }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) { this.level = level; }

        public ServerLevel getLevel() { return level; }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParam<T> param, @Nullable T value) {
            if (value == null) params.remove(param);
            else params.put(param, value);
            return this;
        }

        @Nullable
        @SuppressWarnings("unchecked")
        public <T> T getOptionalParameter(LootContextParam<T> param) { return (T) params.get(param); }

        public Builder withLuck(float luck) {
            this.luck = luck;
            return this;
        }

        /**
         * The set is ignored; the game throws when a required parameter is missing or a given one
         * is not allowed in the set.
         */
        public LootParams create(LootContextParamSet set) { return new LootParams(level, Map.copyOf(params), luck, null); }
    }
}
