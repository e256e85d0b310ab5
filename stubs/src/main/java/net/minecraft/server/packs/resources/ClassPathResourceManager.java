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

public final class ClassPathResourceManager implements ResourceManager {
    public static final ClassPathResourceManager SERVER_DATA = new ClassPathResourceManager(PackType.SERVER_DATA);
    public static final ClassPathResourceManager CLIENT_RESOURCES = new ClassPathResourceManager(PackType.CLIENT_RESOURCES);
    private static List<Path> roots;
    private final PackType type;
    private Map<ResourceLocation, List<Resource>> index;

    private ClassPathResourceManager(PackType type) { this.type = type; }

    private synchronized Map<ResourceLocation, List<Resource>> index() {
        if (index == null) {
            Map<ResourceLocation, List<Resource>> map = new TreeMap<>();
            Path own = ownRoot();
            for (Path root : roots()) {
                try {
                    scan(root, root.equals(own) ? "vanilla" : String.valueOf(root.getFileName()), map);
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read class-path root " + root, e);
                }
            }
            map.replaceAll((k, v) -> List.copyOf(v));
            index = map;
        }
        return index;
    }

    private void scan(Path root, String packId, Map<ResourceLocation, List<Resource>> map) throws IOException {
        String dir = type.getDirectory() + "/";
        if (Files.isDirectory(root)) {
            Path base = root.resolve(type.getDirectory());
            if (!Files.isDirectory(base)) return;
            try (Stream<Path> files = Files.walk(base)) {
                for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                    add(map, base.relativize(file).toString().replace('\\', '/'), new Resource(packId, () -> Files.newInputStream(file)));
                }
            }
        } else if (Files.isRegularFile(root)) {
            ZipFile zip = new ZipFile(root.toFile());
            for (ZipEntry entry : Collections.list(zip.entries())) {
                if (!entry.isDirectory() && entry.getName().startsWith(dir)) {
                    add(map, entry.getName().substring(dir.length()), new Resource(packId, () -> zip.getInputStream(entry)));
                }
            }
        }
    }

    private static void add(Map<ResourceLocation, List<Resource>> map, String relative, Resource resource) {
        int slash = relative.indexOf('/');
        if (slash <= 0) return;
        ResourceLocation location = ResourceLocation.tryBuild(relative.substring(0, slash), relative.substring(slash + 1));
        if (location != null) map.computeIfAbsent(location, k -> new ArrayList<>()).add(resource);
    }

    private static Path ownRoot() {
        try {
            return Path.of(ClassPathResourceManager.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toAbsolutePath().normalize();
        } catch (Exception e) {
            return null;
        }
    }

    private static synchronized List<Path> roots() {
        if (roots != null) return roots;
        Set<Path> out = new LinkedHashSet<>();
        Path own = ownRoot();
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
        roots = List.copyOf(out);
        return roots;
    }

    public List<Resource> getResourceStack(ResourceLocation location) {
        return index().getOrDefault(location, List.of());
    }

    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new LinkedHashMap<>();
        listResourceStacks(path, filter).forEach((location, stack) -> out.put(location, stack.getLast()));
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
