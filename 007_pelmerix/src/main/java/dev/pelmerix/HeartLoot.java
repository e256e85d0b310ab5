/*
 * A global loot modifier that may add one "heart_piece" item to three specific treasure-chest loot
 * tables. The chance comes from configuration. The codec carries only the base loot conditions, so
 * this modifier has no settings of its own.
 */
package dev.pelmerix;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Set;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

public final class HeartLoot extends LootModifier {
    public static final MapCodec<HeartLoot> CODEC = RecordCodecBuilder.mapCodec(instance ->
            codecStart(instance).apply(instance, HeartLoot::new));

    public HeartLoot(LootItemCondition[] conditions) { super(conditions); }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        String table = context.getQueriedLootTableId().toString();
        // Tables are matched by their full id string, and any other table is returned unchanged.
        // `nextFloat` is in [0, 1), so a configured chance of 0.25 adds the item in about a
        // quarter of rolls, 0 never adds it, and 1 always does.
        if (Set.of("minecraft:chests/end_city_treasure", "minecraft:chests/bastion_treasure", "minecraft:chests/ancient_city")
                .contains(table) && context.getRandom().nextFloat() < Config.HEART_LOOT.get()) {
            generatedLoot.add(new ItemStack((ItemLike) PelmeRix.EXTRA.get("heart_piece").get()));
        }
        return generatedLoot;
    }

    @Override public MapCodec<? extends IGlobalLootModifier> codec() { return CODEC; }
}
