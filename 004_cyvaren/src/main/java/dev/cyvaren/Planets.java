/*
 * Creates dimensions for planets identified by UUID and moves players into and out of them. travel
 * picks the direction from the player's current dimension. enter creates or looks up the planet
 * record, opens its level, fixes a spawn and stores where the player came from. leave sends the
 * player back to that stored spot, or falls back to emergencyExit, which targets their bed or the
 * overworld spawn. Each arrival point passes through safe, which searches nearby blocks and,
 * failing that, builds an obsidian platform; a weak map of last-use ticks rate-limits travel per
 * player.
 */
package dev.cyvaren;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

@EventBusSubscriber(modid = CyvaRen.ID)
public final class Planets {
    /**
     * Holds each player's tickCount at their last travel call; weak keys mean the map never holds
     * a player object alive by itself.
     */
    private static final Map<ServerPlayer, Integer> USED = new WeakHashMap<>();

    /**
     * Builds a dimension key in the mod namespace with the path "planet/" followed by the UUID; id
     * reverses this mapping.
     */
    public static ResourceKey<Level> key(UUID id) { return ResourceKey.create(Registries.DIMENSION, CyvaRen.id("planet/" + id)); }
    /**
     * Returns null for keys outside the mod namespace, without the "planet/" prefix, or whose
     * remainder does not parse as a UUID, so callers treat null as "not on a planet".
     */
    public static UUID id(ResourceKey<Level> key) {
        var id = key.location();
        if (!id.getNamespace().equals(CyvaRen.ID) || !id.getPath().startsWith("planet/")) return null;
        try { return UUID.fromString(id.getPath().substring("planet/".length())); } catch (IllegalArgumentException ignored) { return null; }
    }

    @SubscribeEvent
    public static void started(ServerStartedEvent event) {
        // Opens every stored planet at startup so its level is loaded before anyone needs it; the
        // loop iterates a snapshot of the entries rather than the live map.
        for (var entry : List.copyOf(PlanetData.get(event.getServer()).planets().entrySet())) open(event.getServer(), entry.getKey());
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        // Registers /pocketplanet leave, which goes straight to emergencyExit and so ignores any
        // stored return point.
        event.getDispatcher().register(Commands.literal("pocketplanet").then(Commands.literal("leave")
                .executes(Planets::emergency)));
    }

    private static int emergency(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Returns 1 on success and 0 when the player is not on a planet or the teleport fails;
        // getPlayerOrException throws for sources that are not players.
        return emergencyExit(context.getSource().getPlayerOrException()) ? 1 : 0;
    }

    /**
     * Returns the already loaded level if there is one, and null when the id has no stored record.
     */
    public static ServerLevel open(MinecraftServer server, UUID id) {
        ServerLevel existing = server.getLevel(key(id));
        if (existing != null) return existing;
        PlanetData.Planet record = PlanetData.get(server).planet(id);
        if (record == null) return null;
        // A stored design takes priority and drives generation; only records without one fall back
        // to the preset's stem.
        PlanetLevel level = new PlanetLevel(server, id, record.design() == null
                ? PlanetPresets.stem(server, record.preset())
                : PlanetGeneration.create(server, record.design()));
        // These steps hook the new level into the server: they set its border limit, sync the
        // border to players, register it in the level map, mark the world list changed and post
        // the load event so listeners see it.
        level.getWorldBorder().setAbsoluteMaxSize(server.getAbsoluteMaxWorldSize());
        server.getPlayerList().addWorldborderListener(level);
        server.forgeGetWorldMap().put(key(id), level);
        server.markWorldsDirty();
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        return level;
    }

    public static boolean travel(ServerPlayer player, ItemStack stack) {
        // at most one use per 20 ticks
        if (player.tickCount - USED.getOrDefault(player, -100) < 20) return false;
        // The stamp is recorded before the direction is chosen, so a failed enter or leave still
        // starts the cooldown. Example: the default -100 at tick 50 gives 150, which passes; a
        // second call at tick 60 gives 10, which is refused.
        USED.put(player, player.tickCount);
        // On any planet the call leaves, using only the current dimension to decide; elsewhere it
        // enters with the held stack.
        return id(player.level().dimension()) != null ? leave(player) : enter(player, stack);
    }

    public static boolean enter(ServerPlayer player, ItemStack stack) {
        // Riding players and stacks that are not planet items are refused.
        if (!(stack.getItem() instanceof PlanetItem planet) || player.isPassenger()) return false;
        MinecraftServer server = player.server;
        PlanetData data = PlanetData.get(server);
        // An unbound orb creates a new planet on first use and binds its UUID to the stack; a
        // bound orb reuses its stored record.
        UUID id = PlanetItem.bound(stack);
        if (id == null) {
            PlanetDesign design = PlanetDesign.read(stack);
            // Only the "custom" preset needs a design, and that design must report no invalid
            // entries.
            if (planet.preset().equals("custom") && (design == null || !design.invalid().isEmpty())) {
                player.displayClientMessage(Component.literal("Configure this planet in a Planet Forge first."), true);
                return false;
            }
            id = UUID.randomUUID();
            // The seed mixes the overworld seed with both halves of the new UUID, so it varies
            // from planet to planet within one save.
            long seed = server.overworld().getSeed() ^ id.getMostSignificantBits() ^ id.getLeastSignificantBits();
            PlanetData.Planet record = new PlanetData.Planet(planet.preset(), seed, player.getUUID(), null, design, PlanetUpkeep.crystal(stack));
            // The check runs before the record is stored, so a refused player leaves no record
            // behind and the stack stays unbound.
            if (!PlanetUpkeep.canEnter(player, record)) return false;
            data.put(id, record);
            PlanetItem.bind(stack, id);
        }
        PlanetData.Planet record = data.planet(id);
        // This covers a bound orb whose id has no record in the current save.
        if (record == null) {
            player.displayClientMessage(Component.literal("This orb refers to an unavailable planet in this save."), true);
            return false;
        }
        // Bound orbs are checked here; for a newly created planet this repeats the earlier check
        // against the stored record.
        if (!PlanetUpkeep.canEnter(player, record)) return false;
        PlanetUpkeep.resume(server, id);
        ServerLevel target = open(server, id);
        BlockPos spawn = record.arrival();
        if (spawn == null) {
            // This runs only on the first arrival. Void presets and designs with shape 2 get a
            // built platform at (0, 65, 0); all others stand on the terrain surface of the origin
            // column.
            spawn = record.preset().equals("void") || record.design() != null && record.design().shape() == 2 ? platform(target, new BlockPos(0, 65, 0)) : surface(target, BlockPos.ZERO);
            target.setDefaultSpawnPos(spawn, 0);
            record = data.planet(id);
        }
        Vec3 requested = Vec3.atBottomCenterOf(spawn);
        Vec3 arrival = safe(target, player, requested);
        // If safe moved the arrival off the stored spawn, the corrected block becomes the default
        // spawn so later arrivals start there.
        if (!BlockPos.containing(arrival).equals(spawn)) {
            spawn = BlockPos.containing(arrival);
            target.setDefaultSpawnPos(spawn, 0);
        }
        ensureExit(target, spawn);
        // The origin is captured before teleporting, because afterwards the player's position and
        // dimension belong to the planet.
        PlanetData.Visit visit = new PlanetData.Visit(id, player.level().dimension().location().toString(), player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        // The visit is stored only after a confirmed teleport, so a failed one leaves the previous
        // return point in place.
        if (!teleport(player, target, arrival)) return false;
        data.visit(player.getUUID(), visit);
        return true;
    }

    public static boolean leave(ServerPlayer player) {
        PlanetData data = PlanetData.get(player.server);
        PlanetData.Visit visit = data.visit(player.getUUID());
        UUID current = id(player.level().dimension());
        if (current == null) return false;
        // The stored visit is used only if it was recorded for the planet the player is on now; a
        // missing or mismatched visit falls through to emergencyExit.
        if (visit != null && visit.planet().equals(current)) {
            var key = ResourceLocation.tryParse(visit.dimension());
            // An unparseable or unloaded origin dimension also ends in emergencyExit.
            ServerLevel target = key == null ? null : player.server.getLevel(ResourceKey.create(Registries.DIMENSION, key));
            if (target != null) {
                UUID targetPlanet = id(target.dimension());
                PlanetData.Planet targetRecord = targetPlanet == null ? null : data.planet(targetPlanet);
                // When the origin is itself a planet, the player must pass its entry check; a
                // refusal sends them out through emergencyExit instead.
                if (targetRecord != null && !PlanetUpkeep.canEnter(player, targetRecord)) return emergencyExit(player);
                Vec3 requested = new Vec3(visit.x(), visit.y(), visit.z());
                Vec3 safe = safe(target, player, requested);
                if (teleport(player, target, safe)) {
                    // The visit is cleared only after success, so a later leave cannot reuse it.
                    data.visit(player.getUUID(), null);
                    return true;
                }
            }
        }
        return emergencyExit(player);
    }

    public static boolean emergencyExit(ServerPlayer player) {
        if (id(player.level().dimension()) == null) return false;
        ServerLevel target = player.server.overworld();
        BlockPos pos = target.getSharedSpawnPos();
        BlockPos bed = player.getRespawnPosition();
        ServerLevel bedWorld = player.server.getLevel(player.getRespawnDimension());
        // The respawn point is used only when its dimension is loaded and is not a planet, and the
        // block there is still a bed; the player stands one block above it. Otherwise the target
        // is the overworld shared spawn.
        if (bed != null && bedWorld != null && id(bedWorld.dimension()) == null && bedWorld.getBlockState(bed).is(net.minecraft.tags.BlockTags.BEDS)) {
            target = bedWorld;
            pos = bed.above();
        }
        Vec3 safe = safe(target, player, Vec3.atBottomCenterOf(pos));
        if (teleport(player, target, safe)) {
            PlanetData.get(player.server).visit(player.getUUID(), null);
            return true;
        }
        return false;
    }

    private static boolean teleport(ServerPlayer player, ServerLevel target, Vec3 pos) {
        // Success is judged by whether the player's level became the target. Resetting fall
        // distance and velocity stops momentum from the old position from carrying over.
        player.teleportTo(target, pos.x, pos.y, pos.z, player.getYRot(), player.getXRot());
        player.fallDistance = 0;
        player.setDeltaMovement(Vec3.ZERO);
        return player.level() == target;
    }

    /**
     * Accepts a point when the feet are inside the build range with room above, the floor has a
     * sturdy top face and is not a listed hazard, and the feet and head cells hold no fluid or
     * listed hazard. A 0.6 by 1.8 box at the point must also be free of collisions.
     */
    public static boolean safeAt(ServerLevel world, ServerPlayer player, Vec3 point) {
        BlockPos feet = BlockPos.containing(point);
        // Example: with a minimum build height of -64, any feet y below -63 is rejected.
        if (feet.getY() < world.getMinBuildHeight() + 1 || feet.getY() + 2 >= world.getMaxBuildHeight()) return false;
        var floor = world.getBlockState(feet.below());
        if (floor.is(net.minecraft.world.level.block.Blocks.MAGMA_BLOCK) || floor.is(net.minecraft.world.level.block.Blocks.CACTUS)
                || floor.is(net.minecraft.world.level.block.Blocks.CAMPFIRE) || floor.is(net.minecraft.world.level.block.Blocks.SOUL_CAMPFIRE)
                || !floor.isFaceSturdy(world, feet.below(), Direction.UP)) return false;
        return world.getFluidState(feet).isEmpty() && world.getFluidState(feet.above()).isEmpty()
                && !world.getBlockState(feet).is(net.minecraft.world.level.block.Blocks.FIRE)
                && !world.getBlockState(feet).is(net.minecraft.world.level.block.Blocks.SOUL_FIRE)
                && !world.getBlockState(feet).is(net.minecraft.world.level.block.Blocks.POWDER_SNOW)
                && !world.getBlockState(feet).is(net.minecraft.world.level.block.Blocks.WITHER_ROSE)
                && !world.getBlockState(feet).is(net.minecraft.world.level.block.Blocks.SWEET_BERRY_BUSH)
                && !world.getBlockState(feet.above()).is(net.minecraft.world.level.block.Blocks.FIRE)
                && world.noCollision(player, new AABB(point.x - 0.3, point.y, point.z - 0.3, point.x + 0.3, point.y + 1.8, point.z + 0.3));
    }

    public static Vec3 safe(ServerLevel world, ServerPlayer player, Vec3 requested) {
        // Loading the chunk first makes the block and heightmap queries below read real data.
        world.getChunk(BlockPos.containing(requested));
        if (safeAt(world, player, requested)) return requested;
        BlockPos base = BlockPos.containing(requested);
        // Scans square rings up to radius 4, checking each column from two below to three above,
        // and returns the first safe block-centred point. Rings overlap, so inner columns are
        // checked again at larger radii.
        for (int radius = 0; radius <= 4; radius++) for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) for (int y = -2; y <= 3; y++) {
            Vec3 point = Vec3.atBottomCenterOf(base.offset(x, y, z));
            if (safeAt(world, player, point)) return point;
        }
        BlockPos surface = surface(world, base);
        Vec3 surfacePoint = Vec3.atBottomCenterOf(surface);
        if (safeAt(world, player, surfacePoint)) return surfacePoint;
        // As a last resort it builds a platform 8 blocks along +x, at y 65 or at least five above
        // the surface.
        return Vec3.atBottomCenterOf(platform(world, new BlockPos(base.getX() + 8, Math.max(65, surface.getY() + 5), base.getZ())));
    }

    private static BlockPos surface(ServerLevel world, BlockPos near) {
        world.getChunk(near);
        // The heightmap yields the y just above the highest motion-blocking, non-leaf block, which
        // is a standing height.
        int y = world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, near.getX(), near.getZ());
        // A column with nothing in it gets a platform at y 65 instead.
        if (y < world.getMinBuildHeight() + 1) return platform(world, new BlockPos(near.getX(), 65, near.getZ()));
        // The height is clamped to stay at least four below the top of the build range.
        return new BlockPos(near.getX(), Math.min(y, world.getMaxBuildHeight() - 4), near.getZ());
    }

    /**
     * Tries spots on an 8-block grid in rings up to radius 3 (49 spots) and takes the first where
     * a 5 by 5 box, from one layer below to two above, holds only replaceable blocks and no block
     * entities.
     */
    private static BlockPos platform(ServerLevel world, BlockPos requested) {
        BlockPos center = null;
        search:
        for (int radius = 0; radius <= 3; radius++) for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) {
            int blockX = requested.getX() + x * 8, blockZ = requested.getZ() + z * 8;
            world.getChunk(blockX >> 4, blockZ >> 4);
            int groundY = world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, blockX, blockZ);
            // Example: a requested y of 65 over ground at 70 gives 74, four above the ground; the
            // world floor plus 3 is the lower bound.
            int y = Math.max(world.getMinBuildHeight() + 3, Math.max(requested.getY(), groundY + 4));
            // Spots that would leave less than three blocks below the build limit are skipped.
            if (y >= world.getMaxBuildHeight() - 3) continue;
            BlockPos candidate = new BlockPos(blockX, y, blockZ);
            boolean free = true;
            for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) for (int dy = -1; dy <= 2; dy++) {
                BlockPos check = candidate.offset(dx, dy, dz);
                // One blocked cell rules out the candidate, though the remaining cells are still
                // checked.
                if (world.getBlockEntity(check) != null || !world.getBlockState(check).canBeReplaced()) free = false;
            }
            if (free) {
                center = candidate;
                break search;
            }
        }
        // If all 49 spots fail this throws, and no caller in this class catches it.
        if (center == null) throw new IllegalStateException("No unused arrival space near " + requested);
        // 5x5 obsidian floor with three blocks of cleared headroom
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) {
            world.setBlockAndUpdate(center.offset(x, -1, z), net.minecraft.world.level.block.Blocks.OBSIDIAN.defaultBlockState());
            for (int y = 0; y <= 2; y++) world.setBlockAndUpdate(center.offset(x, y, z), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState());
        }
        // The returned position is the standing block, one above the obsidian floor, so callers
        // use it as the feet position.
        return center;
    }

    public static void ensureExit(ServerLevel world, BlockPos spawn) {
        // An exit block anywhere within 4 blocks in x and z on the spawn's own layer counts; other
        // layers are not searched.
        for (int x = -4; x <= 4; x++) for (int z = -4; z <= 4; z++) if (world.getBlockState(spawn.offset(x, 0, z)).is(CyvaRen.EXIT.get())) return;
        BlockPos pos = spawn.offset(2, 0, 0);
        // Tries two blocks along +x, then two along -x; if neither is replaceable, no exit is
        // placed.
        if (!world.getBlockState(pos).canBeReplaced()) pos = spawn.offset(-2, 0, 0);
        if (world.getBlockState(pos).canBeReplaced()) world.setBlockAndUpdate(pos, CyvaRen.EXIT.get().defaultBlockState());
    }
}
