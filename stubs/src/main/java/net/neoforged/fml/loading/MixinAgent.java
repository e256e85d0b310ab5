// Stand-in loader: Java agent that starts Mixin, adds the mods' mixin configs and its own (GLFW's native side) and
// transforms classes as they load.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URI;
import java.net.URL;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent implements ClassFileTransformer {
    /** One {@code [[mods]]} entry of a META-INF/neoforge.mods.toml and the class-path root (jar or directory) holding it. */
    public record ModFile(String modId, String displayName, Path root, List<String> mixinConfigs) { }

    private static final ClassLoader APP = ClassLoader.getSystemClassLoader();
    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);
    private static final Map<String, Optional<Path>> ROOTS = new ConcurrentHashMap<>();
    static final Set<String> LOADED = ConcurrentHashMap.newKeySet();
    /** mixin class -> target classes it was merged into */
    static final Map<String, Set<String>> APPLIED = new ConcurrentHashMap<>();
    /** calling mod -> "mod (class)" lines of classes of other mods it caused to load */
    static final Map<String, Set<String>> CROSS_LOADS = new ConcurrentHashMap<>();
    static final List<String> FAILURES = Collections.synchronizedList(new ArrayList<>());
    private static List<ModFile> mods;
    private static IMixinTransformer transformer;
    private static Path stubsRoot;

    public static void premain(String args, Instrumentation inst) {
        System.setProperty("mixin.service", StandInMixinService.class.getName());
        MixinBootstrap.init();
        Set<String> configs = new LinkedHashSet<>(Set.of("standin.mixins.json"));
        for (ModFile mod : mods()) configs.addAll(mod.mixinConfigs());
        configs.forEach(Mixins::addConfiguration);
        StandInMixinService service = (StandInMixinService) MixinService.getService();
        service.enterDefaultPhase();
        transformer = service.createTransformer();
        stubsRoot = rootOf(MixinAgent.class.getProtectionDomain());
        inst.addTransformer(new MixinAgent());
    }

    static boolean active() { return transformer != null; }

    /** The mods on the class path, in class-path order. */
    public static synchronized List<ModFile> mods() {
        if (mods == null) {
            List<ModFile> found = new ArrayList<>();
            try {
                for (URL url : Collections.list(APP.getResources("META-INF/neoforge.mods.toml"))) {
                    CommentedConfig toml;
                    try (InputStream in = url.openStream()) { toml = new TomlParser().parse(in); }
                    Path root = rootOf(url, "META-INF/neoforge.mods.toml");
                    List<String> mixins = new ArrayList<>();
                    for (Config c : toml.<List<Config>>getOrElse("mixins", List.of())) mixins.add(c.get("config"));
                    for (Config c : toml.<List<Config>>getOrElse("mods", List.of())) {
                        String id = c.get("modId");
                        // Unlike FML, which reports a malformed or duplicate mod id as a loading
                        // error, this adds every [[mods]] entry as given.
                        found.add(new ModFile(id, c.getOrElse("displayName", id), root, List.copyOf(mixins)));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            mods = List.copyOf(found);
        }
        return mods;
    }

    /** The mod whose class-path root holds this class, or null. */
    public static ModFile modOf(Class<?> c) {
        return c.getClassLoader() == APP ? modAt(rootOf(c.getProtectionDomain())) : null;
    }

    /** The mod whose class-path root holds the named class file, or null; the class is not loaded. */
    static ModFile modOfClassName(String name) {
        String resource = name.replace('.', '/') + ".class";
        URL url = APP.getResource(resource);
        return url == null ? null : modAt(rootOf(url, resource));
    }

    private static Path rootOf(URL resource, String name) {
        String s = resource.toString();
        s = s.startsWith("jar:") ? s.substring(4, s.indexOf("!/")) : s.substring(0, s.length() - name.length());
        return Path.of(URI.create(s));
    }

    private static ModFile modAt(Path root) {
        if (root != null) for (ModFile m : mods()) if (m.root().equals(root)) return m;
        return null;
    }

    private static Path rootOf(ProtectionDomain pd) {
        if (pd == null || pd.getCodeSource() == null || pd.getCodeSource().getLocation() == null) return null;
        URL url = pd.getCodeSource().getLocation();
        return ROOTS.computeIfAbsent(url.toString(), k -> {
            try { return Optional.of(Path.of(url.toURI())); } catch (Exception e) { return Optional.empty(); }
        }).orElse(null);
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain pd, byte[] bytes) {
        if (loader != APP || name == null || redefined != null) return null;
        Path root = rootOf(pd);
        ModFile owner = modAt(root);
        if (owner == null && (root == null || !root.equals(stubsRoot)) && !name.equals("org/lwjgl/glfw/GLFW")) return null; // JDK, libraries but GLFW, tests
        String dotted = name.replace('/', '.');
        LOADED.add(dotted);
        if (owner != null) noteCrossLoad(owner, dotted);
        try {
            byte[] out = transformer.transformClass(MixinEnvironment.getCurrentEnvironment(), dotted, bytes);
            if (out == bytes) return null;
            noteApplied(dotted, out);
            return out;
        } catch (Throwable t) {
            FAILURES.add(dotted + ": " + t);
            System.err.println("[mixin] could not transform " + dotted + ": " + t);
            t.printStackTrace();
            return null;
        }
    }

    /** Records the mixins merged into a transformed class, found by the @MixinMerged marks Mixin leaves on the members it adds. */
    private static void noteApplied(String target, byte[] out) {
        new ClassReader(out).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
                return new MethodVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String annotation, boolean visible) {
                        return !annotation.equals("Lorg/spongepowered/asm/mixin/transformer/meta/MixinMerged;") ? null
                                : new AnnotationVisitor(Opcodes.ASM9) {
                                    @Override public void visit(String key, Object value) {
                                        if (key.equals("mixin")) APPLIED.computeIfAbsent((String) value, k -> ConcurrentHashMap.newKeySet()).add(target);
                                    }
                                };
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
    }

    /** Records "caller mod -> owner mod (class)" when the nearest application code on the stack belongs to another mod. */
    private static void noteCrossLoad(ModFile owner, String name) {
        ModFile caller = WALKER.walk(s -> s.map(StackWalker.StackFrame::getDeclaringClass)
                .filter(c -> c.getClassLoader() == APP && !c.getName().startsWith(MixinAgent.class.getName()))
                .findFirst().map(MixinAgent::modOf).orElse(null));
        if (caller != null && !caller.modId().equals(owner.modId()))
            CROSS_LOADS.computeIfAbsent(caller.modId(), k -> ConcurrentHashMap.newKeySet()).add(owner.modId() + " (" + name + ")");
    }
}
