/*
 * Turns a worker entity into a figurine item and back again, on the server. pack checks reach,
 * rights and riding state, saves the worker's state, and puts its UUID and a ledger token into the
 * item's custom data before removing the entity. deploy restores a saved worker only when the
 * ledger still lists that worker as packed under that exact token; a blank figurine instead gets a
 * fresh worker. deploy then finds a free spot, optionally assigns a home, spawns the worker, marks
 * it live in the ledger and uses up one item. Once any copy of a figurine is deployed, the tokens
 * on the other copies stop matching.
 */
package dev.bratavio;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Server-side pack and deploy rules for carrying workers as figurine items. */
public final class WorkerTransport {
	public static boolean pack(ServerPlayer player, WorkerGolem worker) {
		// 64 is a squared distance (8 blocks). Workers that are riding something or being ridden
		// are refused.
		if (!worker.isAlive() || worker.level() != player.level() || player.distanceToSqr(worker) > 64 || !WorkerAccess.manage(worker, player) || worker.isPassenger() || worker.isVehicle())
			return false;
		int slot = player.getInventory().getFreeSlot();
		// The free slot is checked before anything changes, so a full inventory leaves the worker
		// untouched.
		if (slot < 0) { message(player, "Make room in your inventory before packing this worker."); return false; }
		// preparePacked runs before the state snapshot, so the saved state includes its effect.
		worker.preparePacked();
		CompoundTag state = new CompoundTag(); worker.saveWithoutId(state);
		ItemStack item = new ItemStack((ItemLike) BrataVio.FIGURINE.get());
		CompoundTag tag = new CompoundTag();
		tag.putUUID("Worker", worker.getUUID());
		// Each pack issues a new token, which replaces whatever the ledger held for this worker.
		tag.putUUID("Token", WorkerLedger.get(player.server).pack(worker.getUUID()));
		tag.put("State", state);
		item.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
		if (worker.hasCustomName()) item.set(DataComponents.CUSTOM_NAME, worker.getCustomName());
		player.getInventory().setItem(slot, item);
		// The entity is discarded only after the item is already in the inventory.
		worker.discard();
		return true;
	}
	public static boolean deploy(ServerPlayer player, ItemStack item, BlockPos requested, BlockPos home) {
		if (!item.is((Item) BrataVio.FIGURINE.get()) || !WorkerConfig.feature("miniature_iron_golem")) return false;
		ServerLevel world = player.serverLevel();
		WorkerGolem worker = (WorkerGolem) ((EntityType<?>) BrataVio.WORKER.get()).create(world); if (worker == null) return false;
		CompoundTag tag = item.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		// A "State" compound marks a packed worker; a figurine without it is blank and makes a new
		// worker.
		boolean saved = tag.contains("State", Tag.TAG_COMPOUND);
		if (saved) {
			if (!tag.hasUUID("Worker") || !tag.hasUUID("Token") || !WorkerLedger.get(player.server).packed(tag.getUUID("Worker"), tag.getUUID("Token"))) return message(player, "This worker is already deployed, or its custody record is unavailable.");
			// The UUID is set from the tag after loading, so the entity keeps the id that the
			// ledger tracks and that live() marks later.
			worker.load(tag.getCompound("State")); worker.setUUID(tag.getUUID("Worker"));
			if (!worker.isAlive() || !WorkerAccess.manage(worker, player)) return message(player, "You cannot deploy this player's worker.");
		} else if (tag.hasUUID("Worker") || tag.hasUUID("Token")) return message(player, "Incomplete worker custody data.");
		else worker.owner(player);
		if (item.has(DataComponents.CUSTOM_NAME)) worker.setCustomName(item.getHoverName());
		Vec3 point = find(world, worker, requested);
		if (point == null) return message(player, "Leave a safe space beside the inventory or on solid ground.");
		// A failed home check returns false without showing a message.
		if (home != null && (HomeAccess.inventory(world, home, player) == null || !WorkerAccess.work(worker, player, home))) return false;
		// The deploying player becomes the owner on every path, including restored workers, who
		// already passed the management check.
		worker.owner(player);
		worker.preparePacked();
		if (home != null) worker.assign(home, worker.ownerId());
		worker.moveTo(point.x, point.y, point.z, player.getYRot(), 0);
		// If spawning fails, the ledger and the item are left unchanged, so the figurine can be
		// deployed again.
		if (!world.addFreshEntity(worker)) return false;
		WorkerLedger.get(player.server).live(worker.getUUID()); item.shrink(1); return true;
	}

	private static Vec3 find(ServerLevel world, WorkerGolem worker, BlockPos requested) {
		// Positions are visited nearest first by Manhattan distance, within ±2 on x and z and ±1
		// on y of the requested block.
		for (BlockPos pos : BlockPos.withinManhattan(requested, 2, 1, 2)) {
			if (!world.hasChunkAt(pos) || world.isOutsideBuildHeight(pos) || world.isOutsideBuildHeight(pos.above()) || !world.getWorldBorder().isWithinBounds(pos))
				continue;
			BlockState floor = world.getBlockState(pos.below());
			// The floor needs a sturdy top face, the feet and head cells must have no fluid, and
			// magma, campfire and cactus floors are rejected.
			if (!floor.isFaceSturdy(world, pos.below(), Direction.UP) || !world.getFluidState(pos).isEmpty()
					|| !world.getFluidState(pos.above()).isEmpty() || floor.is(Blocks.MAGMA_BLOCK)
					|| floor.is(Blocks.CAMPFIRE) || floor.is(Blocks.CACTUS)) continue;
			// setPos only moves the worker so its bounding box can be tested; the final position
			// is set by moveTo in deploy.
			Vec3 v = Vec3.atBottomCenterOf(pos); worker.setPos(v);
			if (world.noCollision(worker, worker.getBoundingBox())) return v;
		}
		return null;
	}
	/**
	 * Shows the text on the action bar and returns false, so callers can return its result
	 * directly.
	 */
	private static boolean message(ServerPlayer p, String text) { p.displayClientMessage(Component.literal(text), true); return false; }
}
