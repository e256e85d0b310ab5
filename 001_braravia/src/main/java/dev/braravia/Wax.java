package dev.braravia;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BeehiveBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Tracks wax from bees that visited blooms and pays it out when the hive is harvested. */
public final class Wax {
    /** Counts one wax, up to 64, for the bloom a nectar-carrying bee entering the hive came from. */
    public static void nectar(BeehiveBlockEntity hive, Entity entity) {
        if (!Config.on("bees") || !(entity instanceof Bee bee) || !bee.hasNectar()
                || !(hive.getLevel() instanceof ServerLevel level)) return;
        var pos = bee.getSavedFlowerPos();
        if (pos == null || !level.hasChunkAt(pos)) return;
        if (!(level.getBlockState(pos).getBlock() instanceof BloomBlock bloom)) return;
        var tag = hive.getPersistentData();
        String key = bloom.tether ? "WildTetherWax" : "WildWardWax";
        tag.putInt(key, Math.min(64, tag.getInt(key) + 1));
        hive.setChanged();
    }

    /** Three honeycombs plus up to five of each collected wax; the wax tallies are cleared. */
    public static List<ItemStack> harvest(ServerLevel level, BlockPos pos) {
        var drops = new ArrayList<ItemStack>();
        drops.add(new ItemStack(Items.HONEYCOMB, 3));
        BlockEntity hive = level.getBlockEntity(pos);
        if (hive == null) return drops;
        for (String key : List.of("WildWardWax", "WildTetherWax")) {
            int count = hive.getPersistentData().getInt(key);
            var item = Integrations.optional(key.equals("WildWardWax")
                    ? "everyday_works:warding_wax" : "everyday_works:tethering_wax", Items.AIR);
            if (count > 0 && item != Items.AIR) drops.add(new ItemStack(item, Math.min(5, count)));
            hive.getPersistentData().remove(key);
        }
        hive.setChanged();
        return drops;
    }
}
