/*
 * Moves dropped items from a box in front of a factory into a neighbouring inventory, one item per
 * successful call. tick checks that the factory is running, that a dry-run pay succeeds and that
 * its turn in the period has come, then gathers items nearest first and passes each to transfer
 * until one succeeds. transfer checks access, tries the six neighbours in turn, inserts a single
 * item and charges with pay(true).
 */
package dev.telsaria;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public final class Collector {
    public static boolean tick(FactoryEntity e) {
        var level = (ServerLevel) e.getLevel();
        if (e.running && e.pay(false)
                && Math.floorMod(level.getGameTime() + e.getBlockPos().asLong(), Config.COLLECTOR_TICKS.get()) == 0) {
            var factory = e.getBlockPos();
            var facing = e.getBlockState().getValue(FactoryBlock.FACING);
            var side = facing.getClockWise();
            // Integer halving gives offsets -2..2 for a width of 5, and also for 4, so an even
            // width covers one extra column.
            var nearCorner = factory.relative(facing).relative(side, -e.workWidth / 2);
            var farCorner = factory.relative(facing, e.workLength).relative(side, e.workWidth / 2);
            // below and above make the box three blocks tall.
            var area = AABB.encapsulatingFullBlocks(nearCorner.below(), farCorner.above());
            var items = level.getEntitiesOfClass(ItemEntity.class, area,
                entity -> entity.isAlive() && !entity.hasPickUpDelay());
            items.sort(Comparator.comparingDouble(item -> item.distanceToSqr(factory.getCenter())));
            for (var item : items) {
                // Stopping after the first success moves at most one item per cycle.
                if (transfer(e, item)) return true;
            }
        }
        return false;
    }

    public static boolean transfer(FactoryEntity e, ItemEntity entity) {
        var level = (ServerLevel) e.getLevel();
        var factory = e.getBlockPos();
        if (!e.pay(false) || !entity.isAlive() || entity.getItem().isEmpty()) return false;
        if (!Access.automation(e.owner, level, factory, entity.blockPosition())) return false;
        for (var side : Direction.values()) {
            var target = factory.relative(side);
            if (!level.hasChunkAt(target) || !Access.automation(e.owner, level, factory, target)) continue;
            var inventory = level.getCapability(Capabilities.ItemHandler.BLOCK, target, side.getOpposite());
            if (inventory == null) continue;
            var stack = entity.getItem().copyWithCount(1);
            // The simulated insert leaves the entity untouched when the one item would not fit.
            if (!ItemHandlerHelper.insertItemStacked(inventory, stack, true).isEmpty()) continue;
            var rejected = ItemHandlerHelper.insertItemStacked(inventory, stack, false);
            if (!rejected.isEmpty()) continue;
            var remaining = entity.getItem().copy();
            remaining.shrink(1);
            // The entity's stack is replaced by a shrunk copy, or the entity is discarded once
            // empty.
            if (remaining.isEmpty()) entity.discard(); else entity.setItem(remaining);
            // Payment is taken only after the item has actually moved.
            e.pay(true);
            return true;
        }
        return false;
    }

    private Collector() {}
}
