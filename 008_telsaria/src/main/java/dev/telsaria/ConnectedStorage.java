/*
 * Walks outward from a crafting table through connector blocks and gathers nearby inventories as
 * vanilla Containers for the menu. find records each visited connector and inventory as an
 * Endpoint, which stores the block entity seen at that moment. valid later checks that every
 * endpoint is still that same block entity, with the same remote link and access.
 * CapabilityContainer, DeepContainer and ChestContainer adapt item handlers, deep storage and
 * custom chests to the Container interface. mayExtract and slotLimit let menu slots respect an
 * item handler's own rules.
 */
package dev.telsaria;

import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

public final class ConnectedStorage {
    /**
     * A null container marks a connector. The connection stamp is taken at creation, so valid can
     * detect a remote connector whose link has changed since.
     */
    public record Endpoint(Level level, BlockPos pos, Object identity, Container container, String connection) {
        Endpoint(Level level, BlockPos pos, Object identity, Container container) {
            this(level, pos, identity, container, stamp(identity));
        }
    }
    /**
     * Anything that isn't a remote connector stamps as an empty string.
     */
    private static String stamp(Object id) {
        return id instanceof FactoryEntity e && e.kind == TelsaRia.Kind.REMOTE_CONNECTOR
                ? e.link.dimension + ":" + e.link.pos + ":" + e.link.identity : "";
    }
    /**
     * source is the position whose neighbours are examined. anchor is where the distance limit is
     * measured from: the origin, or a remote target after a jump.
     */
    private record Node(Level level, BlockPos source, BlockPos anchor) {}

    /**
     * Stops at 256 visited positions or 32 inventories. Positions must be loaded, within Manhattan
     * distance 32 of the node's anchor, and usable by a server viewer. Only connectors are queued,
     * so inventories end their branch. Factory blocks with a tier above the table's are skipped.
     */
    public static List<Endpoint> find(Level level, BlockPos origin, int tier, Player viewer) {
        List<Endpoint> result = new ArrayList<>();
        Set<GlobalPos> seen = new HashSet<>();
        ArrayDeque<Node> queue = new ArrayDeque<>();
        queue.add(new Node(level, origin.immutable(), origin.immutable()));
        seen.add(GlobalPos.of(level.dimension(), origin));
        int inventories = 0;

        // Breadth-first walk through connectors, collecting adjacent inventories.
        while (!queue.isEmpty() && seen.size() <= 256 && inventories < 32) {
            Node node = queue.removeFirst();
            Level nodeLevel = node.level;
            for (Direction direction : Direction.values()) {
                if (seen.size() >= 256 || inventories >= 32) break;
                BlockPos pos = node.source().relative(direction);
                // The position is marked seen before the other checks, so a rejected position is
                // not tested again.
                if (!seen.add(GlobalPos.of(nodeLevel.dimension(), pos)) || !nodeLevel.hasChunkAt(pos)
                        || pos.distManhattan(node.anchor) > 32
                        || viewer instanceof ServerPlayer player
                        && !Access.mayUse(player, (ServerLevel) nodeLevel, pos)) continue;
                var entity = nodeLevel.getBlockEntity(pos);
                if (entity instanceof FactoryEntity factory) {
                    if (factory.tier > tier) continue;
                    if (factory.kind == TelsaRia.Kind.CONNECTOR
                            || factory.kind == TelsaRia.Kind.REMOTE_CONNECTOR) {
                        queue.add(new Node(nodeLevel, pos, node.anchor));
                        result.add(new Endpoint(nodeLevel, pos, factory, null));
                        // Only tier 3 follows a remote link. The target is queued with itself as
                        // the new anchor, so the distance limit restarts there, even in another
                        // dimension.
                        if (factory.kind == TelsaRia.Kind.REMOTE_CONNECTOR && tier == 3
                                && factory.link.resolve() instanceof FactoryEntity remote
                                && viewer instanceof ServerPlayer player
                                && Access.mayUse(player, (ServerLevel) remote.getLevel(), remote.getBlockPos())
                                && seen.add(GlobalPos.of(remote.getLevel().dimension(), remote.getBlockPos()))) {
                            result.add(new Endpoint(remote.getLevel(), remote.getBlockPos(), remote, null));
                            queue.add(new Node(remote.getLevel(), remote.getBlockPos(), remote.getBlockPos()));
                        }
                    } else if (factory.kind == TelsaRia.Kind.DEEP) {
                        result.add(new Endpoint(nodeLevel, pos, factory, new DeepContainer(factory)));
                        inventories++;
                    } else if (factory.kind == TelsaRia.Kind.CHEST) {
                        result.add(new Endpoint(nodeLevel, pos, factory, new ChestContainer(factory)));
                        inventories++;
                    }
                } else if (entity instanceof Container container
                        && container.getContainerSize() > 0
                        && (!(entity instanceof BaseContainerBlockEntity owned) || owned.canOpen(viewer))) {
                    result.add(new Endpoint(nodeLevel, pos, entity, container));
                    inventories++;
                } else if (nodeLevel.getCapability(Capabilities.ItemHandler.BLOCK, pos, direction.getOpposite())
                        instanceof IItemHandlerModifiable handler && handler.getSlots() > 0
                        && handler.getSlots() <= 4096) {
                    result.add(new Endpoint(nodeLevel, pos, entity,
                            new CapabilityContainer(nodeLevel, pos, entity, handler, direction.getOpposite())));
                    inventories++;
                }
            }
        }
        return List.copyOf(result);
    }

    /**
     * Returns false as soon as any endpoint's chunk is unloaded, its block entity is replaced, its
     * link stamp changed, its container reports invalid, or a lock or access check fails.
     */
    public static boolean valid(Level origin, List<Endpoint> expected, Player viewer) {
        for (Endpoint endpoint : expected) {
            if (!endpoint.level.hasChunkAt(endpoint.pos)
                    || endpoint.level.getBlockEntity(endpoint.pos) != endpoint.identity
                    || !endpoint.connection.equals(stamp(endpoint.identity))
                    || endpoint.container != null && !endpoint.container.stillValid(viewer)
                    || endpoint.identity instanceof BaseContainerBlockEntity owned && !owned.canOpen(viewer)
                    || viewer instanceof ServerPlayer player
                    && !Access.mayUse(player, (ServerLevel) endpoint.level, endpoint.pos)) return false;
        }
        return true;
    }

    /**
     * A capability slot allows pickup only if simulating the extraction of one item yields
     * something; other containers always allow it.
     */
    public static boolean mayExtract(Container container, int slot) {
        return !(container instanceof CapabilityContainer handler)
                || !handler.handler.extractItem(slot, 1, true).isEmpty();
    }

    /**
     * A capability handler with a slot limit of 1 holding ender pearls gives min(16, 1) = 1.
     */
    public static int slotLimit(Container container, int slot, ItemStack stack) {
        return Math.min(stack.getMaxStackSize(), container instanceof CapabilityContainer handler
                ? handler.handler.getSlotLimit(slot) : container.getMaxStackSize());
    }

    public static final class CapabilityContainer implements Container {
        final Level level;
        final BlockPos pos;
        final Object identity;
        final IItemHandlerModifiable handler;
        final Direction face;

        CapabilityContainer(Level level, BlockPos pos, Object identity,
                            IItemHandlerModifiable handler, Direction face) {
            this.level = level; this.pos = pos; this.identity = identity;
            this.handler = handler; this.face = face;
        }
        public int getContainerSize() { return handler.getSlots(); }
        public boolean isEmpty() {
            for (int n = 0; n < getContainerSize(); n++) if (!getItem(n).isEmpty()) return false;
            return true;
        }
        public ItemStack getItem(int slot) { return handler.getStackInSlot(slot); }
        public ItemStack removeItem(int slot, int amount) { return handler.extractItem(slot, amount, false); }
        public ItemStack removeItemNoUpdate(int slot) { return removeItem(slot, Integer.MAX_VALUE); }
        public boolean canPlaceItem(int slot, ItemStack stack) { return handler.isItemValid(slot, stack); }
        public int getMaxStackSize() { return 64; }
        public void setItem(int slot, ItemStack stack) { handler.setStackInSlot(slot, stack); }
        public void setChanged() { if (identity instanceof BlockEntity entity) entity.setChanged(); }
        /**
         * Checks that the very same handler is still exposed on that face, not just that the block
         * is unchanged.
         */
        public boolean stillValid(Player player) {
            return level.hasChunkAt(pos) && level.getBlockEntity(pos) == identity
                    && level.getCapability(Capabilities.ItemHandler.BLOCK, pos, face) == handler;
        }
        public void clearContent() { for (int n = 0; n < getContainerSize(); n++) handler.setStackInSlot(n, ItemStack.EMPTY); }
    }

    /**
     * Deep storage keeps a BigInteger count behind one slot, showing up to 64 items through a
     * simulated extraction. represented remembers the count shown. Menu code may change the cached
     * stack directly, and commit turns that change into real inserts or extractions.
     */
    public static final class DeepContainer implements Container {
        final FactoryEntity machine;
        // Single-slot view of up to 64 items, rebuilt whenever the stored count changes.
        private ItemStack cached = ItemStack.EMPTY;
        /**
         * Set to -1 to mark the cache stale, so the next refresh re-reads storage.
         */
        private BigInteger balance = BigInteger.valueOf(-1L);
        private int represented;
        DeepContainer(FactoryEntity machine) { this.machine = machine; }
        private void refresh() {
            if (!balance.equals(machine.deep.count)) {
                cached = machine.deep.extractItem(0, 64, true);
                represented = cached.getCount();
                balance = machine.deep.count;
            }
        }
        public int getContainerSize() { return 1; }
        public boolean isEmpty() { return machine.deep.count.signum() == 0; }
        public ItemStack getItem(int slot) { refresh(); return cached; }
        public ItemStack removeItem(int slot, int amount) {
            // Pending edits to the cached stack are committed first so they aren't lost before the
            // real extraction.
            commit();
            ItemStack result = machine.deep.extractItem(0, amount, false);
            balance = BigInteger.valueOf(-1L);
            refresh();
            return result;
        }
        public ItemStack removeItemNoUpdate(int slot) { return removeItem(slot, 64); }
        public boolean canPlaceItem(int slot, ItemStack stack) { return machine.deep.isItemValid(0, stack); }
        /**
         * A different item is rejected while a filter is set. Otherwise the new stack replaces the
         * cached one and only the difference is applied: setting 40 over a shown 64 extracts 24.
         */
        public void setItem(int slot, ItemStack stack) {
            refresh();
            ItemStack filter = machine.deep.filter;
            if (!filter.isEmpty() && !stack.isEmpty()
                    && !ItemStack.isSameItemSameComponents(filter, stack))
                throw new IllegalArgumentException("Cannot replace deep-storage item type");
            cached = stack; commit();
        }
        // Applies the difference between the cached view and the stored amount.
        private void commit() {
            refresh();
            // If a slot shrank the cached stack from 64 to 10, delta is -54 and 54 items are
            // extracted; growing it from 20 to 30 inserts 10.
            int delta = cached.getCount() - represented;
            if (delta > 0) machine.deep.insertItem(0, cached.copyWithCount(delta), false);
            else if (delta < 0) machine.deep.extractItem(0, -delta, false);
            balance = BigInteger.valueOf(-1L);
            refresh();
            machine.setChanged();
        }
        /**
         * Slot code calls setChanged after mutating the stack, so committing here pushes those
         * edits into storage.
         */
        public void setChanged() { commit(); }
        public boolean stillValid(Player player) {
            return !machine.isRemoved() && machine.getLevel().getBlockEntity(machine.getBlockPos()) == machine;
        }
        public void clearContent() { setItem(0, ItemStack.EMPTY); }
    }

    /**
     * Passes each call straight to the chest's item handler. removeItemNoUpdate clears the slot
     * with setStackInSlot instead of going through extractItem.
     */
    public static final class ChestContainer implements Container {
        final FactoryEntity chest;
        ChestContainer(FactoryEntity chest) { this.chest = chest; }
        public int getContainerSize() { return chest.items.getSlots(); }
        public boolean isEmpty() {
            for (int n = 0; n < getContainerSize(); n++) if (!getItem(n).isEmpty()) return false;
            return true;
        }
        public ItemStack getItem(int slot) { return chest.items.getStackInSlot(slot); }
        public ItemStack removeItem(int slot, int amount) {
            return chest.items.extractItem(slot, amount, false);
        }
        public ItemStack removeItemNoUpdate(int slot) {
            ItemStack stack = getItem(slot);
            chest.items.setStackInSlot(slot, ItemStack.EMPTY);
            return stack;
        }
        public void setItem(int slot, ItemStack stack) { chest.items.setStackInSlot(slot, stack); }
        public void setChanged() { chest.setChanged(); }
        public boolean stillValid(Player player) {
            return !chest.isRemoved() && chest.getLevel() != null
                    && chest.getLevel().getBlockEntity(chest.getBlockPos()) == chest;
        }
        public void clearContent() { for (int n = 0; n < getContainerSize(); n++) setItem(n, ItemStack.EMPTY); }
    }
}
