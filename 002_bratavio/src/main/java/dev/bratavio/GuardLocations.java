/*
 * Persists, in the overworld's data storage, the last recorded chunk of each personal guard that
 * has an owner, keyed by guard UUID. record and forget keep the map current and mark it dirty only
 * on a real change. When an owner logs in, the login handler re-adds a region ticket at each of
 * their guards' chunks so those chunks load again. save and load convert the map to and from a
 * Guards list tag.
 */
package dev.bratavio;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "worker_golems")
public final class GuardLocations extends SavedData {
    public record Entry(UUID owner, ResourceLocation dimension, long chunk) {}
    public final Map<UUID, Entry> entries = new HashMap<>();

    /**
     * Always stored on the overworld, whatever dimension the guard is in, and created empty on
     * first access under this name.
     */
    public static GuardLocations get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(new Factory<>(GuardLocations::new,
                GuardLocations::load), "worker_golems_guard_locations");
    }

    public static void record(ServerLevel level, PersonalGuard guard) {
        // Ownerless guards are not tracked, because the login handler matches entries by owner.
        if (guard.ownerId() == null) return;
        GuardLocations data = get(level.getServer()); var e = new Entry(guard.ownerId(), level.dimension().location(), guard.chunkPosition().toLong());
        // put returns the previous entry. An identical record means the guard has not moved and
        // skips setDirty. A new guard has a null previous entry, so it is always marked dirty.
        if (!e.equals(data.entries.put(guard.getUUID(), e))) data.setDirty();
    }

    public static void forget(ServerLevel level, UUID guard) {
        GuardLocations data = get(level.getServer()); if (data.entries.remove(guard) != null) data.setDirty();
    }

    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        get(player.server).entries.forEach((id, e) -> { if (!e.owner.equals(player.getUUID())) return;
            // Entries for a dimension that no longer resolves to a level are skipped without being
            // removed.
            ServerLevel level = player.server.getLevel(ResourceKey.create(Registries.DIMENSION, e.dimension));
            // The ticket has radius 2 and is keyed by the guard's UUID, so two guards in one chunk
            // hold separate tickets.
            if (level != null) level.getChunkSource().addRegionTicket(PersonalGuard.TICKET, new ChunkPos(e.chunk), 2, id); });
    }

    @Override public CompoundTag save(CompoundTag root, HolderLookup.Provider lookup) {
        ListTag list = new ListTag();
        entries.forEach((id, e) -> { CompoundTag tag = new CompoundTag();
            tag.putUUID("Guard", id); tag.putUUID("Owner", e.owner); tag.putString("Dimension", e.dimension.toString());
            tag.putLong("Chunk", e.chunk); list.add(tag); });
        root.put("Guards", list); return root;
    }

    public static GuardLocations load(CompoundTag root, HolderLookup.Provider lookup) {
        var data = new GuardLocations(); for (Tag raw : root.getList("Guards", Tag.TAG_COMPOUND)) { CompoundTag tag=(CompoundTag)raw; ResourceLocation dim=ResourceLocation.tryParse(tag.getString("Dimension"));
            // Entries lacking either UUID or with an unparsable dimension are dropped on load. A
            // missing Chunk value reads as 0.
            if (tag.hasUUID("Guard") && tag.hasUUID("Owner") && dim != null) data.entries.put(tag.getUUID("Guard"), new Entry(tag.getUUID("Owner"), dim, tag.getLong("Chunk"))); } return data;
    }
}
