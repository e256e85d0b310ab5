/*
 * Keeps a server-wide map from a machine's dimension and position to the id of the job currently
 * leasing it, saved with the world. The instance comes from the overworld's data storage, so one
 * map serves every dimension. Claims overwrite any holder, and releases remove an entry only for
 * the job that holds it.
 */
package dev.telsaria.crafting;

import java.util.HashMap;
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

public final class MachineLeases extends SavedData {
    private final Map<GlobalPos, UUID> leases = new HashMap<>();

    public static MachineLeases get(MinecraftServer server) {
        // computeIfAbsent loads the saved map under this name or creates an empty one the first
        // time.
        return server.overworld().getDataStorage().computeIfAbsent(new SavedData.Factory<>(MachineLeases::new, MachineLeases::load), "factory_works_machine_leases");
    }

    public UUID owner(GlobalPos pos) { return leases.get(pos); }
    public void claim(GlobalPos pos, UUID job) { leases.put(pos, job); setDirty(); }
    /**
     * Removes the lease only if this job holds it, so releasing a machine leased to someone else
     * changes nothing.
     */
    public void release(GlobalPos pos, UUID job) { if (leases.remove(pos, job)) setDirty(); }
    /**
     * Removes every position leased by the job, marking dirty only when something was removed.
     */
    public void release(UUID job) { if (leases.values().removeIf(job::equals)) setDirty(); }

    @Override public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
        ListTag list = new ListTag();
        leases.forEach((pos, job) -> { CompoundTag t = new CompoundTag(); t.putString("Dimension", pos.dimension().location().toString()); t.putLong("Position", pos.pos().asLong()); t.putUUID("Job", job); list.add(t); });
        tag.put("Leases", list); return tag;
    }

    public static MachineLeases load(CompoundTag tag, HolderLookup.Provider lookup) {
        MachineLeases result = new MachineLeases();
        for (Tag raw : tag.getList("Leases", Tag.TAG_COMPOUND)) {
            CompoundTag t = (CompoundTag) raw;
            ResourceLocation id = ResourceLocation.tryParse(t.getString("Dimension"));
            // Entries with an unparsable dimension id or no Job UUID are skipped rather than
            // failing the load.
            if (id != null && t.hasUUID("Job")) result.leases.put(GlobalPos.of(ResourceKey.create(Registries.DIMENSION, id), BlockPos.of(t.getLong("Position"))), t.getUUID("Job"));
        }
        return result;
    }
}
