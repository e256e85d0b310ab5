/*
 * Decides whether players and automated transfers may act on a block position. Player checks run
 * every registered Policy after spectator, chunk and world-border tests. Automation checks run
 * every registered AutomationPolicy; when none are registered they fall back to the player
 * policies for the owner, who must then be online if any player policy exists. Both registries are
 * copy-on-write lists, so a loop works on a snapshot even if a policy is registered or removed
 * meanwhile.
 */
package dev.telsaria;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class Access {
    private static final CopyOnWriteArrayList<AutomationPolicy> AUTOMATION = new CopyOnWriteArrayList<>();

    public static void registerAutomation(AutomationPolicy policy) {
        AUTOMATION.addIfAbsent(policy);
    }

    public static void unregisterAutomation(AutomationPolicy policy) {
        AUTOMATION.remove(policy);
    }

    /**
     * Only the loader's chunk must be loaded, and the border is tested only for the target. In the
     * fallback, player policies see only the target and skip the spectator, chunk and border tests
     * of mayUse, so a spectator owner can pass.
     */
    public static boolean loading(UUID owner, ServerLevel level, BlockPos loader, BlockPos target) {
        if (!level.hasChunkAt(loader) || !level.getWorldBorder().isWithinBounds(target)) return false;
        for (AutomationPolicy policy : AUTOMATION) {
            if (!policy.mayTransfer(owner, level, loader, target)) return false;
        }
        if (!AUTOMATION.isEmpty()) return true;
        ServerPlayer player = owner == null ? null : level.getServer().getPlayerList().getPlayer(owner);
        if (!POLICIES.isEmpty() && player == null) return false;
        for (Policy policy : POLICIES) {
            if (!policy.mayUse(player, level, target)) return false;
        }
        return true;
    }

    /**
     * Both ends must be in loaded chunks. In the fallback, mayUse runs on both pipe and inventory,
     * so a spectator or offline owner is refused. With no policies of either kind, the result is
     * true even for a null owner.
     */
    public static boolean automation(UUID owner, ServerLevel level, BlockPos pipe, BlockPos inventory) {
        if (!level.hasChunkAt(pipe) || !level.hasChunkAt(inventory)
            || !level.getWorldBorder().isWithinBounds(inventory)) return false;
        for (AutomationPolicy policy : AUTOMATION) {
            if (!policy.mayTransfer(owner, level, pipe, inventory)) return false;
        }
        if (!AUTOMATION.isEmpty()) return true;
        if (POLICIES.isEmpty()) return true;
        ServerPlayer player = owner == null ? null : level.getServer().getPlayerList().getPlayer(owner);
        return player != null && mayUse(player, level, pipe) && mayUse(player, level, inventory);
    }

    public interface AutomationPolicy {
        boolean mayTransfer(UUID owner, ServerLevel level, BlockPos source, BlockPos target);
    }

    private static final CopyOnWriteArrayList<Policy> POLICIES = new CopyOnWriteArrayList<>();

    public static void register(Policy policy) {
        POLICIES.addIfAbsent(policy);
    }

    public static void unregister(Policy policy) {
        POLICIES.remove(policy);
    }

    /**
     * Spectators are always refused, before any policy is consulted.
     */
    public static boolean mayUse(ServerPlayer player, ServerLevel level, BlockPos pos) {
        if (player.isSpectator() || !level.hasChunkAt(pos)
            || !level.getWorldBorder().isWithinBounds(pos)) return false;
        for (Policy policy : POLICIES) {
            if (!policy.mayUse(player, level, pos)) return false;
        }
        return true;
    }

    public interface Policy {
        boolean mayUse(ServerPlayer player, ServerLevel level, BlockPos pos);
    }
}
