/*
 * Decides who may manage a worker golem and where it may work, with pluggable providers.
 * Management checks the owner, operator level 2 and a shared team before asking providers. Work
 * needs the online owner in the worker's level, with interact rights at the spot.
 */
package dev.bratavio;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class WorkerAccess {
    public interface Provider {
        default boolean manage(WorkerGolem worker, ServerPlayer actor) { return false; }
        default boolean work(WorkerGolem worker, ServerPlayer owner, BlockPos position) { return true; }
    }

    /**
     * Consulted in registration order. Providers can only add management rights to owned workers,
     * since the earlier checks return first, but any one provider can block work.
     */
    private static final List<Provider> PROVIDERS = new ArrayList<>();

    public static void register(Provider p) {
        PROVIDERS.add(Objects.requireNonNull(p));
    }

    public static boolean manage(WorkerGolem w, ServerPlayer actor) {
        if (w.ownerId() == null) return actor.hasPermissions(2);
        if (actor.getUUID().equals(w.ownerId()) || actor.hasPermissions(2)) return true;
        if (w.teamShared() && (!WorkerConfig.SPEC.isLoaded() || WorkerConfig.TEAMS.get())) {
            // Looks up the owner's team by name on the actor's scoreboard; the same team object
            // means the same team. Before the config loads, team sharing counts as enabled.
            PlayerTeam team = actor.getScoreboard().getPlayersTeam(w.ownerName());
            if (team != null && team == actor.getTeam()) return true;
        }
        return PROVIDERS.stream().anyMatch(p -> p.manage(w, actor));
    }

    public static boolean work(WorkerGolem w, ServerPlayer owner, BlockPos pos) {
        return owner != null && owner.serverLevel() == w.level()
                && owner.serverLevel().mayInteract(owner, pos)
                && PROVIDERS.stream().allMatch(p -> p.work(w, owner, pos));
    }

    public static boolean breakBlock(ServerLevel level, ServerPlayer owner, BlockPos pos, BlockState state) {
        // True unless a listener cancels the break event posted in the owner's name.
        return !NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, owner)).isCanceled();
    }
}
