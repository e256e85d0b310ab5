/*
 * Runs a fluid pump on a FactoryEntity. Each tick it pushes stored fluid into adjacent handlers;
 * then, if the pump is running, has room for 1000 mB and passes the pay check, it counts toward a
 * work cycle. On each cycle it flood-fills the body of fluid beneath the block, tries candidate
 * sources farthest first, and takes the first one the tank can hold whole. Self-renewing water is
 * left in place; any other source is picked up. The tank is then filled and pay(true) is called.
 * port exposes the tanks to automation.
 */
package dev.telsaria;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public final class Pump {
	public static IFluidHandler port(FactoryEntity be) {
		// Tank 0 is the pumped fluid and tank 1 is the XP tank. Inserts only reach the XP tank and
		// drains only take pumped fluid, so outside pipes feed XP in and carry the product out.
		return new IFluidHandler() {
			@Override
			public int getTanks() {
				return 2;
			}

			@Override
			public FluidStack getFluidInTank(int n) {
				return n == 0 ? be.fluid.getFluid() : be.xp.getFluid();
			}

			@Override
			public int getTankCapacity(int n) {
				// The XP tank's capacity is reported as a fixed 1000 rather than read from the
				// tank.
				return n == 0 ? be.fluid.getCapacity() : 1000;
			}

			@Override
			public boolean isFluidValid(int n, FluidStack f) {
				return n == 1 && be.xp.isFluidValid(0, f);
			}

			@Override
			public int fill(FluidStack f, FluidAction a) {
				return be.xp.fill(f, a);
			}

			@Override
			public FluidStack drain(FluidStack f, FluidAction a) {
				return be.fluid.drain(f, a);
			}

			@Override
			public FluidStack drain(int n, FluidAction a) {
				return be.fluid.drain(n, a);
			}
		};
	}

	public static boolean tick(FactoryEntity be) {
		ServerLevel level = (ServerLevel) be.getLevel();
		for (Direction side : Direction.values()) {
			BlockPos pos = be.getBlockPos().relative(side);
			// Each neighbour must be in a loaded chunk and permitted by Access.automation for the
			// pump's owner.
			if (level.hasChunkAt(pos) && Access.automation(be.owner, level, be.getBlockPos(), pos)) {
				IFluidHandler handler = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, side.getOpposite());
				if (handler != null && !be.fluid.isEmpty()) {
					// Up to 1000 mB are offered per side per tick, and only the amount the
					// neighbour actually accepted is then drained, so nothing is lost when it
					// takes less.
					FluidStack offered = be.fluid.drain(1000, IFluidHandler.FluidAction.SIMULATE);
					int accepted = handler.fill(offered, IFluidHandler.FluidAction.EXECUTE);
					if (accepted > 0) {
						be.fluid.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
					}
				}
			}
		}
		// Without a full 1000 mB of free space and a successful pay(false), progress does not
		// advance and false is returned.
		if (!be.running || be.fluid.getSpace() < 1000 || !be.pay(false)) {
			return false;
		}
		// The cycle length is PUMP_TICKS divided by speed, and at least 1: 20 ticks at speed 4
		// takes 5 ticks, and a speed above the tick count still gives 1.
		if (++be.progress < Math.max(1, Config.PUMP_TICKS.get() / be.speed())) {
			return true;
		}
		be.progress = 0;
		BlockPos origin = be.getBlockPos();
		BlockPos start = origin.below();
		FluidState first = level.getFluidState(start);
		if (first.isEmpty()) {
			return false;
		}
		// Flood-fill the connected body of the same fluid below the pump, within the configured depth and radius
		ArrayDeque<BlockPos> queue = new ArrayDeque<>();
		HashSet<BlockPos> seen = new HashSet<>();
		ArrayList<BlockPos> sources = new ArrayList<>();
		queue.add(start);
		seen.add(start);
		while (!queue.isEmpty()) {
			BlockPos pos = queue.removeFirst();
			// Blocks that are unloaded, not permitted or holding another fluid stay marked as seen
			// but are neither collected nor expanded, so they bound the fill.
			if (!level.hasChunkAt(pos) || !Access.automation(be.owner, level, origin, pos)) {
				continue;
			}
			BlockState state = level.getBlockState(pos);
			FluidState f = state.getFluidState();
			if (f.isEmpty() || !f.getType().isSame(first.getType())) {
				continue;
			}
			// Only source blocks that can be picked up with a bucket are candidates; flowing fluid
			// only connects them.
			if (f.isSource() && state.getBlock() instanceof BucketPickup) {
				sources.add(pos);
			}
			for (Direction side : Direction.values()) {
				BlockPos next = pos.relative(side);
				int dy = origin.getY() - next.getY();
				// A neighbour is queued only if it lies 1 to PUMP_DEPTH below the pump and within
				// PUMP_RADIUS on X and Z; seen.add stops any block being queued twice.
				if (dy >= 1 && dy <= Config.PUMP_DEPTH.get()
						&& Math.abs(next.getX() - origin.getX()) <= Config.PUMP_RADIUS.get()
						&& Math.abs(next.getZ() - origin.getZ()) <= Config.PUMP_RADIUS.get() && seen.add(next)) {
					queue.addLast(next);
				}
			}
		}
		// Farthest sources are taken first
		sources.sort(Comparator.comparingDouble((BlockPos p) -> p.distSqr(origin)).reversed());
		for (BlockPos pos : sources) {
			BlockState state = level.getBlockState(pos);
			FluidState f = state.getFluidState();
			FluidStack expected = new FluidStack(f.getType(), 1000);
			// A source is taken only if the tank accepts the whole 1000 mB of that fluid;
			// otherwise the next one is tried.
			if (be.fluid.fill(expected, IFluidHandler.FluidAction.SIMULATE) != 1000) {
				continue;
			}
			// Water sources that would refill themselves are left in place
			boolean renewable = false;
			if (f.is(FluidTags.WATER)) {
				int neighbors = 0;
				for (Direction side : Direction.Plane.HORIZONTAL) {
					FluidState neighbor = level.getFluidState(pos.relative(side));
					if (neighbor.isSource() && neighbor.is(FluidTags.WATER)) {
						neighbors++;
					}
				}
				BlockState below = level.getBlockState(pos.below());
				// Water counts as renewable with at least two horizontal water-source neighbours
				// and either solid ground or a water source beneath; the tank is then filled
				// without removing the block.
				renewable = neighbors >= 2
						&& (below.isSolid() || below.getFluidState().isSource() && below.getFluidState().is(FluidTags.WATER));
			}
			// pickupBlock is called with no player and must return a non-empty stack before the
			// tank is filled.
			if (renewable || !((BucketPickup) state.getBlock()).pickupBlock(null, level, pos, state).isEmpty()) {
				be.fluid.fill(expected, IFluidHandler.FluidAction.EXECUTE);
				be.pay(true);
				be.setChanged();
				// At most one source is pumped per cycle, and the whole scan is rebuilt from
				// scratch on the next cycle.
				return true;
			}
		}
		// Reached when no candidate source could be filled into the tank or picked up.
		return false;
	}

	private Pump() {
	}
}
