/*
 * Parses a search string into lowercase terms and tests an item Document against them. Document
 * lowercases its fields on construction, and every term must match for the document to match.
 */
package dev.daldalor.browser;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public record SearchQuery(List<String> terms) {
    public record Document(String name, String id, String mod, String tags, String type, String colour, String category) {
        public Document { name=lower(name); id=lower(id); mod=lower(mod); tags=lower(tags); type=lower(type); colour=lower(colour); category=lower(category); }
        String all() { return String.join(" ", name, id, mod, tags, type, colour, category); }
    }
    /**
     * A term is a run of non-space characters in which quoted sections may contain spaces, and an
     * unclosed quote runs to the end. The quotes are then stripped, so name:"iron ingot" becomes
     * the single term name:iron ingot.
     */
    private static final Pattern TERMS = Pattern.compile("(?:[^\\s\"]|\"[^\"]*\"?)+");
    public static SearchQuery compile(String text) { return new SearchQuery(TERMS.matcher(lower(text.strip())).results().map(m -> m.group().replace("\"", "")).toList()); }
    public boolean matches(Document d) { return terms.stream().allMatch(t -> matches(d, t)); }
    private static boolean matches(Document d, String term) {
        if (term.startsWith("@")) return d.mod.contains(term.substring(1));
        if (term.startsWith("#")) return d.tags.contains(term.substring(1));
        int colon = term.indexOf(':');
        // An unknown key, as in minecraft:stone, falls back to searching name and id for the whole
        // term, colon included. A leading colon is not treated as a key.
        if (colon > 0) { String key = term.substring(0, colon), value = term.substring(colon + 1);
            return switch(key) { case "name" -> d.name.contains(value); case "id" -> d.id.contains(value); case "mod" -> d.mod.contains(value); case "tag" -> d.tags.contains(value); case "type" -> d.type.contains(value); case "colour", "color" -> d.colour.contains(value); case "category" -> d.category.contains(value); case "all" -> d.all().contains(value); default -> d.name.contains(term) || d.id.contains(term); }; }
        return d.name.contains(term) || d.id.contains(term);
    }
    private static String lower(String s) { return s.toLowerCase(Locale.ROOT); }
}
