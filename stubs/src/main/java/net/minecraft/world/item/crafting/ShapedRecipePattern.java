// Stand-in for Minecraft 1.21.1: a shaped recipe's grid of ingredients ("key" + "pattern" rows), matched plain or mirrored.
package net.minecraft.world.item.crafting;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public final class ShapedRecipePattern {
    public static final MapCodec<ShapedRecipePattern> MAP_CODEC = Data.MAP_CODEC.flatXmap(ShapedRecipePattern::unpack,
            pattern -> pattern.data.map(DataResult::success)
                    .orElseGet(() -> DataResult.error(() -> "Cannot encode unpacked recipe")));
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipePattern> STREAM_CODEC = StreamCodec.of(
            (buf, pattern) -> {
                buf.writeVarInt(pattern.width);
                buf.writeVarInt(pattern.height);
                for (Ingredient ingredient : pattern.ingredients) Ingredient.CONTENTS_STREAM_CODEC.encode(buf, ingredient);
            },
            buf -> {
                int width = buf.readVarInt();
                int height = buf.readVarInt();
                NonNullList<Ingredient> ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
                for (int i = 0; i < ingredients.size(); i++) ingredients.set(i, Ingredient.CONTENTS_STREAM_CODEC.decode(buf));
                return new ShapedRecipePattern(width, height, ingredients, Optional.empty());
            });
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final Optional<Data> data;
    private final int ingredientCount;

    public ShapedRecipePattern(int width, int height, NonNullList<Ingredient> ingredients, Optional<Data> data) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.data = data;
        this.ingredientCount = (int) ingredients.stream().filter(ingredient -> !ingredient.isEmpty()).count();
    }

    private static DataResult<ShapedRecipePattern> unpack(Data data) {
        List<String> rows = shrink(data.pattern);
        if (rows.isEmpty()) return DataResult.error(() -> "Invalid pattern: empty pattern not allowed");
        int width = rows.get(0).length();
        int height = rows.size();
        NonNullList<Ingredient> ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
        Set<Character> unused = new HashSet<>(data.key.keySet());
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                char symbol = rows.get(row).charAt(col);
                Ingredient ingredient = symbol == ' ' ? Ingredient.EMPTY : data.key.get(symbol);
                if (ingredient == null) {
                    return DataResult.error(() -> "Pattern references symbol '" + symbol + "' but it's not defined in the key");
                }
                unused.remove(symbol);
                ingredients.set(col + width * row, ingredient);
            }
        }
        if (!unused.isEmpty()) return DataResult.error(() -> "Key defines symbols that aren't used in pattern: " + unused);
        return DataResult.success(new ShapedRecipePattern(width, height, ingredients, Optional.of(data)));
    }

    /** Drops blank rows and columns around the pattern. */
    static List<String> shrink(List<String> pattern) {
        int first = Integer.MAX_VALUE, last = -1, top = -1, bottom = -1;
        for (int row = 0; row < pattern.size(); row++) {
            String line = pattern.get(row);
            int start = 0;
            while (start < line.length() && line.charAt(start) == ' ') start++;
            if (start == line.length()) continue;
            int end = line.length() - 1;
            while (line.charAt(end) == ' ') end--;
            first = Math.min(first, start);
            last = Math.max(last, end);
            if (top < 0) top = row;
            bottom = row;
        }
        if (top < 0) return List.of();
        int from = first, to = last + 1;
        return pattern.subList(top, bottom + 1).stream().map(line -> line.substring(from, to)).toList();
    }

    public boolean matches(CraftingInput input) {
        if (input.ingredientCount() != ingredientCount || input.width() != width || input.height() != height) return false;
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                Ingredient ingredient = ingredients.get((mirrored ? width - col - 1 : col) + row * width);
                ItemStack stack = input.getItem(col, row);
                if (!ingredient.test(stack)) return false;
            }
        }
        return true;
    }

    public NonNullList<Ingredient> ingredients() {
        return ingredients;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public record Data(Map<Character, Ingredient> key, List<String> pattern) {
        private static final Codec<List<String>> PATTERN_CODEC = Codec.STRING.listOf().comapFlatMap(rows -> {
            if (rows.size() > 3) return DataResult.error(() -> "Invalid pattern: too many rows, 3 is maximum");
            if (rows.isEmpty()) return DataResult.error(() -> "Invalid pattern: empty pattern not allowed");
            int width = rows.get(0).length();
            for (String row : rows) {
                if (row.length() > 3) return DataResult.error(() -> "Invalid pattern: too many columns, 3 is maximum");
                if (row.length() != width) return DataResult.error(() -> "Invalid pattern: each row must be the same width");
            }
            return DataResult.success(rows);
        }, Function.identity());
        private static final Codec<Character> SYMBOL_CODEC = Codec.STRING.comapFlatMap(symbol -> {
            if (symbol.length() != 1) {
                return DataResult.error(() -> "Invalid key entry: '" + symbol + "' is an invalid symbol (must be 1 character only).");
            }
            return " ".equals(symbol) ? DataResult.error(() -> "Invalid key entry: ' ' is a reserved symbol.")
                    : DataResult.success(symbol.charAt(0));
        }, String::valueOf);
        public static final MapCodec<Data> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.unboundedMap(SYMBOL_CODEC, Ingredient.CODEC_NONEMPTY).fieldOf("key").forGetter(Data::key),
                PATTERN_CODEC.fieldOf("pattern").forGetter(Data::pattern)
        ).apply(instance, Data::new));
    }
}
