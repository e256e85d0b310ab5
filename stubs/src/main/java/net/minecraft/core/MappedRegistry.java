// Stand-in for Minecraft 1.21.1: the registry implementation (keys, holders, tags read from data packs).
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Lifecycle;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClassPathResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.tags.TagKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MappedRegistry<T> implements WritableRegistry<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger("Registry");
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> intrusiveHolders = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> namedSets = new HashMap<>();
    private final Set<TagKey<T>> createdTags = new HashSet<>();
    private final Map<TagKey<T>, Optional<Set<Holder<T>>>> resolvedTags = new HashMap<>();
    private final Set<TagKey<T>> resolving = new HashSet<>();
    private final HolderLookup.RegistryLookup<T> lookup = new HolderLookup.RegistryLookup<>() {
        public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return getHolder(key); }
    };

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Lifecycle lifecycle) {
        this(key, lifecycle, false);
    }

    /**
     * The lifecycle and hasIntrusiveHolders arguments are ignored, so createIntrusiveHolder works
     * on any registry here; Minecraft throws when a registry not built with intrusive holders is
     * asked for one.
     */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Lifecycle lifecycle, boolean hasIntrusiveHolders) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }

    /**
     * This stub has no frozen state, so registering is allowed at any time; Minecraft rejects
     * writes once a registry has been frozen.
     */
    public synchronized Holder.Reference<T> register(ResourceKey<T> key, T value, RegistrationInfo info) {
        Objects.requireNonNull(key);
        Objects.requireNonNull(value);
        if (byLocation.containsKey(key.location())) throw new IllegalStateException("Adding duplicate key '" + key + "' to registry");
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
        // This stub makes a fresh holder when the value has no intrusive holder; in a registry
        // with intrusive holders Minecraft treats that case as an error.
        Holder.Reference<T> ref = intrusiveHolders.remove(value);
        if (ref == null) ref = new Holder.Reference<>(this, null, null);
        ref.bind(key, value);
        byKey.put(key, ref);
        byLocation.put(key.location(), ref);
        byValue.put(value, ref);
        resolvedTags.clear();
        return ref;
    }

    public synchronized Holder.Reference<T> createIntrusiveHolder(T value) {
        return intrusiveHolders.computeIfAbsent(value, v -> new Holder.Reference<>(this, null, v));
    }

    @Nullable public ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().location();
    }

    public Optional<ResourceKey<T>> getResourceKey(T value) { return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key); }

    @Nullable public T get(@Nullable ResourceKey<T> key) {
        Holder.Reference<T> ref = key == null ? null : byKey.get(key);
        return ref == null ? null : ref.value();
    }

    @Nullable public T get(@Nullable ResourceLocation name) {
        Holder.Reference<T> ref = name == null ? null : byLocation.get(name);
        return ref == null ? null : ref.value();
    }

    public Stream<Holder.Reference<T>> holders() { return byKey.values().stream(); }

    public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byLocation.keySet()); }

    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> entries = new LinkedHashSet<>();
        byKey.forEach((k, holder) -> entries.add(Map.entry(k, holder.value())));
        return entries;
    }

    public boolean containsKey(ResourceLocation name) { return byLocation.containsKey(name); }

    public Iterator<T> iterator() { return byKey.values().stream().map(Holder.Reference::value).iterator(); }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation location) { return Optional.ofNullable(byLocation.get(location)); }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) { return Optional.ofNullable(byKey.get(key)); }

    public HolderLookup.RegistryLookup<T> asLookup() { return lookup; }

    // ---- tags: data/<namespace>/tags/<registry path>/<path>.json from every class-path root, resolved lazily

    public synchronized Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        // Here tags are read lazily from the class-path tag files on first use, and the cache is
        // cleared by each register call; Minecraft binds tags from data loaded during reload.
        return createdTags.contains(tag) || resolve(tag).isPresent() ? Optional.of(named(tag)) : Optional.empty();
    }

    public synchronized HolderSet.Named<T> getOrCreateTag(TagKey<T> tag) {
        createdTags.add(tag);
        return named(tag);
    }

    private HolderSet.Named<T> named(TagKey<T> tag) {
        return namedSets.computeIfAbsent(tag, t -> new HolderSet.Named<>(t, () -> List.copyOf(resolve(t).orElse(Set.of()))));
    }

    /** The tags of this registry (every tag file on the class path) that hold the holder. */
    synchronized Stream<TagKey<T>> tagsOf(Holder<T> holder) {
        return ClassPathResourceManager.SERVER_DATA.listJson(Registries.tagsDirPath(key)).keySet().stream()
                .map(id -> TagKey.create(key, id))
                .filter(tag -> tagContains(tag, holder)).toList().stream();
    }

    synchronized boolean tagContains(TagKey<T> tag, Holder<T> holder) {
        return resolve(tag).map(set -> set.contains(holder)).orElse(false);
    }

    private synchronized Optional<Set<Holder<T>>> resolve(TagKey<T> tag) {
        Optional<Set<Holder<T>>> done = resolvedTags.get(tag);
        if (done != null) return done;
        if (!resolving.add(tag)) {
            LOGGER.error("Tag {} in {} refers to itself", tag.location(), key.location());
            return Optional.empty();
        }
        try {
            Optional<Set<Holder<T>>> result = Optional.ofNullable(load(tag));
            resolvedTags.put(tag, result);
            return result;
        } finally {
            resolving.remove(tag);
        }
    }

    @Nullable
    private Set<Holder<T>> load(TagKey<T> tag) {
        ResourceLocation file = tag.location().withPath(Registries.tagsDirPath(key) + "/" + tag.location().getPath() + ".json");
        List<Resource> stack = ClassPathResourceManager.SERVER_DATA.getResourceStack(file);
        if (stack.isEmpty()) return createdTags.contains(tag) ? Set.of() : null;
        List<JsonElement> entries = new ArrayList<>();
        for (Resource resource : stack) {
            try (Reader reader = resource.openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                if (json.has("replace") && json.get("replace").getAsBoolean()) entries.clear();
                json.getAsJsonArray("values").forEach(entries::add);
            } catch (Exception e) {
                LOGGER.error("Couldn't read tag {} from {} in {}", tag.location(), file, resource.sourcePackId(), e);
            }
        }
        Set<Holder<T>> out = new LinkedHashSet<>();
        List<String> missing = new ArrayList<>();
        for (JsonElement entry : entries) {
            String id = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
            boolean required = !entry.isJsonObject() || !entry.getAsJsonObject().has("required") || entry.getAsJsonObject().get("required").getAsBoolean();
            if (id.startsWith("#")) {
                Optional<Set<Holder<T>>> sub = resolve(TagKey.create(key, ResourceLocation.parse(id.substring(1))));
                if (sub.isPresent()) out.addAll(sub.get());
                else if (required) missing.add(id);
            } else {
                Optional<Holder.Reference<T>> element = getHolder(ResourceLocation.parse(id));
                if (element.isPresent()) out.add(element.get());
                else if (required) missing.add(id);
            }
        }
        if (!missing.isEmpty()) {
            LOGGER.error("Couldn't load tag {} in {} as it is missing following references: {}", tag.location(), key.location(), missing);
            return null;
        }
        return out;
    }
}
