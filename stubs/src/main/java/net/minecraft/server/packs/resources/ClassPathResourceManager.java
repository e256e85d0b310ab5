// Stand-in for Minecraft 1.21.1: a resource manager whose packs are the class-path roots (directories and jars); the stand-in's own root (vanilla) comes first.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

/**
 * Builds an index, once and lazily under a lock, of every file under data/ and assets/ in each
 * class-path root. Roots come from the class-path properties, from the context loader's data and
 * assets URLs, and from jar manifests' Class-Path entries. This class's own root comes first and
 * is named vanilla. Each path becomes a location made of its first folder and the rest of the
 * path. Resources for one location stack in root order, so listResources and open take the last
 * one. An unreadable root stops the index with IllegalStateException. Jars that supplied entries
 * stay open for later reads.
 */
public final class ClassPathResourceManager implements ResourceManager {
    public static final ClassPathResourceManager SERVER_DATA = new ClassPathResourceManager(PackType.SERVER_DATA);
    public static final ClassPathResourceManager CLIENT_RESOURCES = new ClassPathResourceManager(PackType.CLIENT_RESOURCES);
    private static Map<PackType, Map<ResourceLocation, List<Resource>>> indexes;
    private final PackType type;

    private ClassPathResourceManager(PackType type) { this.type = type; }

    private Map<ResourceLocation, List<Resource>> index() {
        return indexes().get(type);
    }

    // Both pack types are indexed in one pass over the class-path roots.
    private static synchronized Map<PackType, Map<ResourceLocation, List<Resource>>> indexes() {
        if (indexes == null) {
            Map<PackType, Map<ResourceLocation, List<Resource>>> maps = new EnumMap<>(PackType.class);
            for (PackType type : PackType.values()) maps.put(type, new TreeMap<>());
            Path own = ownRoot();
            for (Path root : roots(own)) {
                try {
                    scan(root, root.equals(own) ? "vanilla" : String.valueOf(root.getFileName()), maps);
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read class-path root " + root, e);
                }
            }
            for (Map<ResourceLocation, List<Resource>> map : maps.values()) map.replaceAll((k, v) -> List.copyOf(v));
            indexes = maps;
        }
        return indexes;
    }

    private static void scan(Path root, String packId, Map<PackType, Map<ResourceLocation, List<Resource>>> maps) throws IOException {
        if (Files.isDirectory(root)) {
            for (PackType type : PackType.values()) {
                Path base = root.resolve(type.getDirectory());
                if (!Files.isDirectory(base)) continue;
                try (Stream<Path> files = Files.walk(base)) {
                    for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                        add(maps.get(type), base.relativize(file).toString().replace('\\', '/'), new Resource(packId, () -> Files.newInputStream(file)));
                    }
                }
            }
        } else if (Files.isRegularFile(root)) {
            ZipFile zip = new ZipFile(root.toFile());
            boolean used = false;
            for (ZipEntry entry : Collections.list(zip.entries())) {
                if (entry.isDirectory()) continue;
                for (PackType type : PackType.values()) {
                    String dir = type.getDirectory() + "/";
                    if (entry.getName().startsWith(dir)) {
                        used |= add(maps.get(type), entry.getName().substring(dir.length()), new Resource(packId, () -> zip.getInputStream(entry)));
                    }
                }
            }
            if (!used) zip.close();
        }
    }

    private static boolean add(Map<ResourceLocation, List<Resource>> map, String relative, Resource resource) {
        int slash = relative.indexOf('/');
        if (slash <= 0) return false;
        ResourceLocation location = ResourceLocation.tryBuild(relative.substring(0, slash), relative.substring(slash + 1));
        if (location == null) return false;
        map.computeIfAbsent(location, k -> new ArrayList<>()).add(resource);
        return true;
    }

    private static Path ownRoot() {
        try {
            return Path.of(ClassPathResourceManager.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toAbsolutePath().normalize();
        } catch (Exception e) {
            return null;
        }
    }

    private static List<Path> roots(Path own) {
        Set<Path> out = new LinkedHashSet<>();
        if (own != null) out.add(own);
        Deque<Path> pending = new ArrayDeque<>();
        for (String property : new String[]{"java.class.path", "surefire.test.class.path", "jdk.module.path"}) {
            String value = System.getProperty(property);
            if (value == null || value.isBlank()) continue;
            for (String entry : value.split(java.io.File.pathSeparator)) if (!entry.isBlank()) pending.add(Path.of(entry));
        }
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = ClassPathResourceManager.class.getClassLoader();
            for (String dir : new String[]{"data", "assets"}) {
                Enumeration<URL> urls = loader.getResources(dir);
                while (urls.hasMoreElements()) {
                    String url = urls.nextElement().toString();
                    if (url.startsWith("jar:")) pending.add(Path.of(URI.create(url.substring(4, url.indexOf("!/")))));
                    else if (url.startsWith("file:")) pending.add(Path.of(URI.create(url)).getParent());
                }
            }
        } catch (Exception ignored) {
            // the class path entries found above are used
        }
        while (!pending.isEmpty()) {
            Path path = pending.poll().toAbsolutePath().normalize();
            if (!Files.exists(path) || !out.add(path)) continue;
            if (Files.isRegularFile(path)) {
                try (JarFile jar = new JarFile(path.toFile())) {
                    Manifest manifest = jar.getManifest();
                    String classPath = manifest == null ? null : manifest.getMainAttributes().getValue("Class-Path");
                    if (classPath != null) {
                        for (String entry : classPath.trim().split("\\s+")) {
                            URI uri = path.toUri().resolve(entry);
                            if ("file".equals(uri.getScheme())) pending.add(Path.of(uri));
                        }
                    }
                } catch (IOException | RuntimeException ignored) {
                    // not a jar
                }
            }
        }
        return List.copyOf(out);
    }

    @Override
    public List<Resource> getResourceStack(ResourceLocation location) {
        return index().getOrDefault(location, List.of());
    }

    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new LinkedHashMap<>();
        listResourceStacks(path, filter).forEach((location, stack) -> out.put(location, stack.getLast()));
        return out;
    }

    /** Stand-in: the JSON files under the directory by their id, the path within the directory without ".json" (as the game names data-pack entries). */
    public Map<ResourceLocation, Resource> listJson(String dir) {
        Map<ResourceLocation, Resource> out = new LinkedHashMap<>();
        listResources(dir, file -> file.getPath().endsWith(".json")).forEach((file, resource) ->
                out.put(file.withPath(file.getPath().substring(dir.length() + 1, file.getPath().length() - ".json".length())), resource));
        return out;
    }

    public Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter) {
        String prefix = path.endsWith("/") ? path : path + "/";
        Map<ResourceLocation, List<Resource>> out = new LinkedHashMap<>();
        index().forEach((location, stack) -> {
            if (location.getPath().startsWith(prefix) && filter.test(location)) out.put(location, stack);
        });
        return out;
    }
}
