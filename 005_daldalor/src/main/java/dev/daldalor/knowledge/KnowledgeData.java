/*
 * Turns a JSON knowledge payload into an immutable Book of articles and sources, and encodes a
 * Book back to JSON with Gson. parse enforces the limits on total length, entry counts and field
 * lengths; KnowledgeRepository round-trips provider books through encode and parse to apply them.
 */
package dev.daldalor.knowledge;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public final class KnowledgeData {
    public record Article(String id, String title, String chapter, String text, String icon) {}
    public record Source(String item, String kind, String text) {}
    public record Book(List<Article> articles, List<Source> sources) {
        public Book {
            articles = List.copyOf(articles);
            sources = List.copyOf(sources);
        }
    }

    private KnowledgeData() {}

    public static Book parse(String json) {
        // Checked before parsing, so a payload over 900,000 characters is rejected without
        // building a JSON tree.
        if (json.length() > 900_000) throw new IllegalArgumentException("Knowledge payload too large");
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        ArrayList<Article> articles = new ArrayList<>();
        ArrayList<Source> sources = new ArrayList<>();
        if (root.has("articles")) for (JsonElement raw : root.getAsJsonArray("articles")) {
            // Entries past the first 256 articles or 512 sources are dropped silently instead of
            // failing the parse.
            if (articles.size() >= 256) break;
            JsonObject o = raw.getAsJsonObject();
            articles.add(new Article(text(o, "id", 256), text(o, "title", 160),
                    text(o, "chapter", 160), text(o, "text", 16_000),
                    o.has("icon") ? text(o, "icon", 256) : "minecraft:book"));
        }
        if (root.has("sources")) for (JsonElement raw : root.getAsJsonArray("sources")) {
            if (sources.size() >= 512) break;
            JsonObject o = raw.getAsJsonObject();
            sources.add(new Source(text(o, "item", 256), text(o, "kind", 160), text(o, "text", 4000)));
        }
        return new Book(articles, sources);
    }

    private static String text(JsonObject o, String key, int max) {
        String value = o.get(key).getAsString();
        // A missing key throws from getAsString on null and an oversized value throws here; either
        // way the whole parse fails, not just that entry.
        if (value.length() > max) throw new IllegalArgumentException("Oversized " + key);
        return value;
    }

    public static String encode(Book book) {
        return new Gson().toJson(book);
    }
}
