/*
 * Records, for each worker UUID, whether that worker is in the world or packed into a figurine,
 * and stores this in the overworld's saved data under "worker_golems". pack issues a fresh random
 * token that replaces any earlier entry, so only the newest figurine's token passes packed. live
 * and dead clear the token. Every mutator calls setDirty so the change is written on the next
 * save.
 */
package dev.bratavio;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved-data custody ledger tracking each worker's live/packed state. */
public final class WorkerLedger extends SavedData {
	/**
	 * token is non-null only for entries written by pack; live and dead entries store null.
	 */
	private record Entry(UUID token, boolean alive) {}
	private final Map<UUID, Entry> entries = new HashMap<>();

	public static WorkerLedger get(MinecraftServer server) {
		return server.overworld().getDataStorage().computeIfAbsent(
				new SavedData.Factory<>(WorkerLedger::new, WorkerLedger::load), "worker_golems");
	}

	public UUID pack(UUID worker) { UUID token = UUID.randomUUID(); entries.put(worker, new Entry(token, false)); setDirty(); return token; }
	/**
	 * A dead or live entry never matches, since its null token cannot equal the non-null token
	 * read from a figurine.
	 */
	public boolean packed(UUID worker, UUID token) { Entry e = entries.get(worker); return e != null && !e.alive && Objects.equals(e.token, token); }
	public void live(UUID worker) { entries.put(worker, new Entry(null, true)); setDirty(); }
	public void dead(UUID worker) { entries.put(worker, new Entry(null, false)); setDirty(); }

	public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
		ListTag rows = new ListTag();
		// A null token is left out of the row, and load reads a missing token back as null.
		entries.forEach((id, e) -> { CompoundTag t = new CompoundTag(); t.putUUID("id", id); if (e.token != null) t.putUUID("token", e.token); t.putBoolean("live", e.alive); rows.add(t); });
		tag.put("workers", rows);
		return tag;
	}

	public static WorkerLedger load(CompoundTag tag, HolderLookup.Provider lookup) {
		WorkerLedger data = new WorkerLedger();
		for (Tag raw : tag.getList("workers", Tag.TAG_COMPOUND)) {
			CompoundTag t = (CompoundTag) raw;
			// A RuntimeException while reading a row is logged and only that row is skipped, so
			// the remaining workers still load.
			try { data.entries.put(t.getUUID("id"), new Entry(t.hasUUID("token") ? t.getUUID("token") : null, t.getBoolean("live"))); }
			catch (RuntimeException ex) { BrataVio.LOGGER.warn("Invalid worker custody record", ex); }
		}
		return data;
	}
}
