// Stand-in for Minecraft 1.21.1 + NeoForge 21.1: the single-player server: levels, players, recipes, commands, ticking, saving and lifecycle.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ClassPathResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.TicketController;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    // Private and protected in the game; mods reach them through their access transformers.
    public final Executor executor = Runnable::run;
    public final LevelStorageSource.LevelStorageAccess storageSource;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    /**
     * Each server object gets a fresh random seed that is never saved, so a world reopened in a
     * new server object gets another seed; the game reads the seed from the world's saved data.
     */
    private final WorldOptions worldOptions = new WorldOptions(new Random().nextLong(), true, false);
    private final WorldData worldData = new WorldData() {
        public ServerLevelData overworldData() { return (ServerLevelData) overworld().getLevelData(); }
        public WorldOptions worldGenOptions() { return worldOptions; }
    };
    private RecipeManager recipeManager;
    private final Scoreboard scoreboard = new Scoreboard();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private Commands commands;
    private final StructureTemplateManager structureTemplateManager = new StructureTemplateManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;

    protected MinecraftServer(Path worldDirectory) {
        this.storageSource = new LevelStorageSource.LevelStorageAccess(worldDirectory);
        this.playerList = new PlayerList(this);
    }

    // Stand-in start: data (recipes, reload listeners, world generation) read from the class path, commands registered, empty overworld,
    // nether and end, then the starting events.
    public void startServer() {
        reloadResources(List.of());
        RegistryDataLoader.load(registryAccess());
        commands = new Commands();
        for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) levels.put(dimension, new ServerLevel(this, dimension));
        levels.values().forEach(TicketController::reinstatePersistentChunks);
        ServerLifecycleHooks.handleServerAboutToStart(this);
        ServerLifecycleHooks.handleServerStarting(this);
        ServerLifecycleHooks.handleServerStarted(this);
    }

    /** Stand-in for /reload: reads the recipes again and runs the reload listeners the mods add. */
    public CompletableFuture<Void> reloadResources(Collection<String> selectedIds) {
        // selectedIds is ignored, and the work is done before an already completed future is
        // returned, whereas the game's reload runs asynchronously.
        recipeManager = new RecipeManager(registryAccess());
        recipeManager.load(getResourceManager());
        for (ResourceManagerReloadListener listener : NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners())
            listener.onResourceManagerReload(getResourceManager());
        return CompletableFuture.completedFuture(null);
    }

    public ResourceManager getResourceManager() { return ClassPathResourceManager.SERVER_DATA; }

    public void tickServer(BooleanSupplier hasTimeLeft) {
        // No autosave happens here; the game also saves every so many ticks, while this stub
        // writes only through saveEverything and stopServer.
        tickCount++;
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        for (ServerLevel level : new ArrayList<>(levels.values())) level.tick(hasTimeLeft);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }

    public int getTickCount() { return tickCount; }

    // Saves what the stand-in keeps on disk: each level's saved data.
    public boolean saveEverything(boolean suppressLogs, boolean flush, boolean forced) {
        for (ServerLevel level : getAllLevels()) level.getDataStorage().save();
        return true;
    }

    public void stopServer() {
        ServerLifecycleHooks.handleServerStopping(this);
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) playerList.remove(player);
        saveEverything(false, true, false);
        ServerLifecycleHooks.handleServerStopped(this);
    }

    public PlayerList getPlayerList() { return playerList; }

    public Commands getCommands() { return commands; }

    public WorldData getWorldData() { return worldData; }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    @Nullable public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    // NeoForge: the levels by dimension, for mods that add levels while the server runs.
    public Map<ResourceKey<Level>, ServerLevel> forgeGetWorldMap() { return levels; }

    // The game caches the list of levels; the stand-in iterates the map itself, so there is nothing to refresh.
    public void markWorldsDirty() { }

    public int getAbsoluteMaxWorldSize() { return 29999984; }

    public Path getWorldPath(LevelResource resource) { return storageSource.getLevelPath(resource); }

    // Single-player worlds allow PvP.
    public boolean isPvpAllowed() { return true; }

    public RegistryAccess.Frozen registryAccess() { return RegistryAccess.singlePlayer(); }

    public RecipeManager getRecipeManager() { return recipeManager; }

    public Scoreboard getScoreboard() { return scoreboard; }

    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }

    public void setDifficulty(Difficulty difficulty, boolean forced) {
        // forced is ignored: the game leaves a locked difficulty unchanged unless forced and keeps
        // hardcore worlds on hard, but here every level's data takes the value as given.
        for (ServerLevel level : getAllLevels()) ((ServerLevelData) level.getLevelData()).setDifficulty(difficulty);
    }

    public StructureTemplateManager getStructureManager() { return structureTemplateManager; }

    // Runs the task on the server thread at the start of the next tick.
    public void execute(Runnable task) { tasks.add(task); }
}
