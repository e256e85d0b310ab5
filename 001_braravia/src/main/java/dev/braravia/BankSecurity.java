/*
 * Runs guard behaviour for bank buildings: picks which goblin notices a player, tracks one alarm
 * per bank and places goblins on free floor spots. populate fills a bank with patrols. While an
 * alarm from report is active, portal spends its backup count to spawn more goblins. Alarms live
 * only in the in-memory ALARMS map.
 */
package dev.braravia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.phys.AABB;

public final class BankSecurity {

  /**
   * Keyed weakly by level so an unloaded level's alarms can be collected; the inner map goes from
   * bank origin to that bank's alarm.
   */
  private static final Map<ServerLevel, Map<BlockPos, Alarm>> ALARMS = new WeakHashMap<>();
  /**
   * Holds the alarming player's id, the game time the alarm ends and how many backup spawns it may
   * still make.
   */
  private static final class Alarm { UUID player; long until; int remaining; Alarm(UUID p,long t,int n){player=p;until=t;remaining=n;} }

  /**
   * Renames three keys to Config.n lookups (patrol_count reads patrols, backup_count reads
   * backup); any other key returns value unchanged.
   */
  public static int number(String key, int value, int min, int max) { return switch (key) {
    case "patrol_count" -> Config.n("patrols");
    case "backup_count" -> Config.n("backup");
    case "guard_cap" -> Config.n("guard_cap");
    default -> value;
  }; }
  public static boolean eligible(ServerPlayer p) { return p != null && p.isAlive() && !p.isCreative() && !p.isSpectator() && p.level().getDifficulty() != Difficulty.PEACEFUL; }
  // Bounds of the bank building relative to its origin.
  public static boolean inside(BlockPos bank, BlockPos p) { return Math.abs(p.getX()-bank.getX()) <= 28 && Math.abs(p.getZ()-bank.getZ()) <= 29 && p.getY() >= bank.getY()-2 && p.getY() <= bank.getY()+35; }
  /**
   * Keeps only live goblins assigned to this exact bank within 40 blocks of its origin, enough to
   * cover the bounds used by inside.
   */
  public static List<BankGoblin> guards(ServerLevel l, BlockPos bank) { return l.getEntitiesOfClass(BankGoblin.class, new AABB(bank).inflate(40), g -> g.isAlive() && bank.equals(g.bank())); }

  public static void observe(ServerPlayer p, BlockPos at, boolean door) {
    if (!eligible(p) || !Config.on("security")) return;
    // A door event reaches 12 blocks and skips the sight check; anything else needs sight within
    // 18 blocks, so distanceToSqr is tested against 144 or 324.
    int range = door ? 12 : 18;
    var nearest = p.serverLevel().getEntitiesOfClass(BankGoblin.class, new AABB(at).inflate(range),
      g -> g.bank() != null && inside(g.bank(), at) && g.distanceToSqr(p) <= range * range && (door || g.hasLineOfSight(p)));
    nearest.stream().min(java.util.Comparator.comparingDouble(g -> g.distanceToSqr(p))).ifPresent(g -> g.notice(p));
  }

  public static void report(ServerLevel l, BlockPos bank, ServerPlayer p, long until) {
    var map = ALARMS.computeIfAbsent(l, w -> new HashMap<>());
    var old = map.get(bank);
    // An alarm still running keeps its leftover backup count and only gets a new end time and
    // player; an expired or missing one starts over from Config.n("backup").
    map.put(bank, new Alarm(p.getUUID(), until, old != null && old.until > l.getGameTime() ? old.remaining : Config.n("backup")));
    for (BankGoblin g : guards(l,bank)) g.alarm(p,false);
    p.displayClientMessage(Component.literal("The goblins have raised the alarm!"), true);
  }

  // Searches outward in growing squares around the given spot for a free, solid-floored place.
  public static BankGoblin spawn(ServerLevel l, BlockPos bank, BlockPos at, ServerPlayer target) {
    if (l.getDifficulty()==Difficulty.PEACEFUL || guards(l,bank).size()>=Config.n("guard_cap")) return null;
    // Rings grow from r=0 to 5, but each pass walks the whole square, so inner spots are tested
    // again; every spot stays at the starting height.
    for (int r=0;r<=5;r++) for (int dx=-r;dx<=r;dx++) for (int dz=-r;dz<=r;dz++) {
      BlockPos p=at.offset(dx,0,dz); if(!l.hasChunkAt(p)||!inside(bank,p)||!l.isEmptyBlock(p)||!l.isEmptyBlock(p.above())||!l.getBlockState(p.below()).isFaceSturdy(l,p.below(),Direction.UP)||!l.getEntitiesOfClass(BankGoblin.class,new AABB(p).inflate(.3)).isEmpty()) continue;
      // Collision is checked after positioning, so a blocked spot moves on to the next one, while
      // a failed create or add ends the search with null.
      BankGoblin g=Creatures.GOBLIN.get().create(l); if(g==null)return null; g.setPos(p.getX()+.5,p.getY(),p.getZ()+.5); g.assign(bank,p); if(!l.noCollision(g))continue; if(!l.addFreshEntity(g))return null; if(target!=null)g.alarm(target,false); l.sendParticles(ParticleTypes.WITCH,p.getX()+.5,p.getY()+.5,p.getZ()+.5,12,.3,.3,.3,.02); return g;
    }
    return null;
  }

  public static int populate(ServerLevel l, BlockPos bank) {
    if (!Config.on("security")) return 0;
    // Tries 24 fixed spots: four floors 7 blocks apart, 15 blocks either side of the origin, at z
    // -7, 7 and 15; floor 2 on side -1 at z 15 is offset (-15, 15, 15).
    for (int floor=0; floor<4; floor++) for (int side : new int[]{-1,1}) for (int z : new int[]{-7,7,15}) {
      if (guards(l,bank).size()>=Config.n("patrols")) return guards(l,bank).size();
      spawn(l,bank,bank.offset(side*15,1+floor*7,z),null);
    }
    return guards(l,bank).size();
  }
  /**
   * Covers x±29 and z±30 around the origin, one block wider than inside; >>4 floors to chunk
   * coordinates, so origin x 0 spans chunks -2 to 1.
   */
  public static boolean loaded(ServerLevel l, BlockPos bank) { for(int x=(bank.getX()-29)>>4;x<=(bank.getX()+29)>>4;x++) for(int z=(bank.getZ()-30)>>4;z<=(bank.getZ()+30)>>4;z++) if(!l.hasChunk(x,z))return false; return true; }

  // A portal between two security fires brings in backup while an alarm is active.
  public static void portal(ServerLevel l, BlockPos pos) {
    if(!Config.on("security")||!l.getBlockState(pos.west()).is(BraraVia.block("crucible_security_fire"))||!l.getBlockState(pos.east()).is(BraraVia.block("crucible_security_fire")))return;
    BlockPos bank=Banks.get(l).nearest(pos); if(bank==null||!inside(bank,pos))return;
    // The player is looked up by id and may be offline, which eligible rejects as null; a backup
    // is spent only when a goblin actually appears two blocks north.
    var alarm=ALARMS.getOrDefault(l,Map.of()).get(bank); if(alarm==null||alarm.until<=l.getGameTime()||alarm.remaining<=0)return; var p=l.getServer().getPlayerList().getPlayer(alarm.player); if(eligible(p) && spawn(l,bank,pos.north(2),p)!=null)alarm.remaining--;
  }
}
