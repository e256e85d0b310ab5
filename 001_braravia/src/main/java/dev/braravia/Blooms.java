/*
 * Keeps an in-memory index of bloom positions per level, each flagged as tether or repelling, and
 * every ten ticks steers mobs with it. Hostiles run from repelling blooms, and animals are held
 * near a tetherbloom, with their anchor and last safe spot kept in persistent entity data.
 */
package dev.braravia;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.Vec3;

public final class Blooms {
  private static final Map<ServerLevel, Map<BlockPos, Boolean>> INDEX = new WeakHashMap<>();
  public static void add(ServerLevel l, BlockPos p, boolean tether) { INDEX.computeIfAbsent(l, w -> new HashMap<>()).put(p.immutable(), tether); }
  public static void remove(ServerLevel l, BlockPos p) { Map<BlockPos, Boolean> index = INDEX.get(l); if (index != null) index.remove(p); }
  /**
   * Matches the flag, a square of the given radius horizontally, 4 blocks vertically and loaded
   * chunks only, then picks the least squared distance.
   */
  public static BlockPos nearest(ServerLevel l, BlockPos pos, boolean tether, int radius) { return INDEX.getOrDefault(l, Map.of()).entrySet().stream().filter(e -> e.getValue() == tether && Math.abs(e.getKey().getX()-pos.getX()) <= radius && Math.abs(e.getKey().getZ()-pos.getZ()) <= radius && Math.abs(e.getKey().getY()-pos.getY()) <= 4 && l.hasChunkAt(e.getKey())).map(Map.Entry::getKey).min(java.util.Comparator.comparingDouble(pos::distSqr)).orElse(null); }

  public static void tick(Mob mob) {
    if (!Config.on("bloom_effects") || !(mob.level() instanceof ServerLevel level) || mob.tickCount % 10 != 0) return;
    BlockPos at = mob.blockPosition();
    // Hostile mobs flee from nearby repelling blooms.
    if (mob instanceof Enemy) { BlockPos flower = nearest(level, at, false, 4); if (flower != null) { var away = mob.position().subtract(Vec3.atCenterOf(flower)); if (away.horizontalDistanceSqr() < .1) away=new Vec3(1,0,0); var dest=mob.position().add(away.normalize().scale(6)); mob.getNavigation().moveTo(dest.x,dest.y,dest.z,1.2); mob.setTarget(null); } }
    // Animals stay near their tetherbloom; straying too far puts them back at the last safe spot.
    if (mob instanceof Animal && !(mob instanceof Bee) && !(mob instanceof Enemy)) {
      var data = mob.getPersistentData();
      BlockPos saved = data.contains("WildTether") ? BlockPos.of(data.getLong("WildTether")) : null;
      // A stored anchor is dropped once its chunk is unloaded or the tetherbloom is gone, so a new
      // one within 13 blocks is sought.
      if (saved != null && (!level.hasChunkAt(saved) || !level.getBlockState(saved).is(BraraVia.block("tetherbloom")))) { data.remove("WildTether"); saved = null; }
      if (saved == null) { saved = nearest(level, at, true, 13); if(saved != null) data.putLong("WildTether", saved.asLong()); }
      if (saved != null) {
        // 169 is 13 squared: within 13 blocks the current spot becomes the safe spot; at 14 blocks
        // the animal is set back to it instead.
        if (saved.distSqr(at) <= 169.0) data.putLong("WildTetherSafe", at.asLong());
        else if (data.contains("WildTetherSafe")) { BlockPos safe = BlockPos.of(data.getLong("WildTetherSafe")); if (level.hasChunkAt(safe)) mob.setPos(safe.getX()+.5, safe.getY(), safe.getZ()+.5); }
      }
      // Uses the position read before any teleport, so an animal set back this tick still walks
      // home; at 12 blocks it both saves its spot and heads for the anchor, since 144 exceeds 100.
      if (saved != null && saved.distSqr(at) > 100) mob.getNavigation().moveTo(saved.getX()+.5, saved.getY(), saved.getZ()+.5, 1.2);
    }
  }
}
