/*
 * Runs a queue of at most eight production jobs for one factory machine. request plans a job from
 * the pattern cards and a snapshot of connected storage, then moves the reserved items out of
 * storage into the job's escrow. tick works only on the head job. A step is either a 3x3 crafting
 * recipe made from escrow, or a dispatch of inputs to an external machine whose outputs are
 * collected later under a server-wide lease on that machine. A finished job, or one cancelled
 * before dispatch, returns its escrow to storage and leaves the queue. Status text is kept on both
 * the job and the crafter.
 */
package dev.telsaria.crafting;

import com.mojang.authlib.GameProfile;

import dev.telsaria.Access;
import dev.telsaria.ConnectedStorage;
import dev.telsaria.FactoryEntity;
import dev.telsaria.PipeNetwork;
import dev.telsaria.PlayerMirrors;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.GameRules;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.wrapper.RangedWrapper;

public final class CrafterState {
    public final FactoryEntity machine;
    public final List<ProductionJob> jobs = new ArrayList<>();
    /**
     * Last message shown for the crafter. set and returnItems overwrite it as the head job
     * changes.
     */
    public String status = "Idle";

    public CrafterState(FactoryEntity machine) { this.machine = machine; }

    /**
     * Scans at most the first 18 slots of the machine's handler. Stacks are added exactly as
     * getStackInSlot returns them; this method does not copy them.
     */
    public List<ItemStack> cards() {
        ArrayList<ItemStack> list = new ArrayList<>();
        for (int n = 0; n < Math.min(18, machine.items.getSlots()); n++)
            if (machine.items.getStackInSlot(n).getItem() instanceof PatternItem) list.add(machine.items.getStackInSlot(n));
        return list;
    }

    /**
     * Addresses one slot of one connected container.
     */
    private record Source(Container container, int slot) {}

    /**
     * Lists every slot of each endpoint that has a container, in endpoint and slot order, and
     * stops adding at 4096 entries. request relies on this order: index n means the same slot in
     * the sources, in the stock snapshot and in plan.reserved().
     */
    private List<Source> sources(ServerPlayer player) {
        ArrayList<Source> list = new ArrayList<>();
        for (ConnectedStorage.Endpoint endpoint : ConnectedStorage.find(machine.getLevel(), machine.getBlockPos(), machine.tier, player)) {
            if (endpoint.container() != null) for (int n = 0; n < endpoint.container().getContainerSize() && list.size() < 4096; n++) list.add(new Source(endpoint.container(), n));
        }
        return list;
    }

    /**
     * Returns true only when a job was queued with all its reservations taken from storage. Every
     * refusal leaves a reason in status.
     */
    public boolean request(ServerPlayer player, ItemStack result, int count) {
        if (jobs.size() >= 8 || !Access.mayUse(player, (ServerLevel) machine.getLevel(), machine.getBlockPos())) {
            status = "Queue full or access denied"; return false;
        }
        List<Source> sources = sources(player);
        // Copies are taken so the plan cannot change the real stacks. The same list is later
        // compared against live storage.
        List<ItemStack> stock = sources.stream().map(s -> s.container.getItem(s.slot).copy()).toList();
        ProductionPlan.Result plan = ProductionPlan.plan((ServerLevel) machine.getLevel(), cards(), stock, result, count);
        // Set even on success; the queued message below replaces it.
        status = plan.error();
        if (!plan.ready()) return false;
        // Applies only when limited crafting is on. A step with a recipe id blocks the request if
        // that id is unknown (orElse(true)) or missing from the player's recipe book. Steps with
        // an empty id skip the check.
        if (player.level().getGameRules().getBoolean(GameRules.RULE_LIMITED_CRAFTING) && plan.steps().stream().anyMatch(step -> !step.recipe().isEmpty() && player.server.getRecipeManager().byKey(ResourceLocation.parse(step.recipe())).map(h -> !player.getRecipeBook().contains(h)).orElse(true))) {
            status = "Recipe not unlocked"; return false;
        }
        // The plan was made from a snapshot; refuse if storage moved in the meantime
        for (int n = 0; n < sources.size(); n++) if (!ItemStack.matches(stock.get(n), sources.get(n).container.getItem(sources.get(n).slot))) { status = "Storage changed; retry"; return false; }
        ProductionJob job = new ProductionJob(); job.requested = result.copyWithCount(count); job.owner = player.getUUID(); job.steps.addAll(plan.steps());
        for (int n = 0; n < sources.size(); n++) {
            ItemStack reserved = plan.reserved().get(n);
            if (!reserved.isEmpty()) {
                Source source = sources.get(n);
                // removeItem may return less than requested, or a different stack, if the
                // container changed after the check above.
                ItemStack removed = source.container.removeItem(source.slot, reserved.getCount());
                // A mismatch still puts whatever was removed into escrow, along with earlier
                // removals. The job is then queued as cancelled, so tick's return path gives the
                // items back instead of losing them.
                if (!ItemStack.matches(removed, reserved)) { job.add(removed); job.cancelled = true; job.status = "Reservation changed; returning escrow"; jobs.add(job); machine.sync(); return false; }
                job.add(removed);
                source.container.setChanged();
            }
        }
        jobs.add(job); status = "Queued " + count + " " + result.getHoverName().getString(); machine.sync(); return true;
    }

    /**
     * Flags only the head job. tick honours the flag only if the job has not yet dispatched to an
     * external machine.
     */
    public void cancel() { if (!jobs.isEmpty()) { jobs.getFirst().cancelled = true; machine.sync(); } }

    public void tick() { tick(null); }

    /**
     * testOwner is used as the owner only when its UUID matches the job owner; otherwise the owner
     * is looked up among online players.
     */
    public void tick(ServerPlayer testOwner) {
        if (jobs.isEmpty() || !machine.running) return;
        ServerLevel level = (ServerLevel) machine.getLevel();
        // Work every 8 ticks, staggered by position
        if (Math.floorMod(level.getGameTime() + machine.getBlockPos().asLong(), 8) != 0) return;
        ProductionJob job = jobs.getFirst();
        ServerPlayer owner = testOwner != null && testOwner.getUUID().equals(job.owner) ? testOwner : job.owner == null ? null : level.getServer().getPlayerList().getPlayer(job.owner);
        // An offline owner who is authorised in PlayerMirrors is represented by a fake player with
        // the same UUID, so access and storage checks still run as that owner.
        if (owner == null && job.owner != null && PlayerMirrors.get(level.getServer()).authorisedOffline(job.owner)) owner = FakePlayerFactory.get(level, new GameProfile(job.owner, "FactoryMirror"));
        if (owner == null) { set(job, "Owner offline"); return; }
        if (!Access.mayUse(owner, level, machine.getBlockPos())) { set(job, "Access denied"); return; }
        // A cancelled job that already dispatched keeps going through processing until its outputs
        // are collected.
        if ((job.cancelled && !job.dispatched) || job.step >= job.steps.size()) { returnItems(job, owner); return; }
        ProductionPlan.Step step = job.steps.get(job.step); Pattern pattern = Pattern.read(step.card(), level.registryAccess());
        if (pattern.manual) { processing(job, step, pattern, owner); return; }
        // pay(false) is only a check. The charge, pay(true), happens after every validation has
        // passed, so a failed step costs nothing.
        if (!machine.pay(false)) { set(job, "Needs XP and electricity"); return; }
        RecipeHolder<?> holder = level.getRecipeManager().byKey(ResourceLocation.tryParse(step.recipe())).orElse(null);
        if (!(holder != null && holder.value() instanceof CraftingRecipe)) { set(job, "Recipe unavailable; cancel to recover ingredients"); return; }
        CraftingRecipe recipe = (CraftingRecipe) holder.value();
        CraftingInput input = CraftingInput.of(3, 3, step.input());
        // The recipe is re-matched against the stored inputs. Escrow must still hold them, because
        // escrow can be altered between ticks.
        if (!recipe.matches(input, level) || !hasInputs(job, step.input())) { set(job, "Reserved recipe inputs invalid"); return; }
        ItemStack result = recipe.assemble(input, level.registryAccess());
        if (result.isEmpty()) { set(job, "Recipe output invalid"); return; }
        machine.pay(true);
        // Inputs leave escrow, and the result plus any container remainders join it. The final
        // output therefore reaches storage through returnItems.
        consumeInputs(job, step.input()); job.add(result);
        for (ItemStack rest : recipe.getRemainingItems(input)) job.add(rest.copy());
        job.step++; set(job, "Crafted " + result.getHoverName().getString());
    }

    /**
     * Consumes from a copy of escrow so that repeated ingredients add up. Example: two grid slots
     * each needing 1 iron need 2 iron in total; one iron in escrow fails at the second slot.
     */
    private static boolean hasInputs(ProductionJob job, List<ItemStack> input) {
        ProductionJob copy = new ProductionJob();
        for (ItemStack stack : job.escrow) copy.escrow.add(stack.copy());
        for (ItemStack sample : input) if (!sample.isEmpty()) { if (!copy.contains(sample, sample.getCount())) return false; copy.consume(sample, sample.getCount()); }
        return true;
    }

    private static void consumeInputs(ProductionJob job, List<ItemStack> input) {
        for (ItemStack sample : input) if (!sample.isEmpty()) job.consume(sample, sample.getCount());
    }

    /**
     * Pours each escrow stack into every slot it may go into, across all of the owner's connected
     * storage.
     */
    private void returnItems(ProductionJob job, ServerPlayer owner) {
        for (Source source : sources(owner)) for (ItemStack stack : job.escrow) {
            if (stack.isEmpty() || !source.container.canPlaceItem(source.slot, stack)) continue;
            ItemStack current = source.container.getItem(source.slot);
            if (current.isEmpty() ? false : !ItemStack.isSameItemSameComponents(current, stack)) continue;
            // Room is the slot limit minus the current count, capped by the stack size. Example:
            // limit 64, current 60, stack 10 gives n = 4, and 6 stay in escrow for later slots.
            int n = Math.max(0, Math.min(stack.getCount(), ConnectedStorage.slotLimit(source.container, source.slot, stack) - current.getCount()));
            if (n > 0) {
                source.container.setItem(source.slot, stack.copyWithCount(current.getCount() + n));
                stack.shrink(n);
                source.container.setChanged();
            }
        }
        job.escrow.removeIf(ItemStack::isEmpty);
        // The job leaves the queue only once escrow is fully empty. Otherwise it stays at the head
        // and retries on the next working tick.
        if (job.escrow.isEmpty()) { release(job); jobs.removeFirst(); status = job.cancelled ? "Cancelled; escrow returned" : "Complete"; machine.sync(); }
        else set(job, "Output storage full; escrow retained");
    }

    /**
     * Runs in two phases across ticks: first dispatch, which moves inputs into the machine, then
     * collection, which pulls the expected outputs back into escrow.
     */
    private void processing(ProductionJob job, ProductionPlan.Step step, Pattern pattern, ServerPlayer owner) {
        ServerLevel level = (ServerLevel) machine.getLevel();
        // The target must sit in this dimension, in a loaded chunk, with the block id recorded on
        // the card, and be reachable through PipeNetwork.
        if (pattern.machine == null || !pattern.dimension.equals(level.dimension().location().toString()) || !level.hasChunkAt(pattern.machine) ||
                !BuiltInRegistries.BLOCK.getKey(level.getBlockState(pattern.machine).getBlock()).toString().equals(pattern.block) ||
                !PipeNetwork.connected(level, machine.getBlockPos(), pattern.machine)) { set(job, "Processing machine disconnected or replaced"); return; }
        if (!Access.automation(owner.getUUID(), level, machine.getBlockPos(), pattern.machine)) { set(job, "Machine access denied"); return; }
        GlobalPos key = GlobalPos.of(level.dimension(), pattern.machine);
        MachineLeases leases = MachineLeases.get(level.getServer());
        // A lease held by a different job id blocks this one. A lease held by this job, or no
        // lease, lets it proceed.
        UUID leased = leases.owner(key); if (leased != null && !leased.equals(job.id)) { set(job, "Machine busy with another job"); return; }
        IItemHandler input = level.getCapability(Capabilities.ItemHandler.BLOCK, pattern.machine, pattern.inputSide);
        IItemHandler output = level.getCapability(Capabilities.ItemHandler.BLOCK, pattern.machine, pattern.outputSide);
        if (input == null || output == null) { set(job, "Machine input full or wrong face"); return; }
        if (!job.dispatched) {
            if (!hasInputs(job, step.input())) { set(job, "Reserved processing inputs invalid"); return; }
            // Dispatch is refused while the output already holds extractable items matching an
            // expected output. Collection counts matching items, so it could not tell old stock
            // from new.
            for (ItemStack expected : pattern.outputs) if (!expected.isEmpty()) for (int n = 0; n < output.getSlots(); n++) if (ItemStack.isSameItemSameComponents(output.getStackInSlot(n), expected) && output.extractItem(n, 1, true).getCount() > 0) { set(job, "Clear existing machine outputs before dispatch"); return; }
            // Dry run on a copy of the machine's input slots, honouring the machine's own insert rules
            ItemStackHandler simulation = new ItemStackHandler(input.getSlots());
            // The simulation copies the current input slots, so the dry run sees how full the
            // machine already is.
            for (int n = 0; n < input.getSlots(); n++) simulation.setStackInSlot(n, input.getStackInSlot(n).copy());
            // The wrapper passes a stack back unchanged if the real handler rejects it, either
            // through isItemValid or through a simulated insert that accepts nothing. Slot rules
            // then match the machine's own.
            RangedWrapper wrapper = new RangedWrapper(simulation, 0, simulation.getSlots()) { @Override public ItemStack insertItem(int slot, ItemStack stack, boolean sim) { if (!input.isItemValid(slot, stack) || input.insertItem(slot, stack, true).getCount() == stack.getCount()) return stack; return super.insertItem(slot, stack, sim); } };
            // Every input sample must fit completely in the dry run before anything real is
            // inserted.
            for (ItemStack sample : step.input()) if (!sample.isEmpty() && !ItemHandlerHelper.insertItemStacked(wrapper, sample.copy(), false).isEmpty()) { set(job, "Machine input full or wrong face"); return; }
            if (!machine.pay(false)) { set(job, "Needs XP and electricity"); return; }
            // The lease is taken before the real insert, so other jobs see the machine as busy
            // from this point.
            leases.claim(key, job.id); boolean inserted = false;
            // Whatever did go in is consumed from escrow. A partial insert stops here with
            // dispatched still false, and the items already in the machine are no longer in
            // escrow.
            for (ItemStack sample : step.input()) if (!sample.isEmpty()) { ItemStack rest = ItemHandlerHelper.insertItemStacked(input, sample.copy(), false); int n = sample.getCount() - rest.getCount(); if (n > 0) { job.consume(sample, n); inserted = true; } if (n != sample.getCount()) { job.dispatched = false; set(job, "Machine rejected dispatch; cancel after recovering its contents"); return; } }
            machine.pay(true);
            job.dispatched = true; set(job, "Waiting for processing output"); return;
        }
        // Claiming again on each collection tick keeps the lease tied to this job.
        leases.claim(key, job.id); List<ItemStack> expectedOutputs = aggregate(pattern.outputs);
        // First pass only simulates extraction. Each merged output needs its expected count minus
        // what was already collected. Example: expected 4 with 1 collected needs 3 available.
        for (ItemStack expected : expectedOutputs) { if (expected.isEmpty()) continue; int available = 0; for (int n = 0; n < output.getSlots(); n++) if (ItemStack.isSameItemSameComponents(expected, output.getStackInSlot(n))) available += output.extractItem(n, expected.getCount(), true).getCount(); if (available < expected.getCount() - job.collected(expected)) { set(job, "Waiting for processing output"); return; } }
        // Collected amounts are recorded, so a shortfall here keeps partial progress and later
        // ticks ask only for the remainder.
        for (ItemStack expected : expectedOutputs) { if (expected.isEmpty()) continue; int remaining = expected.getCount() - job.collected(expected); for (int n = 0; n < output.getSlots() && remaining > 0; n++) if (ItemStack.isSameItemSameComponents(expected, output.getStackInSlot(n))) { ItemStack actual = output.extractItem(n, remaining, false); remaining -= actual.getCount(); job.recordCollected(actual); job.add(actual); } if (remaining > 0) { set(job, "Machine output changed; escrow retained"); return; } }
        leases.release(key, job.id); job.dispatched = false; job.collected.clear(); job.step++; set(job, "Processing complete");
    }

    /**
     * Merges output stacks that share item and components. Example: 2 dust in Out0 and 1 dust in
     * Out3 become one stack of 3. Copies are added so grow never alters the pattern's own stacks.
     */
    private static List<ItemStack> aggregate(List<ItemStack> items) {
        ArrayList<ItemStack> list = new ArrayList<>();
        for (ItemStack item : items) {
            if (item.isEmpty()) continue;
            Optional<ItemStack> found = list.stream().filter(s -> ItemStack.isSameItemSameComponents(s, item)).findFirst();
            if (found.isPresent()) found.get().grow(item.getCount());
            else list.add(item.copy());
        }
        return list;
    }

    /**
     * Drops every lease this job holds, at any position.
     */
    private void release(ProductionJob job) { if (machine.getLevel() instanceof ServerLevel level) MachineLeases.get(level.getServer()).release(job.id); }
    /**
     * setChanged runs every time, but sync only when the message differs from either the job's or
     * the crafter's current status.
     */
    private void set(ProductionJob job, String message) { boolean changed = !message.equals(job.status) || !message.equals(status); status = message; job.status = message; machine.setChanged(); if (changed) machine.sync(); }

    public void save(CompoundTag tag, HolderLookup.Provider lookup) {
        ListTag list = new ListTag(); for (ProductionJob job : jobs) list.add(job.save(lookup)); tag.put("ProductionJobs", list); tag.putString("ProductionStatus", status);
    }

    public void load(CompoundTag tag, HolderLookup.Provider lookup) {
        jobs.clear(); ListTag list = tag.getList("ProductionJobs", Tag.TAG_COMPOUND);
        // At most the first eight saved jobs are restored, matching the queue limit in request.
        for (int n = 0; n < Math.min(8, list.size()); n++) jobs.add(ProductionJob.load(list.getCompound(n), lookup)); status = tag.getString("ProductionStatus");
    }
}
