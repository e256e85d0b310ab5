// Stand-in for Minecraft 1.21.1: a recipe ingredient, a list of items and item tags that a stack may match.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
            (buf, ingredient) -> {
                ItemStack[] items = ingredient.getItems();
                buf.writeVarInt(items.length);
                for (ItemStack item : items) ItemStack.STREAM_CODEC.encode(buf, item);
            },
            buf -> {
                int n = buf.readVarInt();
                List<Value> values = new ArrayList<>(n);
                for (int i = 0; i < n; i++) values.add(new ItemValue(ItemStack.STREAM_CODEC.decode(buf)));
                return fromValues(values);
            });
    public static final Codec<Ingredient> CODEC_NONEMPTY = Codec.either(Value.CODEC.listOf(), Value.CODEC).comapFlatMap(either -> {
        List<Value> values = either.map(list -> list, value -> List.of(value));
        if (values.isEmpty()) {
            return DataResult.error(() -> "Item array cannot be empty, at least one item must be defined");
        }
        return DataResult.success(fromValues(values));
    }, ingredient -> ingredient.values.size() == 1 ? Either.right(ingredient.values.get(0)) : Either.left(ingredient.values));
    private final List<Value> values;

    private Ingredient(List<Value> values) {
        this.values = values;
    }

    /** An item matches when it is one of the listed items or in one of the listed tags; EMPTY matches only empty stacks. */
    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (isEmpty()) return stack.isEmpty();
        for (Value value : values) if (value.test(stack)) return true;
        return false;
    }

    public ItemStack[] getItems() {
        // The array is rebuilt on every call, so tag contents are read again each time. Vanilla
        // computes the array once and returns the cached copy afterwards.
        return values.stream().flatMap(value -> value.getItems().stream()).toArray(ItemStack[]::new);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    private static Ingredient fromValues(List<Value> values) {
        return values.isEmpty() ? EMPTY : new Ingredient(List.copyOf(values));
    }

    public static Ingredient of(ItemLike... items) {
        return of(Arrays.stream(items).map(ItemStack::new));
    }

    public static Ingredient of(TagKey<Item> tag) {
        return fromValues(List.of(new TagValue(tag)));
    }

    public static Ingredient of(ItemStack... stacks) {
        return of(Arrays.stream(stacks));
    }

    public static Ingredient of(Stream<ItemStack> stacks) {
        return fromValues(stacks.filter(stack -> !stack.isEmpty()).<Value>map(ItemValue::new).toList());
    }

    public interface Value {
        Codec<Value> CODEC = Codec.either(
                BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").codec(),
                TagKey.codec(Registries.ITEM).fieldOf("tag").codec()).xmap(
                either -> either.map(item -> new ItemValue(new ItemStack(item)), TagValue::new),
                value -> value instanceof ItemValue item ? Either.left(item.item().getItem()) : Either.right(((TagValue) value).tag()));

        List<ItemStack> getItems();

        boolean test(ItemStack stack);
    }

    public record ItemValue(ItemStack item) implements Value {
        @Override
        public List<ItemStack> getItems() {
            return List.of(item);
        }

        @Override
        public boolean test(ItemStack stack) {
            return stack.is(item.getItem());
        }
    }

    public record TagValue(TagKey<Item> tag) implements Value {
        @Override
        public List<ItemStack> getItems() {
            List<ItemStack> items = new ArrayList<>();
            for (Holder<Item> holder : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) items.add(new ItemStack(holder.value()));
            return items;
        }

        @Override
        public boolean test(ItemStack stack) {
            return stack.is(tag);
        }
    }
}
