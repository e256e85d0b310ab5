/*
 * Holds one replaceable hive-drop function, and honeycomb forwards every call to it. Setting a new
 * function replaces the previous one, and null is rejected.
 */
package dev.bratavio;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;

// Replaceable source of hive drops; defaults to three honeycomb.
public final class WorkerHooks {
    public interface HiveDrops { List<ItemStack> drops(ServerLevel level, BlockPos pos, BlockEntity block, ItemStack tool, WorkerGolem worker); }
    /**
     * The default ignores all of its arguments.
     */
    private static HiveDrops hive = (l, p, b, t, w) -> List.of(new ItemStack(Items.HONEYCOMB, 3));
    public static void hiveDrops(HiveDrops provider) { hive = Objects.requireNonNull(provider); }

    public static List<ItemStack> honeycomb(ServerLevel l, BlockPos p, BlockEntity b, ItemStack t, WorkerGolem w) {
        return hive.drops(l, p, b, t, w);
    }
}
