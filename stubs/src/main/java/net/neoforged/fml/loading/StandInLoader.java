// Stand-in loader: finds the mods on the class path, constructs them, fires the lifecycle and starts single-player.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.DeferredWorkQueue;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.neoforged.neoforge.capabilities.CapabilityHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public final class StandInLoader {
    private static StandInLoader instance;
    private static RuntimeException failure;

    private final List<LoadedMod> mods = new ArrayList<>();
    private final Minecraft minecraft;
    private final IntegratedServer server;
    private final ServerPlayer player;

    private record LoadedMod(MixinAgent.ModFile file, ModContainer container, Map<String, Map<String, Integer>> listeners) { }

    /** What the ASM scan found in one class: its @Mod id, its @EventBusSubscriber values, its @SubscribeEvent method count. */
    private static final class Scan extends ClassVisitor {
        String name, modId;
        Map<String, Object> subscriber;
        int listeners;

        Scan() { super(Opcodes.ASM9); }

        @Override
        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
            this.name = name.replace('/', '.');
        }

        @Override
        public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
            // Only the value of @Mod is kept: unlike FML, its dist setting is never checked, so a
            // @Mod class meant only for the dedicated server is still constructed here.
            if (desc.equals("Lnet/neoforged/fml/common/Mod;")) return values(modValue -> modId = (String) modValue.get("value"));
            if (desc.equals("Lnet/neoforged/fml/common/EventBusSubscriber;")) return values(v -> subscriber = v);
            return null;
        }

        @Override
        public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
            return new MethodVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String annotation, boolean visible) {
                    if (annotation.equals("Lnet/neoforged/bus/api/SubscribeEvent;")) listeners++;
                    return null;
                }
            };
        }

        private static AnnotationVisitor values(java.util.function.Consumer<Map<String, Object>> done) {
            Map<String, Object> values = new HashMap<>();
            return new AnnotationVisitor(Opcodes.ASM9) {
                @Override public void visit(String key, Object value) { values.put(key, value); }
                @Override public void visitEnum(String key, String desc, String value) { values.put(key, value); }
                @Override public AnnotationVisitor visitArray(String key) {
                    List<Object> list = new ArrayList<>();
                    values.put(key, list);
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override public void visit(String k, Object value) { list.add(value); }
                        @Override public void visitEnum(String k, String desc, String value) { list.add(value); }
                    };
                }
                @Override public void visitEnd() { done.accept(values); }
            };
        }
    }

    public static synchronized StandInLoader boot() {
        if (failure != null) throw new IllegalStateException("The stand-in loader failed to boot earlier", failure);
        if (instance == null) {
            try {
                instance = new StandInLoader();
            } catch (RuntimeException | Error e) {
                failure = e instanceof RuntimeException r ? r : new RuntimeException(e);
                throw e;
            }
        }
        return instance;
    }

    private StandInLoader() {
        Path gameDir = FMLPaths.GAMEDIR.get();
        Path worldDir = gameDir.resolve("saves").resolve("world");
        List<MixinAgent.ModFile> files = MixinAgent.mods();
        if (!MixinAgent.active() && files.stream().anyMatch(f -> !f.mixinConfigs().isEmpty()))
            throw new IllegalStateException("The mods have mixins: start the JVM with -javaagent:<the stubs jar>");
        Bootstrap.bootStrap();

        List<ModContainer> containers = files.stream().map(f -> new ModContainer(f.modId(), f.displayName())).toList();
        ModList.of(containers);
        Map<Path, List<Scan>> scans = new HashMap<>();
        for (int i = 0; i < files.size(); i++) {
            MixinAgent.ModFile file = files.get(i);
            boolean firstOfRoot = !scans.containsKey(file.root());
            List<Scan> scan = scans.computeIfAbsent(file.root(), StandInLoader::scan);
            LoadedMod mod = new LoadedMod(file, containers.get(i), new LinkedHashMap<>());
            mods.add(mod);
            construct(mod, scan, firstOfRoot);
        }

        List<Registry<?>> registries = new ArrayList<>();
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) registries.add(registry);
        registries.sort(Comparator.comparingInt(r -> r.key().equals(Registries.FLUID) ? 0 : r.key().equals(Registries.BLOCK) ? 1 : r.key().equals(Registries.ITEM) ? 2 : 3));
        for (Registry<?> registry : registries) ModLoader.postEvent(new RegisterEvent(registry.key(), registry));
        DefaultAttributes.createModdedSuppliers();
        ModLoader.postEvent(new RegisterSpawnPlacementsEvent());

        Path configDir = FMLPaths.CONFIGDIR.get();
        // STARTUP configs load only here, after construction and every registry event, while FML
        // loads them as soon as they are registered, so a mod reading one during construction or
        // registration finds it not yet loaded.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.STARTUP, configDir);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, configDir);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, configDir);
        DeferredWorkQueue work = new DeferredWorkQueue();
        ModLoader.postEvent(new FMLCommonSetupEvent(work));
        work.runTasks();
        CapabilityHooks.init();
        ModLoader.postEvent(new RegisterTicketControllersEvent());
        ModLoader.postEvent(new RegisterPayloadHandlersEvent());

        minecraft = new Minecraft(gameDir.toFile());
        ModLoader.postEvent(new FMLClientSetupEvent(work));
        work.runTasks();
        ModLoader.postEvent(new FMLLoadCompleteEvent(work));
        work.runTasks();

        server = new IntegratedServer(minecraft, worldDir);
        CreativeModeTabs.tryRebuildTabContents(FeatureFlags.DEFAULT_FLAGS, true, server.registryAccess());
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, worldDir.resolve("serverconfig"));
        server.startServer();
        UUID uuid = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8));
        player = server.getPlayerList().placeNewPlayer(new GameProfile(uuid, "Player"));
        minecraft.joinSingleplayer(server, player);
        if (!MixinAgent.FAILURES.isEmpty()) throw new IllegalStateException("Mixins failed: " + MixinAgent.FAILURES);
    }

    /** Reads every class under a class-path root with ASM; nothing is loaded. */
    private static List<Scan> scan(Path root) {
        List<Scan> found = new ArrayList<>();
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> walk = Files.walk(root)) {
                    for (Path p : walk.filter(p -> p.toString().endsWith(".class")).sorted().toList())
                        try (InputStream in = Files.newInputStream(p)) { found.add(read(in)); }
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    for (JarEntry e : jar.stream().filter(e -> e.getName().endsWith(".class")).sorted(Comparator.comparing(JarEntry::getName)).toList())
                        try (InputStream in = jar.getInputStream(e)) { found.add(read(in)); }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    private static Scan read(InputStream in) throws IOException {
        Scan scan = new Scan();
        new ClassReader(in).accept(scan, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return scan;
    }

    /** Constructs the mod's @Mod classes with the arguments their constructor asks for, then subscribes its @EventBusSubscriber classes. */
    private void construct(LoadedMod mod, List<Scan> scan, boolean firstOfRoot) {
        ModContainer container = mod.container();
        ModLoadingContext.get().setActiveContainer(container);
        try {
            for (Scan s : scan) {
                if (!container.getModId().equals(s.modId)) continue;
                Class<?> type = Class.forName(s.name, true, StandInLoader.class.getClassLoader());
                Constructor<?>[] constructors = type.getConstructors();
                if (constructors.length != 1) throw new IllegalStateException(s.name + " must have exactly one public constructor");
                Class<?>[] params = constructors[0].getParameterTypes();
                Object[] args = new Object[params.length];
                for (int i = 0; i < params.length; i++) {
                    if (params[i] == IEventBus.class) args[i] = container.getEventBus();
                    else if (params[i] == ModContainer.class) args[i] = container;
                    else if (params[i] == Dist.class) args[i] = FMLEnvironment.dist;
                    else throw new IllegalStateException(s.name + ": unsupported constructor argument " + params[i].getName());
                }
                constructors[0].newInstance(args);
            }
            for (Scan s : scan) {
                if (s.subscriber == null) continue;
                String modId = (String) s.subscriber.getOrDefault("modid", "");
                if (!(modId.isEmpty() ? firstOfRoot : modId.equals(container.getModId()))) continue;
                Object dists = s.subscriber.get("value");
                if (dists instanceof List<?> list && !list.contains(FMLEnvironment.dist.name())) continue;
                boolean modBus = "MOD".equals(s.subscriber.get("bus"));
                (modBus ? container.getEventBus() : NeoForge.EVENT_BUS).register(Class.forName(s.name, true, StandInLoader.class.getClassLoader()));
                mod.listeners().computeIfAbsent(modBus ? "mod bus" : "game bus", k -> new LinkedHashMap<>())
                        .put(s.name.substring(s.name.lastIndexOf('.') + 1), s.listeners);
            }
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException("Constructing " + container.getModId() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Constructing " + container.getModId() + " failed", e);
        } finally {
            ModLoadingContext.get().setActiveContainer(null);
        }
    }

    public MinecraftServer server() { return server; }

    public ServerLevel level() { return server.overworld(); }

    public ServerPlayer player() { return player; }

    public Minecraft minecraft() { return minecraft; }

    /** One server tick, then one client tick. */
    public void tick() {
        server.tickServer(() -> true);
        minecraft.tick();
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    public static void main(String[] args) {
        StandInLoader loader = boot();
        loader.tick(20);
        loader.minecraft.renderFrame(0);
        loader.report(System.out);
        loader.server.stopServer();
        System.exit(0);
    }

    private void report(PrintStream out) {
        for (LoadedMod mod : mods) {
            String id = mod.container().getModId();
            out.println(id + " (" + mod.file().displayName() + ")");
            for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
                List<String> names = registry.keySet().stream().filter(k -> k.getNamespace().equals(id)).map(ResourceLocation::getPath).sorted().toList();
                if (!names.isEmpty()) out.println("  " + registry.key().location() + " (" + names.size() + "): " + String.join(", ", names));
            }
            List<String> payloads = NetworkRegistry.getRegisteredPayloadIds().stream().filter(k -> k.getNamespace().equals(id)).map(ResourceLocation::getPath).toList();
            if (!payloads.isEmpty()) out.println("  payloads (" + payloads.size() + "): " + String.join(", ", payloads));
            mod.listeners().forEach((bus, classes) -> out.println("  @SubscribeEvent listeners, " + bus + " ("
                    + classes.values().stream().mapToInt(Integer::intValue).sum() + "): " + classes));
            if (!mod.container().keyMappings().isEmpty()) out.println("  key mappings: " + String.join(", ", mod.container().keyMappings()));
            Map<String, List<String>> mixins = new TreeMap<>();
            MixinAgent.APPLIED.forEach((mixin, targets) -> {
                MixinAgent.ModFile owner = MixinAgent.modOfClassName(mixin);
                if (owner != null && owner.modId().equals(id)) mixins.put(mixin.substring(mixin.lastIndexOf('.') + 1), targets.stream().sorted().toList());
            });
            mixins.forEach((mixin, targets) -> out.println("  mixin " + mixin + " -> " + String.join(", ", targets)));
            List<String> joined = new ArrayList<>();
            MixinAgent.CROSS_LOADS.getOrDefault(id, java.util.Set.of()).stream().sorted().forEach(l -> joined.add("loaded classes of " + l));
            mod.container().presentModChecks().forEach((other, n) -> joined.add("ModList.isLoaded(\"" + other + "\") true " + n + "x"));
            out.println("  cross-mod integrations: " + (joined.isEmpty() ? "none" : String.join("; ", joined)));
        }
    }
}
