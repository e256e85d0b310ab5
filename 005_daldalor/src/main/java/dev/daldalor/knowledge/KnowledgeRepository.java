/*
 * Serves each server one JSON knowledge string, built from the .json resources under
 * recipe_tree/knowledge and then from the registered provider functions, and caches it per server.
 * Registering a provider and each resource reload clear the cache, so the next data call rebuilds
 * it. The class monitor guards both the provider list and the cache.
 */
package dev.daldalor.knowledge;

import dev.daldalor.DaldaLor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

@EventBusSubscriber(modid = "recipe_tree")
public final class KnowledgeRepository {
    private static final List<Function<MinecraftServer, KnowledgeData.Book>> PROVIDERS = new ArrayList<>();
    /**
     * Weak keys let a stopped server and its cached string be garbage-collected.
     */
    private static final Map<MinecraftServer, String> CACHE = new WeakHashMap<>();

    public static synchronized void register(
            Function<MinecraftServer, KnowledgeData.Book> provider) {
        PROVIDERS.add(Objects.requireNonNull(provider));
        // Clearing makes strings already built pick up the new provider on the next call.
        CACHE.clear();
    }

    @SubscribeEvent
    public static void reload(AddReloadListenerEvent event) {
        // The listener only clears the cache; the rebuild waits until the next data call.
        event.addListener((ResourceManagerReloadListener) manager -> invalidate());
    }

    public static synchronized String data(MinecraftServer server) {
        return CACHE.computeIfAbsent(server, s -> {
            LinkedHashMap<String, KnowledgeData.Article> articles = new LinkedHashMap<>();
            ArrayList<KnowledgeData.Source> sources = new ArrayList<>();
            // Files are merged in sorted id order, so duplicate-id replacement comes out the same
            // on every load.
            s.getResourceManager().listResources("recipe_tree/knowledge", id -> id.getPath().endsWith(".json"))
                    .entrySet().stream().sorted(Map.Entry.comparingByKey())
                    .forEach(e -> {
                        try (var reader = e.getValue().openAsReader()) {
                            StringBuilder b = new StringBuilder();
                            char[] chars = new char[4096];
                            int n;
                            while ((n = reader.read(chars)) != -1) {
                                b.append(chars, 0, n);
                                // Checked while reading, so an oversized file stops early; the
                                // exception is caught below and only that file is skipped.
                                if (b.length() > 900_000) throw new IllegalArgumentException("Oversized knowledge file");
                            }
                            merge(KnowledgeData.parse(b.toString()), articles, sources);
                        } catch (Exception readError) {
                            DaldaLor.LOGGER.warn("Invalid Recipe Tree knowledge {}", e.getKey(), readError);
                        }
                    });
            for (var provider : List.copyOf(PROVIDERS)) {
                try {
                    // A provider that throws, or whose book fails validation, adds nothing, and
                    // the remaining providers still merge.
                    merge(provider.apply(s), articles, sources);
                } catch (Exception ex) {
                    DaldaLor.LOGGER.warn("Recipe Tree knowledge provider failed", ex);
                }
            }
            ArrayList<KnowledgeData.Article> list = new ArrayList<>(articles.values());
            String encoded = KnowledgeData.encode(new KnowledgeData.Book(list, sources));
            // Drop trailing sources first, then articles, until the payload fits
            while (encoded.length() > 200_000 && (!sources.isEmpty() || !list.isEmpty())) {
                if (!sources.isEmpty()) sources.removeLast();
                else list.removeLast();
                encoded = KnowledgeData.encode(new KnowledgeData.Book(list, sources));
            }
            return encoded;
        });
    }

    private static synchronized void invalidate() {
        CACHE.clear();
    }

    private static void merge(KnowledgeData.Book b, Map<String, KnowledgeData.Article> articles,
                              List<KnowledgeData.Source> sources) {
        // Round-trip through the parser to apply the same size limits as resource files
        var validated = KnowledgeData.parse(KnowledgeData.encode(b));
        for (var a : validated.articles()) {
            // A later article with the same id replaces the earlier one but keeps its first
            // position; once 256 ids are held, neither new ids nor replacements get in.
            if (articles.size() < 256) articles.put(a.id(), a);
        }
        for (var a : validated.sources()) {
            // Sources are appended without removing duplicates, up to 512 in total.
            if (sources.size() < 512) sources.add(a);
        }
    }
}
