/*
 * Keeps the running state of one solar-fusion machine and runs its server tick, with each machine
 * kind taking its own path. A compressor raises the power stored on a shield item by using fluid.
 * Harvesters and controls push out their stored energy, and a bare sun starts fires and can
 * explode. A shield re-inspects its structure, turns power and redstone into FE, splits that FE
 * among receivers with allocate, and burns soup through feed. It then tracks heat and damage and
 * turns into a bare sun at full damage. save and load keep these fields under a "Solar" sub-tag.
 */
package dev.telsaria.solar;

import dev.telsaria.Access;
import dev.telsaria.Config;
import dev.telsaria.FactoryBlock;
import dev.telsaria.FactoryEntity;
import dev.telsaria.TelsaRia;
import dev.telsaria.Liquids;
import dev.telsaria.PipeOptions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public final class SolarState {
    public final FactoryEntity machine;
    /**
     * The loader clamps these to fixed ranges: power 0–4096, heat 0–1000, damage 0–100. carry
     * holds thousandths of an FE (0–999), and credit holds FE already paid for in soup but not yet
     * spent.
     */
    public int power, heat, damage, starvation, starvationSteps, unstable, credit, carry, cursor;
    public boolean dormant;
    public String status = "No miniature sun"; public int released, accepted, faces;
    /**
     * Starts invalid, so a shield releases nothing until its first inspection forms the farm.
     */
    private SolarFarm.Result farm = SolarFarm.Result.invalid("Not inspected");

    public SolarState(FactoryEntity machine) { this.machine = machine; }

    /**
     * Tank 0 is the machine's main tank. Only a compressor reports tank 1, the XP tank, with a
     * fixed capacity of 1000. Fills of XP go to that tank only on a compressor, and drains always
     * come from the main tank.
     */
    public IFluidHandler fluidPort() { return new IFluidHandler() {
        public int getTanks() { return machine.kind == TelsaRia.Kind.COMPRESSOR ? 2 : 1; }
        public FluidStack getFluidInTank(int tank) { return tank == 1 ? machine.xp.getFluid() : machine.fluid.getFluid(); }
        public int getTankCapacity(int tank) { return tank == 1 ? 1000 : machine.fluid.getCapacity(); }
        public boolean isFluidValid(int tank, FluidStack stack) { return tank == 1 ? machine.xp.isFluidValid(0, stack) : machine.fluid.isFluidValid(0, stack); }
        public int fill(FluidStack stack, FluidAction action) {
            return machine.kind == TelsaRia.Kind.COMPRESSOR && stack.getFluid().isSame(Liquids.XP.get())
                    ? machine.xp.fill(stack, action) : machine.fluid.fill(stack, action);
        }
        public FluidStack drain(FluidStack stack, FluidAction action) { return machine.fluid.drain(stack, action); }
        public FluidStack drain(int amount, FluidAction action) { return machine.fluid.drain(amount, action); }
    }; }

    /**
     * Returns whether the machine did work this tick.
     */
    public boolean tick() {
        ServerLevel level = (ServerLevel) machine.getLevel();
        if (machine.kind == TelsaRia.Kind.COMPRESSOR) return compress(level);
        if (machine.kind == TelsaRia.Kind.HARVESTER || machine.kind == TelsaRia.Kind.CONTROL) {
            machine.pushEnergy(); return machine.energy.getEnergyStored() > 0;
        }
        if (machine.kind == TelsaRia.Kind.SUN) { burn(level); return power > 0 && !dormant; }
        if (machine.kind != TelsaRia.Kind.SHIELD) return false;
        // Adding the position's long spreads shields' inspections over the 20-tick cycle, and
        // floorMod keeps negative positions in range.
        if (Math.floorMod(level.getGameTime() + machine.getBlockPos().asLong(), 20) == 0) {
            farm = SolarFarm.inspect(level, machine.getBlockPos()); status = farm.reason();
            faces = farm.visibleFaces(); machine.visualDirty = true;
        }
        // Reset every tick, so the shown values describe only this tick.
        released = accepted = 0;
        if (power == 0 || !farm.formed()) { cool(); return false; }
        boolean soup = farm.controls().stream().anyMatch(p -> level.hasChunkAt(p)
                && level.getBlockEntity(p) instanceof FactoryEntity c && c.fluid.getFluidAmount() > 0);
        // A dormant shield restarts only once any loaded control holds fluid; restarting clears
        // both starvation counters.
        if (dormant && !soup) { status = "Dormant; supply Atomic Soup"; cool(); return false; }
        if (dormant) { dormant = false; starvationSteps = 0; starvation = 0; status = "Fusion restarted"; }
        int signal = farm.controls().stream().mapToInt(level::getBestNeighborSignal).max().orElse(0);
        // Output scales with the strongest redstone signal; fractional FE carries over in thousandths.
        carry += (int) (((long) power * signal * 1000L) / 15L); released = carry / 1000; carry %= 1000;
        // Example: power 10 and signal 7 add 4666, giving released 4 and carry 666. The next tick
        // adds 4666 again to 5332, giving released 5 and carry 332. Signal 0 releases nothing.
        if (released <= 0) { cool(); return false; }
        ArrayList<FactoryEntity> outputs = new ArrayList<>(); ArrayList<Integer> weights = new ArrayList<>(), limits = new ArrayList<>();
        for (SolarFarm.Receiver receiver : farm.receivers()) {
            // One missing, unloaded or wrong-kind receiver voids the cached farm, so nothing is
            // released until the next inspection re-forms it.
            if (!level.hasChunkAt(receiver.pos()) || !(level.getBlockEntity(receiver.pos()) instanceof FactoryEntity entity)
                    || entity.kind != TelsaRia.Kind.HARVESTER && entity.kind != TelsaRia.Kind.CONTROL) {
                farm = SolarFarm.Result.invalid("Solar shell changed"); cool(); return false;
            }
            outputs.add(entity); weights.add(receiver.faces());
            limits.add(Math.min(Config.SOLAR_ABSORPTION.get(), entity.energy.getMaxEnergyStored() - entity.energy.getEnergyStored()));
        }
        // Incrementing cursor every tick rotates which receiver gets the leftover units first.
        int[] granted = allocate(released, weights, limits, cursor++);
        for (int i = 0; i < outputs.size(); i++) accepted += outputs.get(i).energy.receiveEnergy(granted[i], false);
        // Soup is charged for everything released, even FE the receivers refused.
        feed(level, released);
        boolean stored = !outputs.isEmpty() && outputs.stream().allMatch(e -> e.energy.getEnergyStored() >= e.energy.getMaxEnergyStored());
        if (accepted < released && stored) {
            // Heat rises only when every receiver is full and FE was refused. The rise is 1 to 5
            // per tick; for example, released 100 and accepted 40 give 60*5/100 = 3.
            heat = Math.min(1000, heat + Math.max(1, (released - accepted) * 5 / released));
            // Twenty straight overheating ticks at heat 750 or more add 5 damage, so reaching 100
            // takes 400 such ticks. Any cool() resets the streak.
            if (heat >= 750 && ++unstable >= 20) { unstable = 0; damage = Math.min(100, damage + 5); }
        } else cool();
        int heatState = heat >= 750 ? 2 : heat >= 500 ? 1 : 0;
        // Only boundary blocks whose HEAT differs are rewritten, which avoids a block update on
        // every tick.
        for (var pos : farm.boundary()) if (level.hasChunkAt(pos) && level.getBlockState(pos).hasProperty(FactoryBlock.HEAT)
                && level.getBlockState(pos).getValue(FactoryBlock.HEAT) != heatState)
            level.setBlock(pos, level.getBlockState(pos).setValue(FactoryBlock.HEAT, heatState), Block.UPDATE_ALL);
        if (machine.getBlockState().getValue(FactoryBlock.HEAT) != heatState) level.setBlock(machine.getBlockPos(),
                machine.getBlockState().setValue(FactoryBlock.HEAT, heatState), Block.UPDATE_ALL);
        if (damage >= 100) {
            // The shield breaks and leaves the bare sun behind with the same state.
            CompoundTag saved = new CompoundTag(); save(saved);
            // The state was saved before this call because replacing the block removes this block
            // entity; the new sun's entity then loads it.
            level.setBlockAndUpdate(machine.getBlockPos(), TelsaRia.MACHINES.get("miniature_sun").get().defaultBlockState());
            if (level.getBlockEntity(machine.getBlockPos()) instanceof FactoryEntity sun) {
                sun.solar.load(saved); sun.owner = machine.owner; sun.setChanged();
            }
            return false;
        }
        // visualDirty is set about once a second instead of every tick.
        machine.setChanged(); if (level.getGameTime() % 20L == 0L) machine.visualDirty = true;
        return !dormant;
    }

    /**
     * Converts the FE still owed after credit into mB, rounding up, and drains the controls in
     * order until that much is taken. For example, with 100 FE per mB, credit 30 and fe 250: need
     * 220, so 3 mB, giving 330 FE and a new credit of 80.
     */
    private void feed(ServerLevel level, int fe) {
        long need = Math.max(0L, fe - credit);
        int mb = (int) ((need + Config.SOUP_FE_PER_MB.get() - 1L) / Config.SOUP_FE_PER_MB.get());
        int drained = 0;
        for (var pos : farm.controls()) {
            if (drained >= mb) break;
            if (level.getBlockEntity(pos) instanceof FactoryEntity control)
                drained += control.fluid.drain(mb - drained, IFluidHandler.FluidAction.EXECUTE).getAmount();
        }
        long available = credit + ((long) drained * Config.SOUP_FE_PER_MB.get());
        boolean satisfied = available >= fe; credit = (int) Math.max(0L, available - fe);
        // A paid tick lowers starvation by one; shrink steps reset only once starvation is back at
        // zero.
        if (satisfied) { starvation = Math.max(0, starvation - 1); if (starvation == 0) starvationSteps = 0; }
        else if (++starvation >= Config.SOLAR_STARVATION.get()) {
            // Each time starvation reaches the configured limit, power loses a tenth (at least 1),
            // for example 50 to 45, and never drops below 1. Three shrinks, or power 1, make the
            // shield dormant.
            power = Math.max(1, power - Math.max(1, power / 10)); starvation = 0; starvationSteps++;
            if (starvationSteps >= 3 || power <= 1) dormant = true;
            status = dormant ? "Dormant; sun shrank" : "Starving; sun power shrinking"; machine.visualDirty = true;
        }
    }

    /**
     * Each cooling tick sheds 10 heat and breaks the overheating streak.
     */
    private void cool() { heat = Math.max(0, heat - 10); unstable = 0; }
    /**
     * Needs a running machine, a shield item in slot 0, 1000 mB of fluid, shield power under 4096
     * and a passing pay(false). Progress grows by speed(); at 20 it resets to 0, which drops any
     * excess, then pays, drains 1000 mB and adds 1 power.
     */
    private boolean compress(ServerLevel level) {
        if (!machine.running || machine.items.getSlots() < 2) return false;
        ItemStack shield = machine.items.getStackInSlot(0); int value = SolarShieldItem.power(shield);
        if (!(shield.getItem() instanceof SolarShieldItem) || machine.fluid.getFluidAmount() < 1000 || value >= 4096 || !machine.pay(false)) return false;
        machine.progress += machine.speed();
        if (machine.progress >= 20) {
            machine.progress = 0; machine.pay(true); machine.fluid.drain(1000, IFluidHandler.FluidAction.EXECUTE);
            SolarShieldItem.power(shield, value + 1); machine.setChanged();
        }
        return true;
    }

    /**
     * Once a second this spawns flames. With fire on, it makes min(64, 1+power/8) tries within
     * min(16, 2+power/16) blocks across and 2 up or down, and lights only loaded empty blocks the
     * owner may automate. Power 100 gives 13 tries in radius 8.
     */
    private void burn(ServerLevel level) {
        if (power <= 0 || dormant) return; BlockPos sun = machine.getBlockPos();
        if (level.getGameTime() % 20L == 0L) {
            level.sendParticles(ParticleTypes.FLAME, sun.getX() + .5, sun.getY() + .5, sun.getZ() + .5, 4, .2, .2, .2, .01);
            if (Config.SUN_FIRE.get()) {
                for (int i = 0; i < Math.min(64, 1 + power / 8); i++) {
                    int radius = Math.min(16, 2 + power / 16);
                    BlockPos pos = sun.offset(level.random.nextInt(radius * 2 + 1) - radius, level.random.nextInt(5) - 2,
                            level.random.nextInt(radius * 2 + 1) - radius);
                    if (level.hasChunkAt(pos) && level.isEmptyBlock(pos) && Access.automation(machine.owner, level, sun, pos)) {
                        BlockState fire = BaseFireBlock.getState(level, pos);
                        if (fire.canSurvive(level, pos)) level.setBlockAndUpdate(pos, fire);
                    }
                }
            }
        }
        // Every 100th tick at power 64 or more, strength is min(32, 4+sqrt(power)/2), so power 256
        // gives 12. If the hazard is not ready, unstable stays at 99 and it retries next tick.
        if (power >= 64 && Config.SUN_EXPLOSIONS.get() && ++unstable >= 100) {
            float strength = (float) Math.min(32.0, 4.0 + Math.sqrt(power) * .5);
            if (SolarHazards.ready(machine, strength)) SolarHazards.explode(machine, strength); else unstable = 99;
        }
    }

    // Splits total by weight within each limit; leftover units go round-robin starting at cursor.
    public static int[] allocate(int total, List<Integer> weights, List<Integer> limits, int cursor) {
        // Example: total 10, weights [1,2], limits [100,3], cursor 0. Round 0 gives 3 and 3 by
        // weight, then one round-robin unit goes to index 0 (index 1 is full), leaving 3. Round 1
        // gives those 3 to index 0, for a result of [7,3]. Units with no free limit are left out,
        // and a negative total counts as 0.
        int size = weights.size(); int[] granted = new int[size]; int left = Math.max(0, total);
        for (int round = 0; round <= size && left > 0; round++) {
            long weight = 0; for (int i = 0; i < size; i++) if (granted[i] < limits.get(i)) weight += weights.get(i);
            if (weight == 0) break;
            int basis = left, changed = 0;
            for (int i = 0; i < size; i++) if (granted[i] < limits.get(i)) {
                // The long product keeps basis times weight from overflowing an int.
                int delta = (int) Math.min(limits.get(i) - granted[i], (long) basis * weights.get(i) / weight);
                granted[i] += delta; changed += delta;
            }
            left -= changed;
            for (int i = 0; left > 0 && i < size; i++) {
                int index = Math.floorMod(cursor + i, size);
                if (granted[index] < limits.get(index)) { granted[index]++; left--; changed++; }
            }
            // Stops once a round can place nothing more.
            if (changed == 0) break;
        }
        return granted;
    }

    public void save(CompoundTag root) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("Power", power); tag.putInt("Heat", heat); tag.putInt("Damage", damage);
        tag.putInt("Starvation", starvation); tag.putInt("StarvationSteps", starvationSteps); tag.putInt("Credit", credit);
        tag.putInt("Carry", carry); tag.putBoolean("Dormant", dormant); tag.putString("Status", status);
        tag.putInt("Released", released); tag.putInt("Accepted", accepted); tag.putInt("Faces", faces);
        root.put("Solar", tag);
    }
    /**
     * Clamps every field to a range so a bad or edited tag cannot break the tick. credit stays
     * below one mB's worth of FE, and missing keys read as 0 or false.
     */
    public void load(CompoundTag root) {
        CompoundTag tag = root.getCompound("Solar");
        power = PipeOptions.clamp(tag.getInt("Power"), 0, 4096);
        heat = PipeOptions.clamp(tag.getInt("Heat"), 0, 1000);
        damage = PipeOptions.clamp(tag.getInt("Damage"), 0, 100);
        starvation = Math.max(0, tag.getInt("Starvation")); starvationSteps = Math.max(0, tag.getInt("StarvationSteps"));
        credit = PipeOptions.clamp(tag.getInt("Credit"), 0, Config.SOUP_FE_PER_MB.get() - 1);
        carry = PipeOptions.clamp(tag.getInt("Carry"), 0, 999); dormant = tag.getBoolean("Dormant"); status = tag.getString("Status");
        released = Math.max(0, tag.getInt("Released")); accepted = Math.max(0, tag.getInt("Accepted")); faces = Math.max(0, tag.getInt("Faces"));
    }
}
