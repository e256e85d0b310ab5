/*
 * Server-side NeoForge event handlers for the everyday_works mod, each reacting to one game event.
 * A per-player tick runs the heart, tether-dust and bank upkeep, a timed return teleport kept in
 * the player's persistent data, and an XP-draining item and XP magnet. XP orbs are routed into
 * bank items first, and picked-up items into matching mining pouches. Entity ticks pin frozen mobs
 * in place, using a timestamp in their persistent data, and stop them ender-teleporting away. The
 * static ZONES list and the Decay state are shared across ticks and cleared when the server stops.
 */
package dev.pelmerix;

import dev.pelmerix.mixin.OrbCount;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "everyday_works")
public final class UtilityEvents {
    /**
     * Shared static list of active zones. Each server tick removes expired entries and then draws
     * a flame ring for the rest, and the list is emptied on server stop.
     */
    public static final List<Zone> ZONES = new ArrayList<>();

    /**
     * end is an absolute game time on the zone's own level clock, and radius is the ring radius in
     * blocks.
     */
    public record Zone(ServerLevel level, Vec3 center, double radius, long end) {}

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        HeartItem.apply(p);
        // Tether dust is updated every 5 player ticks, while the heart and bank updates run every
        // tick.
        if (p.tickCount % 5 == 0) TetherDust.tick(p);
        for (ItemStack bank : p.getInventory().items) if (bank.getItem() instanceof BankItem) BankItem.maintain(p, bank);
        CompoundTag data = p.getPersistentData();
        if (data.contains("EverydayWayback")) {
            CompoundTag wayback = data.getCompound("EverydayWayback");
            // End is compared against the overworld clock, so the countdown runs the same in any
            // dimension.
            long left = wayback.getLong("End") - p.server.overworld().getGameTime();
            if (left <= 0) {
                // The tag is removed only when the teleport succeeds, so a blocked return is
                // retried every tick with a warning every 100 ticks; the countdown message rounds
                // up, so 21 ticks left gives (21+19)/20 = 2s and 20 ticks gives 1s.
                if (Util.teleport(p, wayback.getCompound("Origin"))) data.remove("EverydayWayback");
                else if (p.tickCount % 100 == 0) p.displayClientMessage(Component.literal("Return blocked; retrying safely"), true);
            } else if (p.tickCount % 20 == 0) p.displayClientMessage(Component.literal("Return in " + (left + 19) / 20 + "s"), true);
        }
        // Everything after this point is magnet logic, so the early returns below cannot skip the
        // wayback or bank handling above.
        if (!Config.MAGNET.get()) return;
        // Uses the first magnet stack in the main inventory whose On flag is set, and ignores any
        // others.
        ItemStack magnet = p.getInventory().items.stream().filter(s -> s.is(PelmeRix.EXTRA.get("xp_and_item_magnet").get()) && Util.tag(s).getBoolean("On")).findFirst().orElse(ItemStack.EMPTY);
        if (magnet.isEmpty()) return;
        if (p.tickCount % Config.MAGNET_INTERVAL.get() == 0 && !p.isCreative()) {
            // With too little XP to pay, the magnet switches itself off, writes the tag back, and
            // pulls nothing this tick.
            if (Util.xp(p) < Config.MAGNET_DRAIN.get()) { CompoundTag t = Util.tag(magnet); t.putBoolean("On", false); Util.store(magnet, t); return; }
            p.giveExperiencePoints(-Config.MAGNET_DRAIN.get());
        }
        // Each eligible item keeps 65% of its velocity and gains a 0.12 push toward a point half a
        // block above the player's feet; items still under pickup delay are left alone.
        for (ItemEntity item : p.level().getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(Config.MAGNET_RADIUS.get()), x -> x.isAlive() && !x.hasPickUpDelay())) item.setDeltaMovement(item.getDeltaMovement().scale(.65).add(p.position().add(0,.5,0).subtract(item.position()).normalize().scale(.12)));
        // Orbs use their own radius and are pulled toward the player's feet with the same blend.
        for (ExperienceOrb orb : p.level().getEntitiesOfClass(ExperienceOrb.class, p.getBoundingBox().inflate(Config.MAGNET_XP_RADIUS.get()))) orb.setDeltaMovement(orb.getDeltaMovement().scale(.65).add(p.position().subtract(orb.position()).normalize().scale(.12)));
    }

    @SubscribeEvent
    public static void xp(PlayerXpEvent.PickupXp e) {
        Player p = e.getEntity(); int xp = e.getOrb().getValue(), rest = xp;
        // Each stack is offered what remains and absorb returns the amount taken, so a 10-point
        // orb with 6 taken by one bank leaves rest = 4 for the next.
        for (ItemStack s : p.getInventory().items) rest -= BankItem.absorb(s, rest);
        // When no bank took anything, vanilla pickup proceeds unchanged.
        if (rest == xp) return;
        if (rest > 0) p.giveExperiencePoints(rest);
        // The mixin count tracks how many orbs are merged into this entity, so a count of 3 drops
        // to 2 and the orb stays; it is discarded only at zero.
        ExperienceOrb orb = e.getOrb(); var count = (OrbCount) orb; count.everyday$count(count.everyday$count() - 1); if (count.everyday$count() <= 0) orb.discard();
        // Mimics a vanilla pickup (delay, pickup animation) and cancels the event so vanilla does
        // not award the orb's XP again.
        p.takeXpDelay = 2; p.take(orb, 1); e.setCanceled(true);
    }

    @SubscribeEvent
    public static void pickup(ItemEntityPickupEvent.Pre e) {
        Player p = e.getPlayer(); ItemStack item = e.getItemEntity().getItem();
        // A mining pouch accepts the item only if it already holds the same item with the same
        // components, or, for basic pouches, when both are stone; insert is expected to shrink the
        // picked-up stack.
        for (ItemStack s : p.getInventory().items) if (s.getItem() instanceof PouchItem pouch && pouch.kind == PouchItem.Kind.MINING && PouchItem.contents(s).stream().anyMatch(c -> ItemStack.isSameItemSameComponents(c, item) || (pouch.basic && PouchItem.stone(c) && PouchItem.stone(item)))) pouch.insert(s, item);
        // A fully absorbed stack has its entity removed and pickup denied, while any remainder is
        // picked up normally.
        if (item.isEmpty()) { e.getItemEntity().discard(); e.setCanPickup(TriState.FALSE); }
    }

    @SubscribeEvent
    public static void freeze(EntityTickEvent.Pre e) {
        if (!(e.getEntity() instanceof LivingEntity mob) || mob.level().isClientSide) return;
        if (mob instanceof Mob animal && mob.tickCount % 10 == 0) TetherDust.animal(animal);
        CompoundTag t = mob.getPersistentData();
        // A missing key reads as 0, so unfrozen entities never match.
        if (t.getLong("EverydayFrozenUntil") > mob.level().getGameTime()) {
            // Position is reset to the stored coordinates every tick, so knockback or gravity
            // cannot move a frozen entity.
            mob.setDeltaMovement(Vec3.ZERO); mob.setPos(t.getDouble("FrozenX"), t.getDouble("FrozenY"), t.getDouble("FrozenZ"));
            if (mob instanceof Mob m) m.getNavigation().stop();
            if (mob.tickCount % 5 == 0 && mob.level() instanceof ServerLevel server) server.sendParticles(ParticleTypes.SNOWFLAKE, mob.getX(), mob.getY()+mob.getBbHeight()*.5, mob.getZ(), 5, mob.getBbWidth()*.5, mob.getBbHeight()*.35, mob.getBbWidth()*.5, 0);
        }
    }

    @SubscribeEvent public static void teleport(EntityTeleportEvent.EnderEntity e) {
        // Blocks ender-style teleports (such as an enderman escaping) for as long as the same
        // freeze timestamp is in the future.
        if (e.getEntityLiving().getPersistentData().getLong("EverydayFrozenUntil") > e.getEntity().level().getGameTime()) e.setCanceled(true);
    }
    @SubscribeEvent public static void server(ServerTickEvent.Post e) {
        CompassItem.tick(); Decay.tick(e.getServer().overworld().getGameTime());
        // Pruning runs before drawing so expired zones get no final particles.
        ZONES.removeIf(z -> z.level.getGameTime() >= z.end);
        // 48 points spaced π/24 apart make a full circle (48·π/24 = 2π), drawn every 5 ticks of
        // the zone's level.
        for (Zone z : ZONES) if (z.level.getGameTime() % 5 == 0) for (int i = 0; i < 48; i++) { double a = i * Math.PI / 24; z.level.sendParticles(ParticleTypes.FLAME, z.center.x + Math.cos(a) * z.radius, z.center.y + .1, z.center.z + Math.sin(a) * z.radius, 1, 0,0,0,0); }
    }
    /**
     * Carries the heart count to the new player entity, so it survives death and dimension-change
     * cloning.
     */
    @SubscribeEvent public static void clone(PlayerEvent.Clone e) { e.getEntity().getPersistentData().putInt("EverydayHearts", e.getOriginal().getPersistentData().getInt("EverydayHearts")); }
    @SubscribeEvent public static void boss(LivingDropsEvent e) {
        // The heart container is added only to the dragon, wither and warden, and only when the
        // doMobLoot rule is on.
        if ((e.getEntity() instanceof EnderDragon || e.getEntity() instanceof WitherBoss || e.getEntity() instanceof Warden) && e.getEntity().level().getGameRules().getBoolean(GameRules.RULE_DOMOBLOOT)) e.getDrops().add(new ItemEntity(e.getEntity().level(), e.getEntity().getX(), e.getEntity().getY(), e.getEntity().getZ(), new ItemStack(PelmeRix.EXTRA.get("heart_container").get())));
    }
    @SubscribeEvent public static void bloomPlaced(BlockEvent.EntityPlaceEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p) || !TetherDust.bloom(e.getPlacedBlock())) return;
        // The list is capped at 256 entries by dropping the oldest first.
        ListTag list = p.getPersistentData().getList("EverydayBlooms", Tag.TAG_COMPOUND); if (list.size() >= 256) list.remove(0);
        CompoundTag t = new CompoundTag(); t.putString("Dimension", p.level().dimension().location().toString()); t.putLong("Pos", e.getPos().asLong()); list.add(t); p.getPersistentData().put("EverydayBlooms", list);
    }
    @SubscribeEvent public static void clearTrail(PlayerInteractEvent.RightClickBlock e) {
        // Sneaking with an empty main hand on a bloom clears the trail; the event is cancelled so
        // the block's own interaction does not also fire.
        if (e.getEntity() instanceof ServerPlayer p && p.isShiftKeyDown() && p.getMainHandItem().isEmpty() && TetherDust.bloom(p.level().getBlockState(e.getPos()))) {
            p.getPersistentData().remove("EverydayTrail"); p.displayClientMessage(Component.literal("Tetherbloom trails cleared"), true); e.setCancellationResult(InteractionResult.SUCCESS); e.setCanceled(true);
        }
    }
    @SubscribeEvent public static void crop(PlayerInteractEvent.RightClickBlock e) {
        // Sneaking skips auto-harvest so the normal right-click still works.
        if (!Config.CROP_HARVEST.get() || !(e.getEntity() instanceof ServerPlayer p) || p.isShiftKeyDown()) return;
        var pos = e.getPos(); BlockState s = p.level().getBlockState(pos);
        if (!(s.getBlock() instanceof CropBlock crop) || !crop.isMaxAge(s) || !Hooks.mayEdit(p, p.serverLevel(), pos)) return;
        if (!Hooks.breakAllowed(p, p.serverLevel(), pos)) return;
        // Drops are rolled with the player and the held item, so tool-dependent loot applies.
        var drops = Block.getDrops(s, p.serverLevel(), pos, p.level().getBlockEntity(pos), p, p.getMainHandItem()); Item seed = s.getBlock().asItem(); boolean removed = false;
        // One seed is taken from the drops as the replanting cost.
        for (ItemStack stack : drops) if (!removed && stack.is(seed)) { stack.shrink(1); removed = true; }
        // Without a seed in the drops the crop is left untouched; otherwise it is reset to age 0
        // before the remaining drops are spawned.
        if (!removed) return; p.level().setBlockAndUpdate(pos, crop.getStateForAge(0)); for (ItemStack drop : drops) Block.popResource(p.level(), pos, drop); e.setCancellationResult(InteractionResult.SUCCESS); e.setCanceled(true);
    }
    @SubscribeEvent public static void breakLog(BlockEvent.BreakEvent e) {
        if (e.getState().is(BlockTags.LOGS) && e.getLevel() instanceof ServerLevel level) Decay.schedule(level, e.getPos());
    }

    /** Breaking logs bare-handed is slower outside Easy difficulty. */
    @SubscribeEvent public static void handLogs(PlayerEvent.BreakSpeed e) {
        // Halves whatever speed earlier handlers have already set rather than the base speed.
        if (e.getState().is(BlockTags.LOGS) && e.getEntity().getMainHandItem().isEmpty() && e.getEntity().level().getDifficulty() != Difficulty.EASY)
            e.setNewSpeed(e.getNewSpeed() * 0.5F);
    }
    /**
     * Static state outlives a server in the same JVM, so it is cleared here to keep zones and
     * decay work from carrying into the next world.
     */
    @SubscribeEvent public static void stop(ServerStoppedEvent e) { Decay.clear(); ZONES.clear(); }
}
