/*
 * Finds which transport pipes form one network and moves items, fluids and energy across it. A
 * breadth-first walk over pipe neighbours, with wireless fittings jumping to their destination,
 * builds each network. The result is cached per level and start position until the cache is older
 * than the configured tick count or is invalidated. Each pipe's tick gathers every depositing
 * fitting in its network, orders them by round-robin cursor and priority, and hands them to the
 * item, fluid and energy movers. Anything that won't fit is kept in the pipe's pending item, fluid
 * or energy. That leftover goes out to the next suitable target before any new extraction.
 */
package dev.telsaria;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/** Which transport pipes join which, cached per level for {@code topology_cache_ticks} or until fittings change. */
public final class PipeNetwork {
    /**
     * Game time when the cache was built, and the networks found since, keyed by the start
     * position that was searched.
     */
    private record Cache(long time, Map<BlockPos, Set<BlockPos>> networks) {}
    /**
     * Weak keys let an unloaded level's cache be collected along with the level.
     */
    private static final Map<Level, Cache> CACHE = new WeakHashMap<>();

    /**
     * A position counts as a pipe only if it holds a FactoryEntity whose kind is PIPE.
     */
    static boolean pipe(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof FactoryEntity entity && entity.kind == TelsaRia.Kind.PIPE;
    }

    /** The pipes joined to this one, itself included, searched up to {@code route_limit} pipes. */
    public static synchronized Set<BlockPos> network(Level level, BlockPos start) {
        Cache cache = CACHE.get(level);
        // The whole cache for the level is replaced once its age reaches the configured tick
        // count, so stale networks are dropped all together.
        if (cache == null || level.getGameTime() - cache.time >= Config.PIPE_CACHE_TICKS.get()) CACHE.put(level, cache = new Cache(level.getGameTime(), new HashMap<>()));
        // Each start position has its own entry, so the same network can be cached several times
        // under different pipes. Later calls in the window get the same set instance back.
        Set<BlockPos> found = cache.networks.get(start);
        if (found != null) return found;
        found = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // A start that is not a pipe leaves the queue empty, and an empty set is cached for it.
        if (pipe(level, start)) queue.add(start.immutable());
        found.addAll(queue);
        while (!queue.isEmpty()) {
            BlockPos pos = queue.removeFirst();
            // Only positions that passed the pipe check are queued, so this cast always finds a
            // FactoryEntity.
            FactoryEntity entity = (FactoryEntity) level.getBlockEntity(pos);
            for (Direction side : Direction.values()) {
                BlockPos next = pos.relative(side);
                // A wireless link on this face reaches its target pipe instead.
                ItemStack fitting = entity.pipe.fittings[side.ordinal()];
                // The destination may be null, and then that face adds nothing. Wireless links are
                // followed only on the server.
                if (fitting.getItem() instanceof WirelessPipeItem && level instanceof ServerLevel server) next = WirelessPipeItem.destination(server, entity, fitting);
                // The size check keeps the network at the route limit: a limit of 64 stops adding
                // pipes once 64 are found. The loaded-chunk check keeps the walk from loading
                // chunks.
                if (next != null && found.size() < Config.PIPE_ROUTE_LIMIT.get() && level.hasChunkAt(next) && !found.contains(next) && pipe(level, next)) { found.add(next); queue.add(next); }
            }
        }
        cache.networks.put(start.immutable(), found);
        return found;
    }

    /**
     * Clears every cached network of the level at once, so the next lookup walks the pipes again.
     */
    public static synchronized void invalidate(Level level) { CACHE.remove(level); }

    /** Whether a fitting on this side has work: the neighbour, no pipe, holds items, fluid or energy. */
    public static boolean endpoint(Level level, BlockPos pipe, Direction side) {
        BlockPos target = pipe.relative(side);
        Direction face = side.getOpposite();
        // The capability is asked for on the neighbour's face that looks back at the pipe. Any one
        // of items, fluid or energy is enough.
        return !pipe(level, target) && (level.getCapability(Capabilities.ItemHandler.BLOCK, target, face) != null
                || level.getCapability(Capabilities.FluidHandler.BLOCK, target, face) != null || level.getCapability(Capabilities.EnergyStorage.BLOCK, target, face) != null);
    }

    /** Whether the source pipe's network still has a depositor facing the target's face. */
    public static boolean batchReachable(ServerLevel level, FactoryEntity source, BlockPos target, Direction face) {
        // Walks the source's current network for a depositing pipe that sits on the target's given
        // face, on the side that points back at the target. For example, if face is UP, the pipe
        // must be directly above the target and deposit downward.
        for (BlockPos pos : network(level, source.getBlockPos()))
            if (level.getBlockEntity(pos) instanceof FactoryEntity pipe && pos.relative(face.getOpposite()).equals(target) && pipe.pipe.depositing(face.getOpposite())) return true;
        return false;
    }

    /** Whether both blocks touch pipes of one network. */
    public static boolean connected(ServerLevel level, BlockPos from, BlockPos to) {
        // Each neighbour of from is tried as a network start; non-pipe neighbours give empty sets.
        // The first neighbour of to found in any of them answers true.
        for (Direction side : Direction.values()) {
            Set<BlockPos> network = network(level, from.relative(side));
            for (Direction other : Direction.values()) if (network.contains(to.relative(other))) return true;
        }
        return false;
    }

    /** A depositor fitting: its pipe and side, the block it feeds and its options. */
    private record Target(FactoryEntity pipe, Direction side, BlockPos pos, PipeOptions options) {}

    /** The pipe's transfers this tick: each extractor, every {@code operation_ticks} of its tier, moves what it handles to the network's depositors; true when something moved. */
    public static boolean tick(ServerLevel level, FactoryEntity pipe) {
        boolean moved = false;
        for (Direction side : Direction.values()) {
            // The side works at the lower of the pipe's tier and the fitting's tier. A negative
            // result skips the side.
            int tier = Math.min(pipe.tier, pipe.pipe.tier(side));
            // Game time modulo the tier's interval spaces out operations. With an interval of 20,
            // the side acts only on ticks 0, 20, 40 and so on.
            if (tier < 0 || level.getGameTime() % Config.PIPE_INTERVALS.get(tier).get() != 0) continue;
            PipeOptions options = pipe.pipe.options(side);
            BlockPos source = pipe.getBlockPos().relative(side);
            if (!options.enabled(level, pipe.getBlockPos())) continue;
            // Depositing sides never extract; at tier 3 they may request crafts instead.
            if (pipe.pipe.depositing(side)) {
                if (tier == 3 && options.craftMissing) craftMissing(level, pipe, side, options);
                continue;
            }
            if (!Access.automation(pipe.pipe.owner, level, pipe.getBlockPos(), source)) continue;
            List<Target> targets = new ArrayList<>();
            for (BlockPos pos : network(level, pipe.getBlockPos()))
                if (level.getBlockEntity(pos) instanceof FactoryEntity other) for (Direction face : Direction.values()) {
                    BlockPos target = pos.relative(face);
                    // A fitting whose target is this side's own source is skipped, so items are
                    // not fed back where they came from.
                    if (!other.pipe.depositing(face) || target.equals(source)) continue;
                    PipeOptions wanted = other.pipe.options(face);
                    if (wanted.enabled(level, pos) && Access.automation(other.pipe.owner, level, pos, target)) targets.add(new Target(other, face, target, wanted));
                }
            // Unary minus binds before %, so the distance is zero or negative and rotates the list
            // left. For example, with cursor 5 and 3 targets, -5 % 3 = -2, and the third target
            // moves to the front.
            if (options.roundRobin && !targets.isEmpty()) Collections.rotate(targets, -pipe.pipe.destinationCursor[side.ordinal()] % targets.size());
            // List.sort is stable, so among targets of equal priority the rotated order is kept.
            // Higher priority goes first.
            targets.sort(Comparator.comparingInt(target -> -target.options.priority));
            // Non-short-circuit |= lets items, fluids and energy each get their turn in the same
            // tick. The cursor advances only when something moved, so round robin rotates on
            // successful operations.
            boolean step = options.handles(1) && items(level, pipe, side, source, targets, tier, options);
            step |= options.handles(2) && fluids(level, pipe, side, source, targets, tier);
            step |= options.handles(3) && energy(level, pipe, side, source, targets, tier);
            if (step) pipe.pipe.destinationCursor[side.ordinal()]++;
            moved |= step;
        }
        return moved;
    }

    private static boolean items(ServerLevel level, FactoryEntity pipe, Direction from, BlockPos source, List<Target> targets, int tier, PipeOptions options) {
        PipeState state = pipe.pipe;
        // The source is asked through its face that looks at the pipe. A null handler on either
        // end skips that target.
        IItemHandler input = level.getCapability(Capabilities.ItemHandler.BLOCK, source, from.getOpposite());
        // The per-tier item budget is shared across all targets in this operation.
        int budget = Config.PIPE_ITEMS.get(tier).get();
        boolean moved = false;
        for (Target target : targets) {
            IItemHandler output = target.options.handles(1) ? level.getCapability(Capabilities.ItemHandler.BLOCK, target.pos, target.side.getOpposite()) : null;
            int mode = target.options.mode(target.pipe.pipe.tier(target.side));
            if (output == null || input == null) continue;
            // Items left over from an earlier transfer go to this target first, and no new
            // extraction happens with this target in the same pass.
            if (!state.pendingItem.isEmpty()) { state.pendingItem = ItemHandlerHelper.insertItemStacked(output, state.pendingItem, false); continue; }
            if (mode == 2) {
                // Mode 2 hands the work to a batch reservation. The first successful reservation
                // ends the operation, and nothing is reserved while a batch is still pending.
                if (state.pendingBatch.isEmpty() && BatchTransfer.reserve(level, pipe, from, target.pipe, target.side)) return true;
                continue;
            }
            for (int n = 0; n < input.getSlots() && budget > 0 && state.pendingItem.isEmpty(); n++) {
                // The scan starts at the slot that last moved something and wraps around. With 9
                // slots, cursor 7 and n = 3, the slot checked is 1.
                int slot = (state.slotCursor[from.ordinal()] + n) % input.getSlots();
                ItemStack sample = input.getStackInSlot(slot).copyWithCount(1);
                // A one-item copy is checked against both the extracting fitting's filter and the
                // depositor's filter, each using its own exact setting.
                if (sample.isEmpty() || !PipeFilterItem.allows(state.filters[from.ordinal()], sample, options.exact, level.registryAccess())
                        || !PipeFilterItem.allows(target.pipe.pipe.filters[target.side.ordinal()], sample, target.options.exact, level.registryAccess())) continue;
                // Mode 1 stocks only up to the depositor's template amount, so the request is the
                // smaller of the budget and the room left.
                Transfer.Result result = Transfer.items(input, slot, output, mode == 1 ? Math.min(budget, room(output, sample, target)) : budget);
                state.pendingItem = result.remainder();
                if (result.moved() == 0) continue;
                budget -= result.moved();
                // Storing the slot that moved lets the next operation resume from it instead of
                // from slot 0.
                state.slotCursor[from.ordinal()] = slot;
                state.visual(sample, FluidStack.EMPTY, from.getOpposite());
                moved = true;
            }
        }
        return moved;
    }

    /** How many of the sample a stocking depositor still lets in: its template's amount less what the target holds. */
    private static int room(IItemHandler output, ItemStack sample, Target target) {
        // Only the first template that matches the sample counts. For example, amount 64 with 40
        // already held leaves room for 24. No matching template gives 0, so nothing moves.
        for (int i = 0; i < PipeOptions.SLOTS; i++)
            if (target.options.matches(target.options.templates[i], sample, target.pipe.pipe.tier(target.side)))
                return Math.max(0, target.options.amounts[i] - held(output, target.options.templates[i], target.options, target.pipe.pipe.tier(target.side)));
        return 0;
    }

    private static int held(IItemHandler output, ItemStack template, PipeOptions options, int tier) {
        int held = 0;
        // Adds up the counts of every matching stack across all of the handler's slots.
        for (int slot = 0; slot < output.getSlots(); slot++) if (options.matches(template, output.getStackInSlot(slot), tier)) held += output.getStackInSlot(slot).getCount();
        return held;
    }

    /** A tier 3 stocking depositor asks an autocrafter beside its network for what neither its target nor the autocrafter's storage holds, one job per item. */
    private static void craftMissing(ServerLevel level, FactoryEntity pipe, Direction side, PipeOptions options) {
        IItemHandler output = level.getCapability(Capabilities.ItemHandler.BLOCK, pipe.getBlockPos().relative(side), side.getOpposite());
        // The owner has to be found in the server's player list. If the owner is absent or
        // unknown, nothing is requested.
        ServerPlayer owner = pipe.pipe.owner == null ? null : level.getServer().getPlayerList().getPlayer(pipe.pipe.owner);
        // Requests are made only when the depositor works in mode 1 at tier 3.
        if (output == null || owner == null || options.mode(3) != 1) return;
        // The first autocrafter found next to any pipe of the network is used, and the method
        // returns after handling it.
        for (BlockPos pos : network(level, pipe.getBlockPos())) for (Direction face : Direction.values())
            if (level.getBlockEntity(pos.relative(face)) instanceof FactoryEntity crafter && crafter.kind == TelsaRia.Kind.AUTOCRAFTER) {
                List<ConnectedStorage.Endpoint> storages = ConnectedStorage.find(level, crafter.getBlockPos(), crafter.tier, owner);
                for (int i = 0; i < PipeOptions.SLOTS; i++) {
                    ItemStack template = options.templates[i];
                    if (template.isEmpty()) continue;
                    // What is missing is the template amount less what the target holds and what
                    // the crafter's connected storages hold. For example, 64 wanted, 20 in the
                    // target and 30 in storage leaves 14 to request.
                    int missing = options.amounts[i] - held(output, template, options, 3);
                    for (ConnectedStorage.Endpoint storage : storages)
                        if (storage.container() != null) for (int slot = 0; slot < storage.container().getContainerSize(); slot++)
                            if (options.matches(template, storage.container().getItem(slot), 3)) missing -= storage.container().getItem(slot).getCount();
                    // An existing job for the same item blocks a new request, so each item has at
                    // most one queued job.
                    if (missing > 0 && crafter.crafting.jobs.stream().noneMatch(job -> ItemStack.isSameItem(job.requested, template)))
                        crafter.crafting.request(owner, template, missing);
                }
                return;
            }
    }

    private static boolean fluids(ServerLevel level, FactoryEntity pipe, Direction from, BlockPos source, List<Target> targets, int tier) {
        PipeState state = pipe.pipe;
        IFluidHandler input = level.getCapability(Capabilities.FluidHandler.BLOCK, source, from.getOpposite());
        for (Target target : targets) {
            IFluidHandler output = target.options.handles(2) ? level.getCapability(Capabilities.FluidHandler.BLOCK, target.pos, target.side.getOpposite()) : null;
            if (output == null || input == null) continue;
            if (!state.pendingFluid.isEmpty()) { state.pendingFluid.shrink(output.fill(state.pendingFluid, IFluidHandler.FluidAction.EXECUTE)); continue; }
            // A simulated drain and fill find how much both sides agree on before anything moves.
            // Only that amount is then drained for real.
            FluidStack offer = input.drain(Config.PIPE_FLUIDS.get(tier).get(), IFluidHandler.FluidAction.SIMULATE);
            int accepted = offer.isEmpty() ? 0 : output.fill(offer, IFluidHandler.FluidAction.SIMULATE);
            if (accepted <= 0) continue;
            FluidStack drained = input.drain(new FluidStack(offer.getFluid(), accepted), IFluidHandler.FluidAction.EXECUTE);
            // Whatever the real fill turns down stays in pendingFluid for later targets or ticks.
            state.pendingFluid = new FluidStack(drained.getFluid(), drained.getAmount() - output.fill(drained, IFluidHandler.FluidAction.EXECUTE));
            state.visual(ItemStack.EMPTY, drained, from.getOpposite());
            // Fluid goes to one target per operation: the first target that accepts anything ends
            // the loop.
            return true;
        }
        return false;
    }

    private static boolean energy(ServerLevel level, FactoryEntity pipe, Direction from, BlockPos source, List<Target> targets, int tier) {
        IEnergyStorage input = level.getCapability(Capabilities.EnergyStorage.BLOCK, source, from.getOpposite());
        for (Target target : targets) {
            IEnergyStorage output = target.options.handles(3) ? level.getCapability(Capabilities.EnergyStorage.BLOCK, target.pos, target.side.getOpposite()) : null;
            if (output == null || input == null) continue;
            if (pipe.pipe.pendingEnergy > 0) { pipe.pipe.pendingEnergy -= output.receiveEnergy(pipe.pipe.pendingEnergy, false); continue; }
            // The offer is the smaller of what the source would give and what the target would
            // take at the tier's rate. For example, 100 available and 80 accepted offers 80.
            int offer = Math.min(input.extractEnergy(Config.PIPE_ENERGY.get(tier).get(), true), output.receiveEnergy(Config.PIPE_ENERGY.get(tier).get(), true));
            if (offer <= 0) continue;
            int taken = input.extractEnergy(offer, false);
            // Energy taken out but not accepted builds up in pendingEnergy. It is pushed out
            // before any new extraction.
            pipe.pipe.pendingEnergy += taken - output.receiveEnergy(taken, false);
            return true;
        }
        return false;
    }

    private PipeNetwork() {}
}
