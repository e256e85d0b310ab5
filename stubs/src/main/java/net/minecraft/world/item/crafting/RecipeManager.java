// Stand-in for Minecraft 1.21.1: every recipe of the data packs (data/<namespace>/recipe/*.json), read with the serializer its "type" names.
package net.minecraft.world.item.crafting;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DIRECTORY = "recipe";
    private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

    /**
     * The registries are not kept by this stub, unlike Minecraft's recipe manager, which holds
     * them so recipes are parsed with registry context.
     */
    public RecipeManager(HolderLookup.Provider registries) {
    }

    /** Stand-in entry point: (re)loads all recipes from the resource manager; a file that fails to parse is logged and skipped. */
    public void load(ResourceManager resourceManager) {
        Map<ResourceLocation, RecipeHolder<?>> loaded = new LinkedHashMap<>();
        List<Map.Entry<ResourceLocation, Resource>> files = new ArrayList<>(
                resourceManager.listResources(DIRECTORY, location -> location.getPath().endsWith(".json")).entrySet());
        files.sort(Comparator.comparing(entry -> entry.getKey().toString()));
        for (Map.Entry<ResourceLocation, Resource> file : files) {
            String path = file.getKey().getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getKey().getNamespace(),
                    path.substring(DIRECTORY.length() + 1, path.length() - ".json".length()));
            try (Reader reader = file.getValue().openAsReader()) {
                loaded.put(id, new RecipeHolder<>(id, parse(id, JsonParser.parseReader(reader))));
            } catch (Exception e) {
                LOGGER.error("Parsing error loading recipe {}", id, e);
            }
        }
        byName = loaded;
        LOGGER.info("Loaded {} recipes", loaded.size());
    }

    private static Recipe<?> parse(ResourceLocation id, JsonElement json) {
        JsonObject object = json.getAsJsonObject();
        if (!object.has("type")) throw new IllegalArgumentException("Recipe " + id + " has no type");
        ResourceLocation type = ResourceLocation.parse(object.get("type").getAsString());
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
        if (serializer == null) throw new IllegalArgumentException("Unknown recipe serializer " + type);
        // Parsing uses plain JSON ops with no registry context, unlike Minecraft, which reads
        // recipes through registry-aware ops built from the manager's registries.
        DataResult<? extends Recipe<?>> result = serializer.codec().codec().parse(JsonOps.INSTANCE, json);
        return result.getOrThrow(IllegalArgumentException::new);
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return byName.values();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> list = new ArrayList<>();
        for (RecipeHolder<?> holder : byName.values()) {
            if (holder.value().getType() == type) list.add((RecipeHolder<T>) holder);
        }
        return list;
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        if (input.isEmpty()) return Optional.empty();
        return getAllRecipesFor(type).stream().filter(holder -> holder.value().matches(input, level)).findFirst();
    }

    /** The matching recipe's remaining items; with no matching recipe, the input stacks themselves. */
    public <I extends RecipeInput, T extends Recipe<I>> NonNullList<ItemStack> getRemainingItemsFor(RecipeType<T> type, I input, Level level) {
        Optional<RecipeHolder<T>> recipe = getRecipeFor(type, input, level);
        if (recipe.isPresent()) return recipe.get().value().getRemainingItems(input);
        NonNullList<ItemStack> items = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < items.size(); i++) items.set(i, input.getItem(i));
        return items;
    }
}
