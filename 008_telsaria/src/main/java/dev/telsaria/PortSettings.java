/*
 * Keeps per-face port modes and a redstone rule for a factory machine, and wraps its item, fluid
 * and energy handlers so that each side only inserts or extracts where its mode allows. The modes
 * live in one flat array covering four domains and six faces. cycle changes a mode, then
 * invalidates capabilities and syncs the machine so that neighbours query the handlers again. save
 * and load persist the array and the redstone setting.
 */
package dev.telsaria;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

public final class PortSettings {
	private final FactoryEntity machine;
	/**
	 * The index is domain * 6 + face ordinal. The wrappers below use domain 0 for items, 1 for
	 * non-XP fluid, 2 for energy and 3 for XP fluid, and each value is 0 to 4.
	 */
	private final int[] modes = new int[24];
	/**
	 * 0 ignores redstone, 1 needs a neighbour signal and 2 needs no signal (see workAllowed). load
	 * keeps it in 0..2.
	 */
	public int redstone;

	public PortSettings(FactoryEntity machine) {
		this.machine = machine;
	}

	public int mode(int domain, Direction face) {
		// A null face always reads as mode 0, which the wrappers treat as fully open.
		return face == null ? 0 : modes[domain * 6 + face.ordinal()];
	}

	public void cycle(int domain, Direction face, boolean reverse) {
		// floorMod keeps the result in 0..4 in both directions: reversing from 0 gives 4, and
		// advancing from 4 gives 0.
		modes[domain * 6 + face.ordinal()] = Math.floorMod(mode(domain, face) + (reverse ? -1 : 1), 5);
		machine.invalidateCapabilities();
		machine.sync();
	}

	private boolean allow(int domain, Direction face, boolean insert) {
		int v = mode(domain, face);
		// Modes 0 and 4 permit both directions, 2 permits only insertion, 3 permits only
		// extraction, and 1 blocks both.
		return v == 0 || v == 4 || v == (insert ? 2 : 3);
	}

	public void save(CompoundTag root) {
		// A copy is written so that later changes to the modes do not reach the saved tag.
		root.putIntArray("PortModes", modes.clone());
		root.putInt("PortRedstone", redstone);
	}

	public void load(CompoundTag root) {
		redstone = Math.floorMod(root.getInt("PortRedstone"), 3);
		int[] values = root.getIntArray("PortModes");
		for (int i = 0; i < modes.length; i++) {
			// Missing entries (a short or absent array) and values outside 0..4 fall back to 0, so
			// bad data cannot produce an out-of-range mode.
			modes[i] = i < values.length && values[i] >= 0 && values[i] < 5 ? values[i] : 0;
		}
	}

	public boolean workAllowed() {
		// With a rule set, work needs a loaded level and a matching signal state: rule 1 needs
		// power and rule 2 needs none.
		return redstone == 0
				|| machine.getLevel() != null
						&& machine.getLevel().hasNeighborSignal(machine.getBlockPos()) == (redstone == 1);
	}

	public IItemHandler items(Direction side, IItemHandler original) {
		// Mode 0 hands back the handler unwrapped, so that side behaves as if no settings existed;
		// a null handler stays null.
		if (original == null || mode(0, side) == 0) {
			return original;
		}
		// The target is fixed when the wrapper is built: while the machine is processing, its
		// port(null) handler replaces the given one.
		IItemHandler target = mode(0, side) != 0 && machine.processing() ? machine.port(null) : original;
		// Slot counts and contents pass through unfiltered; only validity, insertion and
		// extraction consult the mode, which is read again on each call.
		return new IItemHandler() {
			@Override
			public int getSlots() {
				return target.getSlots();
			}

			@Override
			public ItemStack getStackInSlot(int s) {
				return target.getStackInSlot(s);
			}

			@Override
			public int getSlotLimit(int s) {
				return target.getSlotLimit(s);
			}

			@Override
			public boolean isItemValid(int s, ItemStack v) {
				return allow(0, side, true) && target.isItemValid(s, v);
			}

			@Override
			public ItemStack insertItem(int s, ItemStack v, boolean sim) {
				return allow(0, side, true) ? target.insertItem(s, v, sim) : v;
			}

			@Override
			public ItemStack extractItem(int s, int n, boolean sim) {
				return allow(0, side, false) ? target.extractItem(s, n, sim) : ItemStack.EMPTY;
			}
		};
	}

	public IFluidHandler fluids(Direction side, IFluidHandler target) {
		if (target == null) {
			return null;
		}
		return new IFluidHandler() {
			@Override
			public int getTanks() {
				return target.getTanks();
			}

			@Override
			public FluidStack getFluidInTank(int n) {
				return target.getFluidInTank(n);
			}

			@Override
			public int getTankCapacity(int n) {
				return target.getTankCapacity(n);
			}

			@Override
			public boolean isFluidValid(int n, FluidStack s) {
				// XP fluid is governed by domain 3 and every other fluid by domain 1, so one face
				// can accept other fluids while refusing XP, or the reverse.
				return allow(s.getFluid().isSame((Fluid) Liquids.XP.get()) ? 3 : 1, side, true) && target.isFluidValid(n, s);
			}

			@Override
			public int fill(FluidStack s, FluidAction a) {
				return allow(s.getFluid().isSame((Fluid) Liquids.XP.get()) ? 3 : 1, side, true) ? target.fill(s, a) : 0;
			}

			@Override
			public FluidStack drain(FluidStack s, FluidAction a) {
				return allow(s.getFluid().isSame((Fluid) Liquids.XP.get()) ? 3 : 1, side, false) ? target.drain(s, a)
						: FluidStack.EMPTY;
			}

			@Override
			public FluidStack drain(int n, FluidAction a) {
				// An amount-only drain does not name its fluid, so a simulated drain of the same
				// amount reveals it; a result that is not XP falls under domain 1.
				return allow(target.drain(n, FluidAction.SIMULATE).getFluid().isSame((Fluid) Liquids.XP.get()) ? 3 : 1, side, false)
						? target.drain(n, a)
						: FluidStack.EMPTY;
			}
		};
	}

	public IEnergyStorage energy(Direction side, IEnergyStorage target) {
		if (target == null) {
			return null;
		}
		// Energy uses domain 2. Stored and maximum amounts are reported regardless of mode, while
		// transfers and the can* flags follow it.
		return new IEnergyStorage() {
			@Override
			public int receiveEnergy(int n, boolean sim) {
				return allow(2, side, true) ? target.receiveEnergy(n, sim) : 0;
			}

			@Override
			public int extractEnergy(int n, boolean sim) {
				return allow(2, side, false) ? target.extractEnergy(n, sim) : 0;
			}

			@Override
			public int getEnergyStored() {
				return target.getEnergyStored();
			}

			@Override
			public int getMaxEnergyStored() {
				return target.getMaxEnergyStored();
			}

			@Override
			public boolean canReceive() {
				return allow(2, side, true) && target.canReceive();
			}

			@Override
			public boolean canExtract() {
				return allow(2, side, false) && target.canExtract();
			}
		};
	}
}
