/*
 * Moves a player through a portal link to the block beside the link's placed orb, and refuses the
 * trip with a chat message when any check fails. The link is first resolved to a stored position
 * through PortalRoutes. The orb found there must still carry that link or accept it through its
 * network. Planet dimensions must also pass the upkeep entry check. Success is recorded in a
 * per-player cooldown table and in the player's planet visit record.
 */
package dev.cyvaren;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Teleports a player beside the placed orb of a portal link, with a per-player cooldown. */
public final class PortalTravel {
    /**
     * Last successful travel tick per player; weak keys let entries disappear once the player
     * object is no longer referenced.
     */
    private static final Map<ServerPlayer, Integer> USED = new WeakHashMap<>();

    public static boolean travel(ServerPlayer player, PortalRoutes.Link link) {
        // A player with no entry counts as having travelled at tick -100, so at tickCount 10 the
        // gap is 110 and only a cooldown above 110 would block the first trip.
        if (player.isPassenger() || player.tickCount - USED.getOrDefault(player, -100) < PlanetConfig.value(PlanetConfig.PORTAL_COOLDOWN)) return false;
        PortalRoutes data = PortalRoutes.get(player.server);
        GlobalPos target = data.position(link);
        if (target == null) return fail(player, "Destination is not placed, or its link was removed.");
        ServerLevel world = player.server.getLevel(target.dimension());
        if (world == null || !world.getWorldBorder().isWithinBounds(target.pos())) return fail(player, "Destination dimension is unavailable.");
        // Loads the destination chunk so the block entity lookup below can find the orb.
        world.getChunk(target.pos());
        if (!(world.getBlockEntity(target.pos()) instanceof PortalEntity orb)) return fail(player, "Destination orb is missing.");
        // Either the orb's item carries exactly this link, or the item belongs to a network whose
        // stored data accepts this link at this position.
        boolean valid = link.equals(PortalItem.link(orb.item())) || (PortalItem.network(orb.item()) != null && data.accepts(PortalItem.network(orb.item()), link, target));
        if (!valid) return fail(player, "Destination identity no longer matches.");
        UUID planet = Planets.id(world.dimension());
        PlanetData.Planet record = planet == null ? null : PlanetData.get(player.server).planet(planet);
        if (planet != null && (record == null || !PlanetUpkeep.canEnter(player, record))) return false;
        Vec3 safe = null;
        // Searches up to 3 blocks away horizontally and 2 vertically in order of Manhattan
        // distance, skipping the orb's own block, so the nearest safe feet position is chosen.
        for (BlockPos pos : BlockPos.withinManhattan(target.pos(), 3, 2, 3)) {
            if (pos.equals(target.pos()) || !world.getWorldBorder().isWithinBounds(pos)) continue;
            Vec3 feet = Vec3.atBottomCenterOf(pos);
            if (Planets.safeAt(world, player, feet)) { safe = feet; break; }
        }
        if (safe == null) return fail(player, "Build a safe landing space beside the destination orb.");
        boolean changingDimension = !player.level().dimension().equals(world.dimension());
        // Captured before the teleport so the visit keeps the departure dimension, position and
        // facing.
        PlanetData.Visit visit = planet == null ? null : new PlanetData.Visit(planet, player.level().dimension().location().toString(), player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        player.teleportTo(world, safe.x, safe.y, safe.z, player.getYRot(), player.getXRot());
        // If the player did not end up in the destination level, no cooldown or visit is recorded.
        if (player.level() != world) return false;
        USED.put(player, player.tickCount);
        player.fallDistance = 0;
        player.setDeltaMovement(Vec3.ZERO);
        if (planet != null) {
            PlanetUpkeep.resume(player.server, planet);
            // A visit is stored only on arrival from another dimension; arriving outside any
            // planet clears it with null.
            if (changingDimension) PlanetData.get(player.server).visit(player.getUUID(), visit);
        } else PlanetData.get(player.server).visit(player.getUUID(), null);
        return true;
    }

    private static boolean fail(ServerPlayer p, String text) { PortalItem.fail(p, text); return false; }
}
