/*
 * Gathers the checks that decide whether a player may edit or travel to a block, and whether a
 * stack counts as a bag. Other code adds vetoes through register or Supplies entries, and each
 * query consults all of them.
 */
package dev.meltavex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class Hooks {
    public interface Access {
        default boolean edit(ServerPlayer player, ServerLevel level,BlockPos pos){return true;}
        default boolean travel(ServerPlayer player, ServerLevel level,BlockPos pos){return true;}
    }
    private static final List<Access> ACCESS = new ArrayList<>();
    public static void register(Access access){ACCESS.add(Objects.requireNonNull(access));}
    public static void unregister(Access access){ACCESS.remove(access);}
    public static boolean edit(ServerPlayer player, BlockPos pos){
        // Each check short-circuits in order: the chunk must be loaded, the player allowed to
        // build, the level must allow interaction, and the position inside the world border. Only
        // then is every registered Access asked, and with none registered that last step passes.
        return player.level().hasChunkAt(pos) && player.getAbilities().mayBuild
                && player.serverLevel().mayInteract(player, pos)
                && player.level().getWorldBorder().isWithinBounds(pos)
                && ACCESS.stream().allMatch(a -> a.edit(player, player.serverLevel(), pos));
    }
    public static boolean travel(ServerPlayer player, BlockPos pos) {
        // Only registered vetoes apply here, so with none registered travel is always allowed.
        return ACCESS.stream().allMatch(a -> a.travel(player, player.serverLevel(), pos));
    }
    public interface Supplies{boolean accepts(ItemStack stack);}
    public static final List<Supplies> SUPPLIES = new ArrayList<>();
    public static boolean bag(ItemStack stack){
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // A stack counts if its item id has that namespace and a path ending in the given text, or
        // if any registered Supplies accepts it.
        return id.getNamespace().equals("everyday_works") && id.getPath().endsWith("mining_bag")
                || SUPPLIES.stream().anyMatch(a -> a.accepts(stack));
    }
}
