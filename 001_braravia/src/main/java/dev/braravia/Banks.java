/*
 * Persists the level's known bank origins and the set of populated banks as saved data, stored as
 * packed long arrays.
 */
package dev.braravia;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class Banks extends SavedData {
  public final Set<BlockPos> origins = new HashSet<>(); public final Set<BlockPos> populated = new HashSet<>();
  public static Banks get(ServerLevel l){return l.getDataStorage().computeIfAbsent(new Factory<>(Banks::new,Banks::load),"wild_works_banks");} 
  /**
   * Both sets round-trip through BlockPos.asLong under the keys Banks and Populated.
   */
  private static Banks load(CompoundTag t, net.minecraft.core.HolderLookup.Provider p){Banks d=new Banks();for(long n:t.getLongArray("Banks"))d.origins.add(BlockPos.of(n));for(long n:t.getLongArray("Populated"))d.populated.add(BlockPos.of(n));return d;}
  public CompoundTag save(CompoundTag t, net.minecraft.core.HolderLookup.Provider p){t.putLongArray("Banks",origins.stream().mapToLong(BlockPos::asLong).toArray());t.putLongArray("Populated",populated.stream().mapToLong(BlockPos::asLong).toArray());return t;}
  /**
   * record marks the data dirty only when the origin is new; nearest returns the origin with the
   * least squared distance, or null when none is recorded.
   */
  public void record(BlockPos origin){if(origins.add(origin.immutable()))setDirty();} public BlockPos nearest(BlockPos p){return origins.stream().min(Comparator.comparingDouble(p::distSqr)).orElse(null);} }
