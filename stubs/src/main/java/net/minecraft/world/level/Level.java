// Stand-in for Minecraft 1.21.1: a level holding block states, block entities, scheduled ticks and entities (no chunks, light or physics).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.ticks.LevelTicks;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;

public abstract class Level implements LevelAccessor, SignalGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    public boolean restoringBlockSnapshots;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final Shared shared;
    private final List<Entity> entities = new ArrayList<>();
    @Nullable
    private DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide, @Nullable Level sharedWith) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
        this.shared = sharedWith == null ? new Shared() : sharedWith.shared;
    }

    // What a level and the levels sharing it hold in common (the stand-in's chunk sync).
    private static final class Shared implements ServerLevelData {
        final Map<Long, BlockState[]> sections = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
        final LevelTicks<Block> blockTicks = new LevelTicks<>();
        final WorldBorder border = new WorldBorder();
        final GameRules gameRules = new GameRules();
        long gameTime;
        long dayTime;
        Difficulty difficulty = Difficulty.NORMAL;
        BlockPos spawnPos = new BlockPos(0, 64, 0);
        boolean raining, thundering;

        public long getGameTime() { return gameTime; }
        public long getDayTime() { return dayTime; }
        public Difficulty getDifficulty() { return difficulty; }
        public BlockPos getSpawnPos() { return spawnPos; }
        public boolean isRaining() { return raining; }
        public boolean isThundering() { return thundering; }
        public void setGameTime(long time) { gameTime = time; }
        public void setDayTime(long time) { dayTime = time; }
        public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }
        public void setSpawn(BlockPos pos, float angle) { spawnPos = pos.immutable(); }
        public void setRaining(boolean raining) { this.raining = raining; }
        public void setThundering(boolean thundering) { this.thundering = thundering; }
    }

    private static long sectionKey(int sx, int sy, int sz) {
        return ((long) sx & 0x3FFFFFL) << 42 | ((long) sz & 0x3FFFFFL) << 20 | (long) sy & 0xFFFFFL;
    }

    private static int indexInSection(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | (x & 15);
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    public Scoreboard getScoreboard() {
        return getServer().getScoreboard();
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    @Nullable
    @Override
    public MinecraftServer getServer() {
        // This base stub returns null, so getRecipeManager throws unless a subclass overrides it;
        // Minecraft's Level leaves the method abstract, and server levels return their server.
        return null;
    }

    public RecipeManager getRecipeManager() {
        MinecraftServer server = getServer();
        if (server == null) throw new IllegalStateException("No server behind level " + dimension.location());
        return server.getRecipeManager();
    }

    /** The world's data packs enable the default features. */
    public FeatureFlagSet enabledFeatures() {
        return FeatureFlags.DEFAULT_FLAGS;
    }

    public GameRules getGameRules() {
        return shared.gameRules;
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }

    public LevelData getLevelData() {
        return shared;
    }

    public long getGameTime() {
        return getLevelData().getGameTime();
    }

    public long getDayTime() {
        return getLevelData().getDayTime();
    }

    public Difficulty getDifficulty() {
        return getLevelData().getDifficulty();
    }

    public BlockPos getSharedSpawnPos() {
        return getLevelData().getSpawnPos();
    }

    public boolean isRaining() {
        return getLevelData().isRaining();
    }

    public boolean isThundering() {
        return getLevelData().isThundering();
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return (LevelChunk) getChunk(chunkX, chunkZ, ChunkStatus.FULL, true);
    }

    public LevelChunk getChunk(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public WorldBorder getWorldBorder() {
        return shared.border;
    }

    public int getMinBuildHeight() {
        // This stub uses -64 to 320 for every dimension, unlike Minecraft, where the dimension
        // type sets the range; the Nether and the End span 0 to 256 there.
        return -64;
    }

    public int getMaxBuildHeight() {
        return 320;
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && Math.abs(pos.getX()) < 30000000 && Math.abs(pos.getZ()) < 30000000;
    }

    // Every chunk that reaches inside the world border counts as loaded.
    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        WorldBorder border = getWorldBorder();
        return (chunkX << 4) + 16 > border.getMinX() && (chunkX << 4) < border.getMaxX()
                && (chunkZ << 4) + 16 > border.getMinZ() && (chunkZ << 4) < border.getMaxZ();
    }

    @Override
    public boolean hasChunkAt(BlockPos pos) {
        return hasChunkAt(pos.getX(), pos.getZ());
    }

    public boolean hasChunkAt(int x, int z) {
        return hasChunk(x >> 4, z >> 4);
    }

    public boolean mayInteract(Player player, BlockPos pos) {
        // Only the world border is checked here; Minecraft's server level also refuses players at
        // spawn-protected positions.
        return getWorldBorder().isWithinBounds(pos);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        BlockState[] section = shared.sections.get(sectionKey(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4));
        BlockState state = section == null ? null : section[indexInSection(pos.getX(), pos.getY(), pos.getZ())];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    // Stand-in: generation writes a new chunk's blocks straight into its sections (no updates, no block entities).
    protected void generated(int x, int y, int z, BlockState state) {
        shared.sections.computeIfAbsent(sectionKey(x >> 4, y >> 4, z >> 4), k -> new BlockState[4096])[indexInSection(x, y, z)] = state;
    }

    protected Iterable<BlockEntity> blockEntities() {
        return List.copyOf(shared.blockEntities.values());
    }

    // Each block entity runs the ticker its block gives for this side.
    protected void tickBlockEntities() {
        for (BlockEntity blockEntity : blockEntities()) if (!blockEntity.isRemoved()) tickBlockEntity(blockEntity);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockState state = blockEntity.getBlockState();
        BlockEntityTicker<T> ticker = state.getBlock() instanceof EntityBlock block ? block.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType()) : null;
        if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    // Sets the state; the old block is told it was removed and the new one that it was placed; the block entity follows the
    // block, and the neighbours' shapes follow.
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (!store(pos, state, flags, true)) return false;
        // Neighbours get only shape updates in this stub; Minecraft also calls their
        // neighborChanged when the update-neighbours flag is set, and this stub never does.
        if (!isClientSide && (flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0)
            for (Direction direction : Direction.values()) {
                BlockPos neighbor = pos.relative(direction);
                BlockState was = getBlockState(neighbor), now = was.updateShape(direction.getOpposite(), state, this, neighbor, pos);
                if (now != was) setBlock(neighbor, now, flags & ~Block.UPDATE_NEIGHBORS, recursionLeft - 1);
            }
        return true;
    }

    // World generation's write, as into a proto-chunk: the state and its block entity, without removal and placement callbacks.
    public boolean setGeneratedBlock(BlockPos pos, BlockState state) {
        return store(pos, state, 0, false);
    }

    private boolean store(BlockPos pos, BlockState state, int flags, boolean callbacks) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        pos = pos.immutable();
        generated(pos.getX(), pos.getY(), pos.getZ(), state);
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (!isClientSide && callbacks) old.onRemove(this, pos, state, moved);
        else if (!old.is(state.getBlock())) removeBlockEntity(pos);
        if (getBlockState(pos) != state) return true;
        if (!isClientSide && callbacks) state.onPlace(this, pos, old, moved);
        if (state.hasBlockEntity() && getBlockState(pos) == state) {
            BlockEntity blockEntity = shared.blockEntities.get(pos);
            if (blockEntity == null || !blockEntity.getType().isValid(state)) {
                blockEntity = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (blockEntity != null) setBlockEntity(blockEntity);
            }
        }
        return true;
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    // Replaces the block by its fluid (or air), dropping its items if asked.
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock) Block.dropResources(state, this, pos, getBlockEntity(pos), entity, ItemStack.EMPTY);
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return shared.blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        if (isOutsideBuildHeight(pos) || !getBlockState(pos).hasBlockEntity()) return;
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        BlockEntity old = shared.blockEntities.put(pos.immutable(), blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = shared.blockEntities.remove(pos);
        if (removed != null) removed.setRemoved();
    }

    public LevelTicks<Block> getBlockTicks() {
        return shared.blockTicks;
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        shared.blockTicks.schedule(pos, block, getGameTime() + delay);
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        Predicate<BlockState> counts = type.isOpaque();
        for (int sy = (getMaxBuildHeight() - 1) >> 4; sy >= getMinBuildHeight() >> 4; sy--) {
            BlockState[] section = shared.sections.get(sectionKey(x >> 4, sy, z >> 4));
            if (section == null) continue;
            for (int ly = 15; ly >= 0; ly--) {
                BlockState state = section[indexInSection(x, ly, z)];
                if (state != null && counts.test(state)) return (sy << 4) + ly + 1;
            }
        }
        return getMinBuildHeight();
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // This stub gives one biome per dimension at every position: nether wastes, the end or
        // plains. Minecraft reads the biome stored in the chunk at that position.
        return registryAccess().registryOrThrow(Registries.BIOME).getHolderOrThrow(dimension == NETHER ? Biomes.NETHER_WASTES
                : dimension == END ? Biomes.THE_END : Biomes.PLAINS);
    }

    // Every chunk is there, its blocks in the level (server levels generate theirs on first request).
    public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean load) {
        return new LevelChunk(this, new ChunkPos(x, z));
    }

    public boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ());
    }

    public boolean containsAnyLiquid(AABB box) {
        for (BlockPos pos : BlockPos.betweenClosed(Mth.floor(box.minX), Mth.floor(box.minY), Mth.floor(box.minZ),
                Mth.ceil(box.maxX) - 1, Mth.ceil(box.maxY) - 1, Mth.ceil(box.maxZ) - 1)) {
            if (!getBlockState(pos).getFluidState().isEmpty()) return true;
        }
        return false;
    }

    public boolean noCollision(Entity entity) {
        return noCollision(entity, entity.getBoundingBox());
    }

    // Blocks only: entity-to-entity collisions (boats, shulkers) are not simulated.
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        CollisionContext context = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        for (BlockPos pos : BlockPos.betweenClosed(Mth.floor(box.minX - 1.0E-7), Mth.floor(box.minY - 1.0E-7) - 1, Mth.floor(box.minZ - 1.0E-7),
                Mth.floor(box.maxX + 1.0E-7), Mth.floor(box.maxY + 1.0E-7), Mth.floor(box.maxZ + 1.0E-7))) {
            // The world border never blocks movement in this stub, unlike Minecraft's collision
            // check, which also tests the entity against the border.
            BlockState state = getBlockState(pos);
            if (!state.isAir() && intersects(state.getCollisionShape(this, pos, context), pos, box)) return false;
        }
        return true;
    }

    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        VoxelShape shape = state.getCollisionShape(this, pos, context);
        if (shape.isEmpty()) return true;
        for (Entity entity : getAllEntities()) {
            // Living entities are the ones that block building among the entities provided here.
            if (entity instanceof LivingEntity && intersects(shape, pos, entity.getBoundingBox())) return false;
        }
        return true;
    }

    private static boolean intersects(VoxelShape shape, BlockPos pos, AABB box) {
        for (AABB part : shape.toAabbs()) {
            if (part.move(pos.getX(), pos.getY(), pos.getZ()).intersects(box)) return true;
        }
        return false;
    }

    // Entities that were discarded or moved to another level are dropped here.
    public Iterable<Entity> getAllEntities() {
        entities.removeIf(entity -> entity.isRemoved() || entity.level() != this);
        return List.copyOf(entities);
    }

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (Entity entity : getAllEntities()) if (entity instanceof Player player && player.getUUID().equals(uuid)) return player;
        return null;
    }

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        entities.add(entity);
        entity.onAddedToLevel();
        return true;
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity entity : getAllEntities()) if (entity.getId() == id) return entity;
        return null;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB area) {
        return getEntities(except, area, entity -> !entity.isSpectator());
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB area, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity != except && entity.getBoundingBox().intersects(area) && predicate.test(entity)) found.add(entity);
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB area) {
        return getEntitiesOfClass(clazz, area, entity -> !entity.isSpectator());
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (clazz.isInstance(entity) && entity.getBoundingBox().intersects(area) && filter.test(clazz.cast(entity))) found.add(clazz.cast(entity));
        }
        return found;
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    // The simplest explosion: breakable blocks within the radius go, entities within twice it are hurt, after
    // ExplosionEvent.Detonate listeners took out what they protect. The interaction decides nothing here.
    public void explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        List<BlockPos> blocks = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(Mth.floor(x - radius), Mth.floor(y - radius), Mth.floor(z - radius), Mth.floor(x + radius), Mth.floor(y + radius), Mth.floor(z + radius)))
            if (!getBlockState(pos).isAir() && getBlockState(pos).getDestroySpeed(this, pos) >= 0 && pos.getCenter().distanceToSqr(x, y, z) <= radius * radius) blocks.add(pos.immutable());
        List<Entity> hit = getEntities(source, new AABB(x, y, z, x, y, z).inflate(radius * 2));
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, blocks, hit));
        for (BlockPos pos : blocks) setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        // Damage here falls linearly with distance and ignores line of sight and knockback: for
        // radius 4, an entity at the centre takes 4 × 7 + 1 = 29, at distance 4 it takes 4 × 7 ×
        // 0.5 + 1 = 15, and at distance 8 it takes 1. Minecraft scales damage by the entity's
        // exposure, with a squared falloff.
        for (Entity entity : hit) entity.hurt(damageSources().source(DamageTypes.EXPLOSION, source), radius * 7 * (1 - (float) Math.sqrt(entity.distanceToSqr(x, y, z)) / (radius * 2)) + 1);
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }

    // Sound, particles, game events, level events, entity events, comparator and client updates have no effect here.
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void gameEvent(Holder<GameEvent> gameEvent, BlockPos pos, GameEvent.Context context) {
    }

    public void gameEvent(@Nullable Entity entity, Holder<GameEvent> gameEvent, BlockPos pos) {
    }

    public void levelEvent(int type, BlockPos pos, int data) {
    }

    public void broadcastEntityEvent(Entity entity, byte event) {
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }
}
