// Stand-in for Minecraft 1.21.1: a condition on a loot roll; no condition types are provided, so a listed one fails to parse.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.function.Predicate;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition extends Predicate<LootContext> {
    /**
     * Always errors; Minecraft decodes its registered condition types.
     */
    Codec<LootItemCondition> DIRECT_CODEC = new Codec<>() {
        public <T> DataResult<Pair<LootItemCondition, T>> decode(DynamicOps<T> ops, T input) {
            return DataResult.error(() -> "No loot condition types here: " + input);
        }

        public <T> DataResult<T> encode(LootItemCondition input, DynamicOps<T> ops, T prefix) {
            return DataResult.error(() -> "No loot condition types here");
        }
    };

    interface Builder {
        LootItemCondition build();
    }
}
