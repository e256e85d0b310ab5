/*
 * Static helpers for stack custom data, experience totals and teleports to saved positions.
 * position writes the Dimension, X, Y and Z tag that teleport reads back.
 */
package dev.pelmerix;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.AABB;

public final class Util {
    /**
     * Returns a copy of the data, so changes reach the stack only after store is called.
     */
    public static CompoundTag tag(final ItemStack s) { return s.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag(); }
    public static void store(final ItemStack s, final CompoundTag t) { s.set(DataComponents.CUSTOM_DATA, CustomData.of(t)); }
    public static int xp(final Player p) {
        final int n = p.experienceLevel;
        // Total points for whole levels: level 16 gives 256 + 96 = 352, and level 17 gives (1445 -
        // 1377 + 720) / 2 = 394. The points earned toward the next level are then added, and the
        // sum is clamped to the int range.
        final long base = n <= 16 ? (long) n * n + 6L * n : n <= 31 ? (5L * n * n - 81L * n + 720) / 2 : (9L * n * n - 325L * n + 4440) / 2;
        return (int) Math.min(Integer.MAX_VALUE, base + Math.round(p.experienceProgress * p.getXpNeededForNextLevel()));
    }
    /**
     * Uses the same level formula as xp, but in int arithmetic and without progress toward the
     * next level.
     */
    public static int points(final int n) { return n <= 16 ? n * n + 6 * n : n <= 31 ? (5 * n * n - 81 * n + 720) / 2 : (9 * n * n - 325 * n + 4440) / 2; }
    public static void position(final CompoundTag t, final String key, final ServerPlayer p) {
        final var n = new CompoundTag();
        n.putString("Dimension", p.level().dimension().location().toString());
        n.putDouble("X", p.getX()); n.putDouble("Y", p.getY()); n.putDouble("Z", p.getZ());
        t.put(key, n);
    }
    public static boolean teleport(final ServerPlayer p, final CompoundTag t) {
        final var id = ResourceLocation.tryParse(t.getString("Dimension")); if (id == null) return false;
        final ServerLevel w = p.server.getLevel(ResourceKey.create(Registries.DIMENSION, id)); if (w == null) return false;
        final var start = BlockPos.containing(t.getDouble("X"), t.getDouble("Y"), t.getDouble("Z"));
        if (!w.getWorldBorder().isWithinBounds(start)) return false;
        // Loads the target chunk before the collision and block checks read from it.
        w.getChunk(start);
        // Searches outward from start. r = 0 checks the column at start up to six blocks higher,
        // then r = 1 checks a 3x3 square at each height, and so on up to a 9x9 square. Inner cells
        // are checked again at each larger r.
        for (int r = 0; r <= 4; r++) for (int y = 0; y <= 6; y++) for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++) {
            final var pos = start.offset(x, y, z);
            // Moves the player's current bounding box so its base is centred on pos, to test the
            // space the player would fill there.
            final AABB box = p.getBoundingBox().move(pos.getX() + 0.5 - p.getX(), pos.getY() - p.getY(), pos.getZ() + 0.5 - p.getZ());
            if (w.isInWorldBounds(pos) && w.noCollision(p, box) && !w.containsAnyLiquid(box)
                    && w.getBlockState(pos.below()).isFaceSturdy(w, pos.below(), Direction.UP)
                    && Hooks.mayTravel(p, w, pos)) {
                p.teleportTo(w, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, p.getYRot(), p.getXRot());
                p.fallDistance = 0.0F; return true;
            }
        }
        // Returns false when no spot passes the checks, and the player stays where they are.
        return false;
    }
}
