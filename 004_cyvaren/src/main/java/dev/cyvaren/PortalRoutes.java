/*
 * Server-wide store of portal routes and nexus networks, kept as saved data on the overworld. A
 * route is a UUID with two ends, each a dimension and block position, and a Link names one end. A
 * network sits at one position and lists named destinations whose first ends are pinned to that
 * position, so network operations also update the matching route ends. Every change calls setDirty
 * so the data is written on the next save.
 */
package dev.cyvaren;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class PortalRoutes extends SavedData {
    public record Link(UUID id, boolean second) { public Link other() { return new Link(id, !second); } }
    public record Route(GlobalPos first, GlobalPos second, boolean retired) {
        GlobalPos end(boolean b) { return b ? second : first; }
        Route at(boolean b, GlobalPos p) { return b ? new Route(first, p, retired) : new Route(p, second, retired); }
    }
    public record Destination(UUID route, String name) {}
    /**
     * The compact constructor copies entries into an unmodifiable list, so a change means
     * replacing the whole Network.
     */
    public record Network(UUID owner, GlobalPos position, List<Destination> entries) { public Network { entries = List.copyOf(entries); } }
    private final Map<UUID, Route> routes = new HashMap<>();
    private final Map<UUID, Network> networks = new HashMap<>();

    /**
     * Loads the data from the overworld's storage under a fixed key, or creates an empty store the
     * first time.
     */
    public static PortalRoutes get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new Factory<>(PortalRoutes::new, PortalRoutes::load), "pocket_planets_portals");
    }

    public GlobalPos position(Link link) {
        Route r = routes.get(link.id); return r != null && !r.retired ? r.end(link.second) : null;
    }
    public boolean retired(Link link) {
        Route r = routes.get(link.id); return r != null && r.retired;
    }
    /**
     * Succeeds when the end is empty or already at pos, so placing twice at one spot is harmless:
     * with the first end at A, placing it at B returns false and at A returns true. An unknown id
     * starts a fresh route.
     */
    public boolean place(Link link, GlobalPos pos) {
        Route r = routes.getOrDefault(link.id, new Route(null, null, false));
        if (r.retired || (r.end(link.second) != null && !r.end(link.second).equals(pos))) return false;
        routes.put(link.id, r.at(link.second, pos)); setDirty(); return true;
    }
    /**
     * Clears an end only if it sits at pos; otherwise nothing changes.
     */
    public void remove(Link link, GlobalPos pos) {
        Route r = routes.get(link.id); if (r != null && pos.equals(r.end(link.second))) { routes.put(link.id, r.at(link.second, null)); setDirty(); }
    }

    public Network network(UUID id) { return networks.get(id); }
    public boolean placeNetwork(UUID id, UUID creator, GlobalPos pos) {
        Network n = networks.get(id);
        // A network already placed somewhere else cannot be placed again; an unknown id creates
        // one owned by creator with no entries.
        if (n != null && n.position != null && !n.position.equals(pos)) return false;
        if (n == null) n = new Network(creator, null, List.of());
        // Every destination is checked before anything is placed, so the placements below cannot
        // fail halfway: any retired route, or a first end at another position, rejects the whole
        // placement.
        for (Destination d : n.entries) { Route r = routes.get(d.route); if (r != null && (r.retired || (r.first != null && !r.first.equals(pos)))) return false; }
        for (Destination d : n.entries) place(new Link(d.route, false), pos);
        networks.put(id, new Network(n.owner, pos, n.entries)); setDirty(); return true;
    }
    /**
     * Only the position the network is at can remove it; the entries stay, so placing it again
     * restores their first ends.
     */
    public void removeNetwork(UUID id, GlobalPos pos) {
        Network n = networks.get(id); if (n == null || !pos.equals(n.position)) return;
        for (Destination d : n.entries) remove(new Link(d.route, false), pos);
        networks.put(id, new Network(n.owner, null, n.entries)); setDirty();
    }
    public Link add(UUID id, GlobalPos pos, String name) {
        Network n = networks.get(id);
        // Needs the network placed at pos and fewer entries than the configured portal limit.
        if (n == null || !pos.equals(n.position) || n.entries.size() >= PlanetConfig.value(PlanetConfig.PORTAL_LIMIT)) return null;
        UUID route = UUID.randomUUID(); place(new Link(route, false), pos);
        ArrayList<Destination> entries = new ArrayList<>(n.entries);
        // Names longer than 64 characters are cut, so a 70-character name keeps its first 64.
        entries.add(new Destination(route, name.length() > 64 ? name.substring(0, 64) : name));
        networks.put(id, new Network(n.owner, pos, entries)); setDirty();
        // The first end is pinned to the network, so the caller gets the free second end to place
        // elsewhere.
        return new Link(route, true);
    }
    public boolean forget(UUID id, GlobalPos pos, UUID route) {
        Network n = networks.get(id);
        if (n == null || !pos.equals(n.position) || n.entries.stream().noneMatch(d -> d.route.equals(route))) return false;
        // The route becomes retired with no ends, so its remaining portals report no position and
        // cannot be placed again.
        routes.put(route, new Route(null, null, true));
        networks.put(id, new Network(n.owner, pos, n.entries.stream().filter(d -> !d.route.equals(route)).toList()));
        setDirty(); return true;
    }
    public boolean accepts(UUID id, Link link, GlobalPos pos) {
        Network n = networks.get(id);
        // True only for the first end of a live route listed in this network while the network is
        // at pos.
        return n != null && !link.second && pos.equals(n.position) && n.entries.stream().anyMatch(d -> d.route.equals(link.id)) && !retired(link);
    }

    /**
     * Stores the dimension id as a string and the block position packed into one long.
     */
    private static CompoundTag pos(GlobalPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.putString("dimension", pos.dimension().location().toString());
        tag.putLong("pos", pos.pos().asLong());
        return tag;
    }
    private static GlobalPos pos(CompoundTag tag) {
        // An unparsable dimension id yields null instead of an exception.
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("dimension"));
        return id == null ? null : GlobalPos.of(ResourceKey.create(Registries.DIMENSION, id), BlockPos.of(tag.getLong("pos")));
    }
    @Override public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
        ListTag list = new ListTag();
        // Null ends are left out, and load reads a missing end back as null.
        routes.forEach((id, r) -> { CompoundTag row = new CompoundTag(); row.putUUID("id", id); row.putBoolean("retired", r.retired); if (r.first != null) row.put("first", pos(r.first)); if (r.second != null) row.put("second", pos(r.second)); list.add(row); });
        tag.put("routes", list);
        ListTag nets = new ListTag();
        networks.forEach((id, n) -> { CompoundTag row = new CompoundTag(); row.putUUID("id", id); row.putUUID("owner", n.owner); if (n.position != null) row.put("position", pos(n.position)); ListTag entries = new ListTag(); for (Destination d : n.entries) { CompoundTag entry = new CompoundTag(); entry.putUUID("route", d.route); entry.putString("name", d.name); entries.add(entry); } row.put("entries", entries); nets.add(row); });
        tag.put("networks", nets);
        return tag;
    }
    public static PortalRoutes load(CompoundTag tag, HolderLookup.Provider lookup) {
        PortalRoutes data = new PortalRoutes();
        for (Tag raw : tag.getList("routes", Tag.TAG_COMPOUND)) {
            CompoundTag row = (CompoundTag) raw;
            // A row that fails to parse is logged and skipped, so one bad route does not stop the
            // rest from loading.
            try { data.routes.put(row.getUUID("id"), new Route(row.contains("first", Tag.TAG_COMPOUND) ? pos(row.getCompound("first")) : null, row.contains("second", Tag.TAG_COMPOUND) ? pos(row.getCompound("second")) : null, row.getBoolean("retired"))); }
            catch (RuntimeException e) { CyvaRen.LOGGER.warn("Invalid saved portal route", e); }
        }
        for (Tag raw : tag.getList("networks", Tag.TAG_COMPOUND)) {
            CompoundTag row = (CompoundTag) raw;
            try {
                ArrayList<Destination> entries = new ArrayList<>();
                for (Tag r : row.getList("entries", Tag.TAG_COMPOUND)) {
                    // At most 1024 entries per network are read, and names are cut to 64
                    // characters as in add.
                    if (entries.size() >= 1024) break; CompoundTag d = (CompoundTag) r;
                    entries.add(new Destination(d.getUUID("route"), d.getString("name").substring(0, Math.min(64, d.getString("name").length()))));
                }
                data.networks.put(row.getUUID("id"), new Network(row.getUUID("owner"), row.contains("position", Tag.TAG_COMPOUND) ? pos(row.getCompound("position")) : null, entries));
            } catch (RuntimeException e) { CyvaRen.LOGGER.warn("Invalid saved nexus network", e); }
        }
        return data;
    }
}
