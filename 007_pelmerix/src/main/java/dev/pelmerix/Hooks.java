/*
 * Static extension points that other code registers into. The `Access` checks gate editing, travel
 * and mob capture, and the lists hold grinding, theme and spawner handlers. Each `Access` method
 * defaults to true, so an implementation overrides only the checks it cares about. Every `may*`
 * query requires all registered checks to agree, so an empty list allows everything.
 * `breakAllowed` adds the level's own interaction rule and a posted block-break event on top of
 * `mayEdit`.
 */
package dev.pelmerix;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class Hooks {
    public interface Access {
        default boolean edit(ServerPlayer player, ServerLevel level, BlockPos pos) { return true; }
        default boolean travel(ServerPlayer player, ServerLevel level, BlockPos pos) { return true; }
        default boolean capture(ServerPlayer player, Mob mob) { return true; }
    }
    private static final List<Access> ACCESS = new ArrayList<>();
    /**
     * Null entries are rejected here so the `allMatch` streams never meet one.
     */
    public static void register(Access access) { ACCESS.add(Objects.requireNonNull(access)); }

    public static boolean mayEdit(ServerPlayer player, ServerLevel level, BlockPos pos) {
        // Checks run in registration order, and `allMatch` stops at the first one that refuses.
        return level.mayInteract(player, pos) && ACCESS.stream().allMatch(a -> a.edit(player, level, pos));
    }
    public static boolean mayTravel(ServerPlayer player, ServerLevel level, BlockPos pos) {
        return ACCESS.stream().allMatch(a -> a.travel(player, level, pos));
    }
    public static boolean mayCapture(ServerPlayer player, Mob mob) {
        return ACCESS.stream().allMatch(a -> a.capture(player, mob));
    }
    public static boolean breakAllowed(ServerPlayer player, ServerLevel level, BlockPos pos) {
        // The break event is posted only after `mayEdit` passes, so its listeners never see a
        // break that was already refused.
        return mayEdit(player, level, pos) &&
                !NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), player)).isCanceled();
    }

    public interface Grinding { ItemStack grind(ItemStack input, ServerPlayer player); }
    /**
     * The pestle tries these in list order and takes the first non-empty result.
     */
    public static final List<Grinding> GRINDING = new ArrayList<>();

    public interface ThemeProvider { void theme(boolean someBinsRequireManualClear); }
    public static final List<ThemeProvider> THEMES = new ArrayList<>();

    public interface Spawner { boolean interact(ServerPlayer player, BlockPos pos, ItemStack stack); }
    public static final List<Spawner> SPAWNERS = new ArrayList<>();
}
