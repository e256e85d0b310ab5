/*
 * Builds NeoForge recipe condition objects as Gson JSON and attaches them to recipe JSON under
 * "neoforge:conditions". itemExists and modLoaded make the basic checks, not and all wrap other
 * conditions, and integrated combines a mod check with an item check.
 */
package dev.daldalor.integration;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class ConditionalRecipes {
    private ConditionalRecipes() {}

    public static JsonObject itemExists(String id) {
        JsonObject c = new JsonObject();
        c.addProperty("type", "neoforge:item_exists");
        c.addProperty("item", id);
        return c;
    }

    public static JsonObject modLoaded(SuiteMod mod) {
        JsonObject c = new JsonObject();
        c.addProperty("type", "neoforge:mod_loaded");
        c.addProperty("modid", mod.id());
        return c;
    }

    public static JsonObject not(JsonObject value) {
        JsonObject c = new JsonObject();
        c.addProperty("type", "neoforge:not");
        // Nested conditions are deep-copied, so later edits to the argument object do not change
        // the returned condition.
        c.add("value", value.deepCopy());
        return c;
    }

    public static JsonObject all(JsonObject... values) {
        JsonObject c = new JsonObject();
        c.addProperty("type", "neoforge:and");
        JsonArray a = new JsonArray();
        for (JsonObject v : values) a.add(v.deepCopy());
        c.add("values", a);
        return c;
    }

    public static JsonObject when(JsonObject recipe, JsonObject condition) {
        JsonObject result = recipe.deepCopy();
        // The recipe has already been deep-copied, so this appends to any existing list on the
        // copy and leaves the caller's recipe alone; repeated calls stack their conditions.
        JsonArray conditions = result.has("neoforge:conditions")
                ? result.getAsJsonArray("neoforge:conditions")
                : new JsonArray();
        conditions.add(condition.deepCopy());
        result.add("neoforge:conditions", conditions);
        return result;
    }

    public static JsonObject integrated(SuiteMod mod, String requiredItem) {
        return all(modLoaded(mod), itemExists(requiredItem));
    }
}
