// Stand-in for Minecraft 1.21.1: translations, read from assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClassPathResourceManager;
import net.minecraft.server.packs.resources.Resource;
import org.slf4j.LoggerFactory;

public abstract class Language {
    public static final String DEFAULT = "en_us";
    private static volatile Language instance;

    public static Language getInstance() {
        Language language = instance;
        if (language == null) {
            synchronized (Language.class) {
                if (instance == null) instance = loadDefault();
                language = instance;
            }
        }
        return language;
    }

    private static Language loadDefault() {
        Map<String, String> table = new HashMap<>();
        // Every en_us.json under any namespace is merged here, and because the sort puts vanilla
        // first, entries from other packs overwrite vanilla keys; Minecraft's own default language
        // reads only its bundled vanilla file.
        Map<ResourceLocation, List<Resource>> files = ClassPathResourceManager.CLIENT_RESOURCES.listResourceStacks("lang", l -> l.getPath().equals("lang/" + DEFAULT + ".json"));
        List<Resource> ordered = new ArrayList<>();
        files.values().forEach(ordered::addAll);
        ordered.sort(java.util.Comparator.comparing(r -> !r.sourcePackId().equals("vanilla")));
        for (Resource resource : ordered) {
            try (Reader reader = resource.openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) table.put(e.getKey(), e.getValue().getAsString());
            } catch (Exception e) {
                LoggerFactory.getLogger(Language.class).error("Couldn't read strings from {}", resource.sourcePackId(), e);
            }
        }
        Map<String, String> frozen = Map.copyOf(table);
        return new Language() {
            public String getOrDefault(String key, String fallback) { return frozen.getOrDefault(key, fallback); }
        };
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public abstract String getOrDefault(String key, String fallback);
}
