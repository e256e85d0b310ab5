/*
 * Lets a player start a trail at a tetherbloom or oxeye daisy, lay crumbs of this item as they
 * walk outward, and lead tagged animals back to the bloom along those crumbs. All state lives in
 * NBT. The player's persistent data holds the bloom, the dimension, the end time, the radius and
 * the crumb list under EverydayTrail. An animal's persistent data holds its owner's UUID, its own
 * end time and its current crumb index. The tick method extends, clears and draws the player's
 * trail, and animal steers one tagged mob along it.
 */
package dev.pelmerix;

import java.util.Iterator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class TetherDust extends Item {
    public TetherDust() { super(new Properties()); }
    /**
     * Any block whose registry path is "tetherbloom" matches, whatever its namespace, as does an
     * oxeye daisy.
     */
    public static boolean bloom(BlockState s) {
        String id = BuiltInRegistries.BLOCK.getKey(s.getBlock()).getPath();
        return id.equals("tetherbloom") || s.is(Blocks.OXEYE_DAISY);
    }
    @Override public InteractionResult useOn(UseOnContext c) {
        if (c.getPlayer() instanceof ServerPlayer p && bloom(c.getLevel().getBlockState(c.getClickedPos()))) {
            // If the edit check refuses, the use fails and no trail data is written.
            if (!Hooks.mayEdit(p, p.serverLevel(), c.getClickedPos())) return InteractionResult.FAIL;
            CompoundTag d = p.getPersistentData(), t = new CompoundTag();
            t.putString("Dimension", p.level().dimension().location().toString());
            t.putLong("Bloom", c.getClickedPos().asLong());
            // The end time reads the overworld clock, the same clock tick compares it with, and
            // falls 12000 ticks ahead.
            t.putLong("End", p.server.overworld().getGameTime() + 12000);
            t.putInt("Radius", 0);
            ListTag list = new ListTag();
            t.put("Trail", list);
            // This overwrites any existing trail, so its crumbs are discarded.
            d.put("EverydayTrail", t);
            p.displayClientMessage(Component.literal("Tetherbloom trail started"), true);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }
    @Override public InteractionResult interactLivingEntity(ItemStack s, Player player, LivingEntity target, InteractionHand h) {
        if (player instanceof ServerPlayer p && target instanceof Animal animal && Hooks.mayCapture(p, animal)) {
            CompoundTag t = p.getPersistentData().getCompound("EverydayTrail");
            // getCompound yields an empty tag when the key is absent, so an empty tag here means
            // no trail is active.
            if (t.isEmpty()) {
                // No active trail: start one from the nearest saved bloom in this dimension.
                ListTag blooms = p.getPersistentData().getList("EverydayBlooms", Tag.TAG_COMPOUND);
                BlockPos nearest = null;
                double best = Double.MAX_VALUE;
                for (Tag entry : blooms) {
                    CompoundTag saved = (CompoundTag) entry;
                    if (!saved.getString("Dimension").equals(p.level().dimension().location().toString())) continue;
                    BlockPos pos = BlockPos.of(saved.getLong("Pos"));
                    double distance = pos.distSqr(p.blockPosition());
                    // A saved bloom counts only if its chunk is loaded and it still holds a bloom
                    // block; the chunk check comes first so no block is read from an unloaded
                    // chunk.
                    if (distance < best && p.level().hasChunkAt(pos) && bloom(p.level().getBlockState(pos))) { best = distance; nearest = pos; }
                }
                // A trail built here has no Radius or Trail keys; getInt then gives 0 and getList
                // an empty list, so tick treats it as fresh.
                if (nearest != null) {
                    t.putString("Dimension", p.level().dimension().location().toString());
                    t.putLong("Bloom", nearest.asLong());
                    t.putLong("End", p.server.overworld().getGameTime() + 12000);
                    p.getPersistentData().put("EverydayTrail", t);
                }
            }
            // The use fails without spending dust if there is still no trail, the trail is in
            // another dimension, or its bloom is gone.
            if (t.isEmpty() || !t.getString("Dimension").equals(p.level().dimension().location().toString()) ||
                    !bloom(p.level().getBlockState(BlockPos.of(t.getLong("Bloom"))))) return InteractionResult.FAIL;
            CompoundTag tag = animal.getPersistentData();
            tag.putUUID("EverydayTrailOwner", p.getUUID());
            // Clearing the index makes animal pick the nearest crumb again instead of resuming an
            // old one.
            tag.remove("TrailIndex");
            tag.putLong("EverydayTrailEnd", p.level().getGameTime() + 12000);
            if (!p.isCreative()) s.shrink(1);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }
    public static void tick(ServerPlayer p) {
        CompoundTag d = p.getPersistentData();
        if (!d.contains("EverydayTrail")) return;
        CompoundTag t = d.getCompound("EverydayTrail");
        BlockPos home = BlockPos.of(t.getLong("Bloom"));
        long now = p.server.overworld().getGameTime();
        if (now > t.getLong("End") || !p.level().dimension().location().toString().equals(t.getString("Dimension")) ||
                !p.level().hasChunkAt(home) || !bloom(p.level().getBlockState(home))) { d.remove("EverydayTrail"); return; }
        ListTag trail = t.getList("Trail", Tag.TAG_COMPOUND);
        double dist = Math.sqrt(home.distSqr(p.blockPosition()));
        // A crumb is laid once the player is at least 10 blocks past the recorded radius, with a
        // cap of 256 crumbs. From Radius 0 the first crumb falls at distance 10 and sets Radius to
        // 10, so the next falls at 20.
        if (trail.size() < 256 && dist >= t.getInt("Radius") + 10) {
            // One dust is taken from the first non-empty stack in the main inventory; with no
            // dust, no crumb is laid and Radius stays put.
            for (ItemStack s : p.getInventory().items) if (s.getItem() instanceof TetherDust && !s.isEmpty()) {
                CompoundTag crumb = new CompoundTag(); crumb.putLong("Pos", p.blockPosition().asLong()); trail.add(crumb);
                t.put("Trail", trail); t.putInt("Radius", (int)dist);
                if (!p.isCreative()) s.shrink(1);
                break;
            }
        }
        // Every 10 ticks a particle is sent at each crumb within 64 blocks of the player, since
        // 4096 is 64 squared.
        if (p.tickCount % 10 == 0) for (Tag entry : trail) { BlockPos pos = BlockPos.of(((CompoundTag)entry).getLong("Pos")); if (pos.distSqr(p.blockPosition()) > 4096) continue;
            p.serverLevel().sendParticles(ParticleTypes.WAX_ON, pos.getX()+0.5, pos.getY()+0.1, pos.getZ()+0.5, 1, 0.1, 0.0, 0.1, 0.0); }
    }
    public static void animal(Mob mob) {
        CompoundTag d = mob.getPersistentData();
        if (!d.hasUUID("EverydayTrailOwner") || mob.level().getGameTime() > d.getLong("EverydayTrailEnd")) return;
        // The cast assumes the mob is in a server level; if the owner is offline, the mob is left
        // alone.
        ServerPlayer p = ((ServerLevel)mob.level()).getServer().getPlayerList().getPlayer(d.getUUID("EverydayTrailOwner"));
        if (p == null) return;
        CompoundTag t = p.getPersistentData().getCompound("EverydayTrail");
        if (t.isEmpty() || !t.getString("Dimension").equals(mob.level().dimension().location().toString())) return;
        BlockPos home = BlockPos.of(t.getLong("Bloom"));
        ListTag trail = t.getList("Trail", Tag.TAG_COMPOUND);
        // -2: no crumb chosen yet, start from the nearest one; -1: head for the bloom itself
        int index = d.contains("TrailIndex") ? d.getInt("TrailIndex") : -2;
        // The search starts from the bloom's distance, so a crumb is chosen only if it is nearer
        // than the bloom; otherwise the index becomes -1.
        if (index == -2) { double best = mob.distanceToSqr(home.getCenter()); index = -1;
            for (int i = 0; i < trail.size(); i++) { double distance = mob.distanceToSqr(BlockPos.of(trail.getCompound(i).getLong("Pos")).getCenter()); if (distance < best) { best = distance; index = i; } } }
        BlockPos target = index >= 0 && index < trail.size() ? BlockPos.of(trail.getCompound(index).getLong("Pos")) : home;
        // Crumbs are appended outward, so within 2 blocks of a crumb the mob steps to the previous
        // index; stepping from 0 to -1 sends it to the bloom.
        if (mob.distanceToSqr(target.getCenter()) < 4 && index >= 0) index--;
        d.putInt("TrailIndex", index);
        // The target is taken again after the step, so the mob heads for the next waypoint on the
        // same call.
        target = index >= 0 && index < trail.size() ? BlockPos.of(trail.getCompound(index).getLong("Pos")) : home;
        mob.getNavigation().moveTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5, 1.15);
    }
}
