/*
 * A menu with no item slots that shows one worker's settings and status and passes button clicks
 * to it. open checks management rights. It then writes the entity id, UUID, home text and owner
 * name to the buffer, and the client constructor reads them back in that order. Six data slots
 * carry the paused flag, job mask, sharing flag, health, cargo count and a status code.
 * broadcastChanges refills these slots from the worker. Status strings are mapped to codes 1–7
 * there and mapped back in status(), so the two tables must stay in step.
 */
package dev.bratavio;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public final class WorkerMenu extends AbstractContainerMenu {
	private final WorkerGolem worker;
	private final UUID identity;
	private final String home;
	private final String owner;
	private final DataSlot[] data = new DataSlot[6];

	public WorkerMenu(int id, Inventory inv, RegistryFriendlyByteBuf b) {
		// Java evaluates arguments left to right, so the reads happen in the same order as open's
		// writes. If the id is not a WorkerGolem in the client level, worker is null and
		// stillValid returns false.
		this(id, inv.player.level().getEntity(b.readVarInt()) instanceof WorkerGolem w ? w : null, b.readUUID(), b.readUtf(100), b.readUtf(64));
	}
	private WorkerMenu(int id, WorkerGolem worker, UUID identity, String home, String owner) {
		super((MenuType<?>) BrataVio.MENU.get(), id); this.worker = worker; this.identity = identity; this.home = home; this.owner = owner;
		for (int i = 0; i < data.length; i++) data[i] = addDataSlot(DataSlot.standalone());
	}
	public static void open(ServerPlayer p, WorkerGolem w) {
		if (!WorkerAccess.manage(w, p))
			return;
		// The home text and owner name are fixed when the menu opens and are not refreshed while
		// it stays open.
		String home = w.home() == null ? "Unassigned" : w.home().toShortString();
		p.openMenu(new SimpleMenuProvider((id, inv, player) -> new WorkerMenu(id, w, w.getUUID(), home, w.ownerName()), Component.literal("Worker Golem")),
				b -> { b.writeVarInt(w.getId()); b.writeUUID(w.getUUID()); b.writeUtf(home, 100); b.writeUtf(w.ownerName(), 64); });
	}

	public boolean paused() { return data[0].get() != 0; }
	public int jobs() { return data[1].get(); }
	public boolean shared() { return data[2].get() != 0; }
	public int health() { return data[3].get(); }
	public int cargo() { return data[4].get(); }
	public String home() { return home; }
	public String owner() { return owner; }
	public String status() { return switch (data[5].get()) { case 1 -> "Paused"; case 2 -> "Unassigned"; case 3 -> "Owner offline"; case 4 -> "Fishing"; case 5 -> "Chopping tree"; case 6 -> "Using tool"; case 7 -> "Returning cargo"; default -> "Working / looking for work"; }; }
	/**
	 * 64 is a squared distance, so the player must be within 8 blocks. On the server, management
	 * rights are checked again every time, so a player who loses access has the menu closed.
	 */
	@Override public boolean stillValid(Player p) { return worker != null && worker.isAlive() && worker.getUUID().equals(identity) && worker.level() == p.level() && p.distanceToSqr(worker) <= 64 && (p.level().isClientSide() || p instanceof ServerPlayer actor && WorkerAccess.manage(worker, actor)); }

	@Override public void broadcastChanges() {
		if (worker != null) {
			data[0].set(worker.paused() ? 1 : 0); data[1].set(worker.jobMask()); data[2].set(worker.teamShared() ? 1 : 0);
			// Health is rounded, for example 7.6 becomes 8. Cargo is clamped to Short.MAX_VALUE
			// because synced data slot values are sent as 16-bit numbers, so 40000 is shown as
			// 32767.
			data[3].set(Math.round(worker.getHealth())); data[4].set(Math.min(Short.MAX_VALUE, worker.cargoCount()));
			// Any status outside the seven listed strings becomes 0, which status() shows as
			// "Working / looking for work".
			String s = worker.status(); data[5].set(s.equals("Paused") ? 1 : s.equals("Unassigned") ? 2 : s.equals("Owner offline") ? 3 : s.equals("Fishing") ? 4 : s.equals("Chopping tree") ? 5 : s.equals("Using tool") ? 6 : s.equals("Returning cargo") ? 7 : 0);
		}
		super.broadcastChanges();
	}

	/**
	 * There are no slots, so shift-clicking moves nothing.
	 */
	@Override public ItemStack quickMoveStack(Player p, int i) { return ItemStack.EMPTY; }
	/**
	 * Button 0 toggles pause, 1 packs the worker, 2 toggles team sharing, and 10–16 toggle job
	 * indexes 0–6. Any other id is rejected.
	 */
	@Override public boolean clickMenuButton(Player p, int button) {
		if (p instanceof ServerPlayer actor && stillValid(p)) {
			if (button == 0) worker.pause(!worker.paused());
			else if (button == 1) { if (!WorkerTransport.pack(actor, worker)) return false; actor.closeContainer(); }
			else if (button == 2) {
				// Team sharing is stricter than management: only the owner or a player with
				// permission level 2 may change it.
				if (!actor.getUUID().equals(worker.ownerId()) && !actor.hasPermissions(2)) return false;
				worker.shareTeam(!worker.teamShared());
			} else if (button >= 10 && button < 17) worker.toggle(button - 10);
			else return false;
			// The new values are sent right after the change rather than left for a later sync.
			broadcastChanges(); return true;
		}
		return false;
	}
}
