// Stand-in for Minecraft 1.21.1 + NeoForge 21.1: the single-player server: levels, players, recipes, ticking and lifecycle.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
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
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final Path worldDirectory;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private RecipeManager recipeManager;
    private final Scoreboard scoreboard = new Scoreboard();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private int tickCount;

    protected MinecraftServer(Path worldDirectory) {
        this.worldDirectory = worldDirectory;
        this.playerList = new PlayerList(this);
    }

    // Stand-in start: data (recipes, reload listeners) read from the class path, empty overworld and nether, then the starting events.
    public void startServer() {
        reloadResources(List.of());
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
        ServerLifecycleHooks.handleServerAboutToStart(this);
        ServerLifecycleHooks.handleServerStarting(this);
        ServerLifecycleHooks.handleServerStarted(this);
    }

    /** Stand-in for /reload: reads the recipes again and runs the reload listeners the mods add. */
    public CompletableFuture<Void> reloadResources(Collection<String> selectedIds) {
        recipeManager = new RecipeManager(registryAccess());
        recipeManager.load(getResourceManager());
        for (ResourceManagerReloadListener listener : NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners())
            listener.onResourceManagerReload(getResourceManager());
        return CompletableFuture.completedFuture(null);
    }

    public ResourceManager getResourceManager() { return ClassPathResourceManager.SERVER_DATA; }

    public void tickServer(BooleanSupplier hasTimeLeft) {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        for (ServerLevel level : getAllLevels()) level.tick(hasTimeLeft);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }

    public void stopServer() {
        ServerLifecycleHooks.handleServerStopping(this);
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) playerList.remove(player);
        ServerLifecycleHooks.handleServerStopped(this);
    }

    public PlayerList getPlayerList() { return playerList; }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    @Nullable public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public Path getWorldPath(LevelResource resource) { return worldDirectory.resolve(resource.getId()).normalize(); }

    public RegistryAccess.Frozen registryAccess() { return RegistryAccess.singlePlayer(); }

    public RecipeManager getRecipeManager() { return recipeManager; }

    public Scoreboard getScoreboard() { return scoreboard; }

    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }

    public void setDifficulty(Difficulty difficulty, boolean forced) {
        for (ServerLevel level : getAllLevels()) ((ServerLevelData) level.getLevelData()).setDifficulty(difficulty);
    }
}
