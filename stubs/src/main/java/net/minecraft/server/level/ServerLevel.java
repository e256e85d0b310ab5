// Stand-in for Minecraft 1.21.1: a server-side level: ticks time, scheduled block ticks, entities and block entities; makes chunks with its generator.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Unit;
import net.minecraft.world.RandomSequences;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.ServerLevelData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    @Nullable private final ServerLevelData serverLevelData;
    private final Holder<DimensionType> dimensionType;
    private final ServerChunkCache chunkSource;
    private final long generationSeed;
    @Nullable private DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, Executor dispatcher, LevelStorageSource.LevelStorageAccess levelStorageAccess, ServerLevelData serverLevelData,
                       ResourceKey<Level> dimension, LevelStem levelStem, ChunkProgressListener progressListener, boolean isDebug, long biomeZoomSeed,
                       List<CustomSpawner> customSpawners, boolean tickTime, @Nullable RandomSequences randomSequences) {
        // Only the server, the dimension, the level data and the stem's type and generator are
        // used; the custom spawners, tickTime, storage access and other arguments are ignored,
        // unlike in the game.
        this(server, dimension, serverLevelData, levelStem.type(), levelStem.generator());
    }

    // The stand-in start's overworld, nether and end: empty (a flat world of no layers, one biome), each with its own level data.
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this(server, dimension, null, server.registryAccess().registryOrThrow(Registries.DIMENSION_TYPE).getHolderOrThrow(dimension == NETHER
                ? BuiltinDimensionTypes.NETHER : dimension == END ? BuiltinDimensionTypes.END : BuiltinDimensionTypes.OVERWORLD),
                new FlatLevelSource(new FlatLevelGeneratorSettings(Optional.empty(), server.registryAccess().registryOrThrow(Registries.BIOME)
                        .getHolderOrThrow(dimension == NETHER ? Biomes.NETHER_WASTES : dimension == END ? Biomes.THE_END : Biomes.PLAINS), List.of())));
    }

    private ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, @Nullable ServerLevelData levelData, Holder<DimensionType> type,
                        @Nullable ChunkGenerator generator) {
        super(dimension, server.registryAccess(), false, null);
        this.server = server;
        this.serverLevelData = levelData;
        this.dimensionType = type;
        this.chunkSource = new ServerChunkCache(this, generator);
        this.generationSeed = getSeed(); // as the game's chunk map takes the seed for its noise when the level is made
    }

    @Nullable public Entity getEntity(UUID uuid) {
        for (Entity entity : getAllEntities()) if (entity.getUUID().equals(uuid)) return entity;
        return null;
    }

    @Override public MinecraftServer getServer() { return server; }

    @Override public ServerLevel getLevel() { return this; }

    @Override public LevelData getLevelData() { return serverLevelData != null ? serverLevelData : super.getLevelData(); }

    public long getSeed() { return server.getWorldData().worldGenOptions().seed(); }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    public DimensionType dimensionType() { return dimensionType.value(); }

    public DimensionDataStorage getDataStorage() {
        if (dataStorage == null) {
            ResourceLocation id = dimension().location();
            dataStorage = new DimensionDataStorage(server.getWorldPath(LevelResource.ROOT)
                    .resolve(dimension() == OVERWORLD ? "data" : "dimensions/" + id.getNamespace() + "/" + id.getPath() + "/data"), registryAccess());
        }
        return dataStorage;
    }

    // Makes a chunk on its first use with the level's generator, as the game does when a chunk first loads.
    private void load(int chunkX, int chunkZ) {
        ChunkGenerator generator = chunkSource.getGenerator();
        if (generator == null || !chunkSource.loaded.add(ChunkPos.asLong(chunkX, chunkZ))) return;
        int minY = getMinBuildHeight(), height = getMaxBuildHeight() - minY;
        for (int x = chunkX << 4; x < (chunkX << 4) + 16; x++) for (int z = chunkZ << 4; z < (chunkZ << 4) + 16; z++) {
            BlockState[] column = generator.column(generationSeed, x, z, minY, height);
            for (int i = 0; i < height; i++) if (column[i] != null) generated(x, minY + i, z, column[i]);
        }
    }

    // Only a full chunk is loaded; one asked for its structure starts is not.
    @Override public ChunkAccess getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean load) {
        if (load && status == ChunkStatus.FULL) load(chunkX, chunkZ);
        return chunkSource.getChunk(chunkX, chunkZ, status, load);
    }

    public StructureTemplateManager getStructureManager() { return server.getStructureManager(); }

    @Nullable
    public BlockPos findNearestMapStructure(TagKey<Structure> tag, BlockPos pos, int radius, boolean skipKnownStructures) {
        return chunkSource.getGenerator().findNearestMapStructure(this, tag, pos, radius);
    }

    @Override public BlockState getBlockState(BlockPos pos) {
        load(pos.getX() >> 4, pos.getZ() >> 4);
        return super.getBlockState(pos);
    }

    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        load(pos.getX() >> 4, pos.getZ() >> 4);
        return super.setBlock(pos, state, flags, recursionLeft);
    }

    @Override public int getHeight(Heightmap.Types type, int x, int z) {
        load(x >> 4, z >> 4);
        return super.getHeight(type, x, z);
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // The Y coordinate is not used: the biome comes from the generator's biome source by
        // column, whereas the game's biomes also vary with height.
        ChunkGenerator generator = chunkSource.getGenerator();
        return generator != null ? generator.getBiomeSource().biomeAt(generationSeed, pos.getX(), pos.getZ())
                : registryAccess().registryOrThrow(Registries.BIOME).getHolderOrThrow(Biomes.PLAINS);
    }

    // Sets the world spawn, and moves the spawn chunks' ticket there.
    public void setDefaultSpawnPos(BlockPos pos, float angle) {
        chunkSource.removeRegionTicket(TicketType.START, new ChunkPos(getSharedSpawnPos()), 11, Unit.INSTANCE);
        ((ServerLevelData) getLevelData()).setSpawn(pos, angle);
        chunkSource.addRegionTicket(TicketType.START, new ChunkPos(pos), 11, Unit.INSTANCE);
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        // clearTime and weatherTime are ignored: only the rain and thunder flags are set, while
        // the game also stores the clear, rain and thunder durations.
        ServerLevelData data = (ServerLevelData) getLevelData();
        data.setRaining(raining);
        data.setThundering(thundering);
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        ServerLevelData data = (ServerLevelData) getLevelData();
        // Day time advances every tick whatever the daylight-cycle game rule says, which the game
        // checks before advancing it; weather is not ticked.
        data.setGameTime(data.getGameTime() + 1);
        data.setDayTime(data.getDayTime() + 1);
        getBlockTicks().tick(getGameTime(), 65536, (pos, block) -> {
            BlockState state = getBlockState(pos);
            if (state.is(block)) state.tick(this, pos, random);
        });
        for (Entity entity : getAllEntities())
            if (!entity.isRemoved() && entity.level() == this && !NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
                entity.tick();
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
            }
        tickBlockEntities();
        // Only the Post level tick event is posted; in the game NeoForge also posts
        // LevelTickEvent.Pre before a level ticks.
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(hasTimeLeft, this));
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) if (entity instanceof ServerPlayer player) players.add(player);
        return players;
    }

    // Particles are not simulated; the count of players within 32 blocks (who would be sent them) is returned.
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        int receivers = 0;
        for (ServerPlayer player : players()) if (player.distanceToSqr(x, y, z) < 1024.0) receivers++;
        return receivers;
    }
}
