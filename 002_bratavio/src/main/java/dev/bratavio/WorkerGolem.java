/*
 * Runs an iron-golem subclass that, once assigned a home container and an owner who is online,
 * does one step of work each server tick inside a square area around that home. The order each
 * tick is: repair with iron ingots, continue a fishing cast, continue a tree harvest, deliver
 * cargo, then try the six jobs round-robin (farming, forestry, combat, animals, hives, fishing).
 * When none of them has work, it collects dropped items or goes home. Tools are taken one at a
 * time from the home container into the main hand and must be put back before another is taken;
 * other items in the hand are display copies only. Nearby golems are cached as coworkers, and
 * their claimed blocks, trees and entities are skipped so that two golems do not work the same
 * target. Cargo, trees, harvest sets, milking cooldowns and settings are saved and restored with
 * the entity.
 */
package dev.bratavio;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.EventHooks;

/** A worker golem that performs jobs around its assigned home container. */
public final class WorkerGolem extends IronGolem {
  /**
   * Indices match the bit positions tested by enabled(index); the tick rotation covers 0 to 5,
   * while index 6 (Collecting) is checked only when gathering drops or when idle.
   */
  public static final String[] JOB_NAMES = {
      "Farming", "Forestry", "Combat", "Animals", "Hives", "Fishing", "Collecting"};

  /**
   * One bit per JOB_NAMES entry, so all seven bits set means every job starts allowed; loading
   * masks stored values back to these seven bits.
   */
  private int allowedJobs = 0b1111111;
  private boolean paused;
  private boolean teamShared;
  /**
   * Stays empty until owner(ServerPlayer) or loading sets it; assign can set the owner UUID
   * without setting a name.
   */
  private String ownerName = "";

  public UUID ownerId() {
    return owner;
  }

  public String ownerName() {
    return ownerName;
  }

  public boolean teamShared() {
    return teamShared;
  }

  public boolean paused() {
    return paused;
  }

  public BlockPos home() {
    return home;
  }

  /**
   * Both this golem's bit and WorkerConfig.job must allow the job; for example index 2 tests bit
   * 0b100.
   */
  public boolean enabled(int index) {
    return (allowedJobs & (1 << index)) != 0 && WorkerConfig.job(index);
  }

  public int jobMask() {
    return allowedJobs;
  }

  /**
   * Only the first player is bound; later calls leave an existing owner and name unchanged.
   */
  public void owner(ServerPlayer player) {
    if (owner == null) {
      owner = player.getUUID();
      ownerName = player.getGameProfile().getName();
    }
  }

  /**
   * Conditions are checked in priority order and the first match wins, so a paused golem reports
   * "Paused" even while it holds cargo.
   */
  public String status() {
    if (paused) {
      return "Paused";
    }
    if (home == null) {
      return "Unassigned";
    }
    // On the client the level is not a ServerLevel, so the owner-online check is skipped there.
    if (level() instanceof ServerLevel serverLevel
        && serverLevel.getServer().getPlayerList().getPlayer(owner) == null) {
      return "Owner offline";
    }
    if (fishing()) {
      return "Fishing";
    }
    if (harvestRoot != null) {
      return "Chopping tree";
    }
    if (borrowedTool) {
      return "Using tool";
    }
    if (!carried.isEmpty() || !gatheredDrops.isEmpty()) {
      return "Returning cargo";
    }
    // Without a claimed block it reports "Looking for work"; otherwise it shows the name at the
    // rotation index job, wrapped into 0 to 5.
    return task == null ? "Looking for work" : JOB_NAMES[Math.floorMod(job, 6)];
  }

  /**
   * Adds up every queued cargo stack plus the pile being gathered; stacks of 3 and 5 with 10
   * gathered give 18.
   */
  public int cargoCount() {
    return carried.stream().mapToInt(ItemStack::getCount).sum() + gatheredDrops.getCount();
  }

  /**
   * Both pausing and resuming drop the current claims, so work restarts from a fresh scan.
   */
  public void pause(boolean value) {
    paused = value;
    releaseJobs();
  }

  /**
   * XOR flips a single bit and out-of-range indices are ignored; toggling index 1 on 0b1111111
   * gives 0b1111101.
   */
  public void toggle(int index) {
    if (index >= 0 && index < JOB_NAMES.length) {
      allowedJobs ^= 1 << index;
      releaseJobs();
    }
  }

  public void shareTeam(boolean value) {
    teamShared = value;
  }

  /**
   * Clears every field that coworkers read through claimed(), so other golems can take over these
   * blocks and entities; the tool and cargo are kept.
   */
  public void releaseJobs() {
    stopFishing();
    getNavigation().stop();
    task = null;
    entityTask = null;
    plantingSite = null;
    combatTarget = null;
    harvestRoot = null;
    cutting.clear();
    canopy.clear();
    mining = null;
    coworkers = List.of();
  }

  /**
   * Also forgets home and the tracked saplings, so a packed golem comes back unassigned.
   */
  public void preparePacked() {
    releaseJobs();
    home = null;
    trees.clear();
  }

  @Override
  protected InteractionResult mobInteract(Player player, InteractionHand hand) {
    if (player instanceof ServerPlayer server) {
      if (!WorkerAccess.manage(this, server)) {
        return InteractionResult.FAIL;
      }
      if (player.isShiftKeyDown() && player.getItemInHand(hand).isEmpty()) {
        WorkerTransport.pack(server, this);
      } else {
        WorkerMenu.open(server, this);
      }
    }
    return InteractionResult.sidedSuccess(level().isClientSide());
  }

  /**
   * Half-width in blocks of the square work area used by inArea and workArea.
   */
  private static int radius() {
    return WorkerConfig.integer("miniature_golem.work_radius", 7, 1, 16);
  }

  /**
   * Highest level above a root that tree tracing and trunk checks will reach.
   */
  private static int treeHeight() {
    return WorkerConfig.integer("miniature_golem.tree_height", 40, 1, 64);
  }

  /**
   * Forestry stops planting once this many sapling positions are tracked in trees.
   */
  private static int maxTrees() {
    return WorkerConfig.integer("miniature_golem.max_saplings", 32, 1, 128);
  }

  /**
   * Combat culls adult animals of a type only when more than this many of that type are counted.
   */
  private static int adultLimit() {
    return WorkerConfig.integer("miniature_golem.adult_limit", 6, 2, 64);
  }
  /**
   * Health restored per iron ingot; the same figure sets how much health must be missing before a
   * repair.
   */
  private static final float REPAIR_HEALTH = 25.0F;
  /**
   * Squared distance used by near(): within 3 blocks of a block's center counts as in reach.
   */
  private static final int REACH_SQUARED = 9;
  /**
   * Crop blocks mapped to their seed items; seedSlot matches on the values and plant looks up the
   * block for seeds that are not BlockItems.
   */
  private static final Map<Block, Item> SEEDS =
      Map.of(
          Blocks.WHEAT,
          Items.WHEAT_SEEDS,
          Blocks.CARROTS,
          Items.CARROT,
          Blocks.POTATOES,
          Items.POTATO,
          Blocks.BEETROOTS,
          Items.BEETROOT_SEEDS,
          Blocks.TORCHFLOWER_CROP,
          Items.TORCHFLOWER_SEEDS);

  /**
   * Positions of saplings this golem planted; forestry accepts them as tree roots without the
   * canopy check, and the set is pruned once a position holds neither a sapling nor a log.
   */
  private final Set<BlockPos> trees = new HashSet<>();
  /**
   * Logs queued for the current harvest; canopy holds the natural leaves to clear after them, and
   * coworkers treat both sets as claimed.
   */
  private final Set<BlockPos> cutting = new HashSet<>();
  private final Set<BlockPos> canopy = new HashSet<>();
  /**
   * Block currently being broken, shared by leaf clearing and harvesting; miningTicks counts the
   * ticks spent on it and is reset whenever the target changes.
   */
  private BlockPos mining;
  private int miningTicks;
  private BlockPos home;
  private UUID owner;
  /**
   * Block claimed by the current job; coworkers skip it through claimed(BlockPos).
   */
  private BlockPos task;
  private BlockPos harvestRoot;
  /**
   * Sapling spot reserved before the golem reaches it, so coworkers keep their spacing from it.
   */
  private BlockPos plantingSite;
  /**
   * UUID of the claimed animal, monster or item entity; coworkers skip it through claimed(UUID).
   */
  private UUID entityTask;
  /**
   * Refreshed every 10 ticks in tick; every claim check reads only this cached list.
   */
  private List<WorkerGolem> coworkers = List.of();
  /**
   * True only when the main hand holds an item removed from the home container that must be
   * returned; otherwise the hand holds a display copy.
   */
  private boolean borrowedTool;
  /**
   * Tick at which task was last changed; approach and beginFishing measure their timeouts from it.
   */
  private int taskSince;
  /**
   * One block that recently failed, skipped by the scans until tickCount reaches retryTaskAt.
   */
  private BlockPos blockedTask;
  private int retryTaskAt;
  /**
   * Rotation index where the next job search starts; finished jobs set it so the next search
   * begins with a different job.
   */
  private int job;
  /**
   * Tick before which the golem will not swing again in combat.
   */
  private int attackDelay;
  private LivingEntity combatTarget;
  /**
   * Cow UUID mapped to the game time until which that cow is not milked again; coworkers also read
   * this map.
   */
  private final Map<UUID, Long> milkedUntil = new HashMap<>();
  /**
   * Stacks waiting to be delivered to the home container; no new job starts while this list is
   * non-empty.
   */
  private final List<ItemStack> carried = new ArrayList<>();
  /**
   * A single stack grown by collect, always of one item type, until it is full or the collecting
   * job ends.
   */
  private ItemStack gatheredDrops = ItemStack.EMPTY;
  /**
   * Live bobber of the current cast; fishingWait counts down to the catch, and nextFishingScan
   * throttles water searches.
   */
  private GolemFishingBobber fishingBobber;
  private int fishingWait;
  private int nextFishingScan;

  /**
   * Identity comparison, so a bobber can check that this golem still owns it.
   */
  public boolean hasFishingBobber(GolemFishingBobber hook) {
    return fishingBobber == hook;
  }

  public boolean fishing() {
    return fishingBobber != null && !fishingBobber.isRemoved();
  }

  /**
   * The golem counts as player-created and is marked persistent so it does not despawn.
   */
  public WorkerGolem(EntityType<? extends IronGolem> type, Level level) {
    super(type, level);
    refreshDimensions();
    setPlayerCreated(true);
    setPersistenceRequired();
  }

  /**
   * Changing home drops tree tracking and any harvest in progress; reassigning the same home only
   * clears the claims.
   */
  public void assign(BlockPos position, UUID player) {
    stopFishing();
    if (!Objects.equals(home, position)) {
      trees.clear();
      harvestRoot = null;
      cutting.clear();
      canopy.clear();
      mining = null;
    }
    if (!Objects.equals(home, position)
        && borrowedTool
        && level() instanceof ServerLevel level) {
      // inventory(level) resolves through home, which still holds the old position here, so this
      // must run before home is overwritten.
      Container old =
          home == null
              ? null
              : inventory(level);
      ItemStack tool = getMainHandItem();
      // Return the borrowed tool to the old home, or drop it if that is not possible.
      if (old == null || !store(old, tool).isEmpty()) {
        spawnAtLocation(tool);
      }
      clearTool();
    }
    home = position.immutable();
    // An existing owner is kept; the player passed in is used only for a golem that has no owner.
    if (owner == null) {
      owner = player;
    }
    task = null;
    entityTask = null;
    plantingSite = null;
  }

  @Override
  protected void registerGoals() {}

  @Override
  public boolean hurt(DamageSource source, float amount) {
    // Campfire damage is ignored, which matters because harvestHive only targets hives above
    // campfire smoke.
    return !source.is(DamageTypes.CAMPFIRE) && super.hurt(source, amount);
  }

  @Override
  public boolean canAttack(LivingEntity target) {
    // Bees are never attacked, even when hostile; any other target must be an Enemy that can be
    // seen as one and is not allied.
    return !(target instanceof Bee)
        && target instanceof Enemy
        && target.canBeSeenAsEnemy()
        && !isAlliedTo(target);
  }

  /**
   * Each check below either ends the tick or falls through, so the order of repair, fishing,
   * leaving the area, harvesting, cargo and jobs sets their priority.
   */
  @Override
  public void tick() {
    super.tick();
    // On the client, or before a home is assigned, only the vanilla tick runs.
    if (!(level() instanceof ServerLevel level) || home == null) {
      return;
    }
    if (paused || !WorkerConfig.feature("miniature_iron_golem")) {
      getNavigation().stop();
      stopFishing();
      return;
    }
    Container inventory = inventory(level);
    ServerPlayer player =
        owner == null ? null : level.getServer().getPlayerList().getPlayer(owner);
    // With the container gone, the owner offline, or work at home not permitted, claims are
    // dropped so coworkers can take over, but cargo and any borrowed tool are kept.
    if (inventory == null
        || player == null
        || !WorkerAccess.work(this, player, home)) {
      stopFishing();
      getNavigation().stop();
      task = null;
      entityTask = null;
      plantingSite = null;
      return;
    }
    // Repair starts once at least min(25, max/2) health is missing; with 100 max health that is at
    // 75 or below, and with 40 max at 20 or below.
    if (getHealth() <= getMaxHealth() - Math.min(REPAIR_HEALTH, getMaxHealth() / 2.0F)) {
      int ingot = find(inventory, stack -> stack.is(Items.IRON_INGOT));
      if (ingot >= 0) {
        // If the path home fails, the golem keeps working instead of stopping.
        if (!near(home)) {
          if (walkTo(home)) {
            return;
          }
        } else {
          inventory.removeItem(ingot, 1);
          inventory.setChanged();
          heal(REPAIR_HEALTH);
          playSound(SoundEvents.IRON_GOLEM_REPAIR, 1.0F, 1.0F);
        }
      }
    }
    // An active cast uses the whole tick; when tickFishing ends the cast because a condition
    // failed it returns false, and the rest of the tick runs.
    if (fishing() && tickFishing(level, inventory, player)) {
      return;
    }
    // Head back home when outside the work area or too far above or below it.
    if (!inArea(blockPosition()) || Math.abs(getY() - home.getY()) > 5.0) {
      walkTo(home);
      return;
    }

    // The scan is staggered by entity id so golems spread their searches over ticks; with radius 7
    // the box reaches 22 blocks sideways from home, covering golems whose areas may overlap.
    if (tickCount % 10 == getId() % 10) {
      coworkers =
          level.getEntitiesOfClass(
              WorkerGolem.class,
              new AABB(home).inflate(radius() * 2 + 8, 8.0, radius() * 2 + 8),
              worker ->
                  worker != this
                      && worker.isAlive()
                      && !worker.paused
                      && worker.home != null);
    }

    // Harvesting runs every tick, before the 10-tick throttle, because breaking progress is
    // counted one tick at a time.
    if (enabled(1) && continueHarvest(level, inventory, player)) {
      return;
    }

    // Look for new work only every 10 ticks unless a combat target is active.
    if (tickCount % 10 != getId() % 10 && combatTarget == null) {
      return;
    }

    // The gathered pile keeps growing while collecting is allowed and there is room; otherwise it
    // joins carried and its entity claim is released.
    if (!gatheredDrops.isEmpty()) {
      if (enabled(6)
          && gatheredDrops.getCount() < gatheredDrops.getMaxStackSize()
          && collect(level)) {
        return;
      }
      carried.add(gatheredDrops);
      gatheredDrops = ItemStack.EMPTY;
      entityTask = null;
    }
    // Cargo is delivered before any new job and any borrowed tool goes back first; stacks that fit
    // completely are removed and leftovers wait for space.
    if (!carried.isEmpty()) {
      if (returnTool(inventory)) {
        return;
      }
      if (near(home)) {
        carried.removeIf(stack -> store(inventory, stack).isEmpty());
      } else {
        walkTo(home);
      }
      return;
    }

    // Tries the six rotated jobs starting at job and stops at the first that reports work; with
    // job 4 the order is 4, 5, 0, 1, 2, 3.
    for (int offset = 0; offset < 6; offset++) {
      int next = (job + offset) % 6;
      if (!enabled(next)) {
        continue;
      }
      boolean working =
          switch (next) {
            // Farming is skipped while a borrowed tool is held, since planting shows seeds in the
            // hand.
            case 0 -> !borrowedTool && farm(level, inventory, player);
            case 1 -> forestry(level, inventory, player);
            case 2 -> fight(level, inventory);
            case 3 -> tendAnimals(level, inventory, player);
            case 4 -> harvestHive(level, inventory, player);
            default -> beginFishing(level, inventory, player);
          };
      if (working) {
        // Combat and animals claim entities, so their block claim is dropped; the other jobs claim
        // blocks, so their entity and combat claims are dropped.
        if (next == 2 || next == 3) {
          task = null;
        } else {
          entityTask = null;
          combatTarget = null;
        }
        // Forestry keeps its plantingSite reservation; every other job releases it.
        if (next != 1) {
          plantingSite = null;
        }
        return;
      }
    }
    // No job had work: claims are released, a borrowed tool goes home, then drops are collected or
    // the golem waits at home.
    task = null;
    plantingSite = null;
    entityTask = null;
    if (returnTool(inventory)) {
      return;
    }
    if (enabled(6) && collect(level)) {
      return;
    }
    if (!near(home)) {
      walkTo(home);
    } else {
      getNavigation().stop();
    }
  }

  private boolean rod(ItemStack stack) {
    // A damageable rod counts only while it has durability left; a rod with 64 max damage is
    // rejected at damage 64.
    return !stack.isEmpty()
        && (!stack.isDamageableItem() || stack.getDamageValue() < stack.getMaxDamage())
        && (stack.canPerformAction(ItemAbilities.FISHING_ROD_CAST)
            || stack.getItem() instanceof FishingRodItem
            || stack.is(ItemTags.FISHING_ENCHANTABLE));
  }

  /**
   * Needs the chunk loaded, a water source block, and air directly above it.
   */
  public static boolean fishingWater(Level level, BlockPos water) {
    return level.hasChunkAt(water)
        && level.getFluidState(water).is(FluidTags.WATER)
        && level.getFluidState(water).isSource()
        && level.getBlockState(water.above()).isAir();
  }

  /**
   * True when the 5x5 area around the water is loaded, filled with non-colliding
   * source water up to the water's level, and air above it.
   */
  public static boolean openFishingWater(Level level, BlockPos water) {
    // The box runs from one below the water to two above it, 5x5x4 blocks; every layer at or below
    // the water must be passable source water, and every layer above must be air.
    for (BlockPos scan :
        BlockPos.betweenClosed(water.offset(-2, -1, -2), water.offset(2, 2, 2))) {
      if (!level.hasChunkAt(scan)) {
        return false;
      }
      if (scan.getY() <= water.getY()) {
        FluidState fluid = level.getFluidState(scan);
        if (fluid.is(FluidTags.WATER)
            && fluid.isSource()
            && level.getBlockState(scan).getCollisionShape(level, scan).isEmpty()) {
          continue;
        }
        return false;
      }
      if (!level.getBlockState(scan).isAir()) {
        return false;
      }
    }
    return true;
  }

  private boolean castClear(ServerLevel level, BlockPos water, BlockPos bank) {
    // The ray runs from 0.85 above the bank's floor to just under the top of the water block and
    // ignores fluids, so only solid blocks can stop the cast.
    Vec3 from = Vec3.atBottomCenterOf(bank).add(0, 0.85, 0);
    Vec3 to = Vec3.atLowerCornerOf(water).add(0.5, 0.95, 0.5);
    return level
            .clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
            .getType()
        == HitResult.Type.MISS;
  }

  // Nearest standable spot near the water with a clear line for the cast.
  private BlockPos fishingBank(ServerLevel level, BlockPos water, ServerPlayer player) {
    BlockPos best = null;
    double distance = Double.MAX_VALUE;
    // Candidate spots lie within 4 blocks sideways, at the water's level or one above, and each
    // needs two air blocks on a sturdy floor.
    for (BlockPos pos : BlockPos.betweenClosed(water.offset(-4, 0, -4), water.offset(4, 1, 4))) {
      if (!inArea(pos)
          || !allowed(level, player, pos)
          || !allowed(level, player, pos.below())
          || !level.getBlockState(pos).isAir()
          || !level.getBlockState(pos.above()).isAir()
          || !level.getBlockState(pos.below())
              .isFaceSturdy(level, pos.below(), Direction.UP)
          || !castClear(level, water, pos)) {
        continue;
      }
      double d = distanceToSqr(Vec3.atCenterOf(pos));
      // Spots closer than 2 blocks to the water are skipped; (1,0,1) from the water gives distSqr
      // 2 and is rejected, (2,0,0) gives 4 and is accepted.
      if (d < distance && pos.distSqr(water) >= 4.0) {
        distance = d;
        best = pos.immutable();
      }
    }
    return best;
  }

  private boolean beginFishing(ServerLevel level, Container inventory, ServerPlayer player) {
    if (!WorkerConfig.feature("golem_fishing")) {
      return false;
    }
    // Without fishable water already claimed, scan again only after the cooldown.
    if (task == null || !fishingWater(level, task)) {
      if (tickCount < nextFishingScan) {
        return false;
      }
    }
    // Either a container slot or HELD when a usable rod is already borrowed.
    int slot = toolSlot(inventory, this::rod);
    if (slot == -1) {
      return false;
    }
    BlockPos water = null;
    BlockPos bank = null;
    // The previously claimed water is reused while it is still fishable, unclaimed and allowed,
    // and only its bank is searched again.
    if (task != null
        && fishingWater(level, task)
        && !claimed(task)
        && allowed(level, player, task)) {
      water = task;
      bank = fishingBank(level, water, player);
    }
    if (water == null || bank == null) {
      // Throttle full work-area scans.
      nextFishingScan = tickCount + 40;
      double best = Double.MAX_VALUE;
      int candidates = 0;
      for (BlockPos pos : workArea()) {
        if (!fishingWater(level, pos) || !allowed(level, player, pos) || claimed(pos)) {
          continue;
        }
        BlockPos b = fishingBank(level, pos, player);
        if (b == null) {
          continue;
        }
        // Limit how many water blocks with a bank are compared per scan.
        if (++candidates > 12) {
          break;
        }
        // Among the candidates scanned, the water whose bank is nearest to the golem wins.
        double d = distanceToSqr(Vec3.atCenterOf(b));
        if (d < best) {
          best = d;
          water = pos.immutable();
          bank = b;
        }
      }
    }
    if (water == null || bank == null) {
      return false;
    }
    // The water is claimed before equipping, because equipTool may need a trip home, during which
    // the golem still reports work.
    claimBlock(water);
    if (!equipTool(inventory, slot)) {
      return true;
    }
    // The golem must stand within about 1.2 blocks of the bank's floor; after 200 ticks on the
    // claim, or if no path exists, it drops the water and waits 100 ticks before scanning again.
    if (distanceToSqr(Vec3.atBottomCenterOf(bank)) > 1.5) {
      if (tickCount - taskSince > 200 || !walkTo(bank)) {
        task = null;
        nextFishingScan = tickCount + 100;
        return false;
      }
      return true;
    }
    getNavigation().stop();
    getLookControl().setLookAt(water.getX() + 0.5, water.getY() + 0.9, water.getZ() + 0.5);
    level.broadcastEntityEvent(this, (byte) 4);
    playSound(SoundEvents.FISHING_BOBBER_THROW, 0.7F, 1.0F);
    fishingBobber = new GolemFishingBobber(this, water);
    level.addFreshEntity(fishingBobber);
    float reduction = EnchantmentHelper.getFishingTimeReduction(level, getMainHandItem(), this);
    // Wait = max(40, minimum + random(variation) - reduction*20); with defaults 100 and 500 and a
    // reduction of 1, the result falls between 80 and 579 ticks.
    fishingWait =
        Math.max(
            40,
            WorkerConfig.integer("miniature_golem.fishing_min_wait_ticks", 100, 40, 12000)
                + getRandom().nextInt(WorkerConfig.integer(
                    "miniature_golem.fishing_wait_variation_ticks", 500, 1, 12000))
                - (int) (reduction * 20.0F));
    return true;
  }

  private boolean tickFishing(ServerLevel level, Container inventory, ServerPlayer player) {
    // Any failed condition ends the cast and resets the rotation to Farming; the water must stay
    // within 7 blocks (49 squared).
    if (!WorkerConfig.feature("golem_fishing")
        || !rod(getMainHandItem())
        || task == null
        || !allowed(level, player, task)
        || !fishingWater(level, task)
        || !inArea(blockPosition())
        || distanceToSqr(Vec3.atCenterOf(task)) > 49.0) {
      stopFishing();
      complete(0);
      return false;
    }
    getNavigation().stop();
    getLookControl().setLookAt(task.getX() + 0.5, task.getY() + 0.9, task.getZ() + 0.5);
    // Counts down one per tick; the catch is rolled on the tick it reaches zero.
    if (--fishingWait > 0) {
      return true;
    }
    GolemFishingBobber hook = fishingBobber;
    ItemStack tool = getMainHandItem();
    // Rolls the vanilla fishing loot table from the bobber's position, with luck taken from the
    // rod's enchantments; the items join carried and are delivered later.
    LootParams params =
        new LootParams.Builder(level)
            .withParameter(LootContextParams.ORIGIN, hook.position())
            .withParameter(LootContextParams.TOOL, tool)
            .withParameter(LootContextParams.THIS_ENTITY, hook)
            .withLuck(EnchantmentHelper.getFishingLuckBonus(level, tool, this))
            .create(LootContextParamSets.FISHING);
    LootTable table =
        level
            .getServer()
            .reloadableRegistries()
            .getLootTable(BuiltInLootTables.FISHING);
    carried.addAll(table.getRandomItems(params));
    level.sendParticles(
        ParticleTypes.FISHING, hook.getX(), hook.getY(), hook.getZ(), 6, 0.2, 0.1, 0.2, 0.02);
    level.sendParticles(
        ParticleTypes.SPLASH, hook.getX(), hook.getY(), hook.getZ(), 6, 0.2, 0.1, 0.2, 0.03);
    level.broadcastEntityEvent(this, (byte) 4);
    playSound(SoundEvents.FISHING_BOBBER_RETRIEVE, 0.7F, 1.0F);
    // The rod loses one durability per catch.
    wearTool(level);
    stopFishing();
    complete(0);
    return true;
  }

  /**
   * Discards the bobber entity as well as forgetting it, so no bobber is left in the world.
   */
  private void stopFishing() {
    if (fishingBobber != null) {
      fishingBobber.discard();
      fishingBobber = null;
    }
    fishingWait = 0;
  }

  /**
   * The container is resolved through HomeAccess on every call, passing the owner when online.
   */
  private Container inventory(ServerLevel level) {
    return HomeAccess.inventory(level, home, level.getServer().getPlayerList().getPlayer(owner));
  }

  private boolean farm(ServerLevel level, Container inventory, ServerPlayer player) {
    // Chooses the nearest block that is either a ready crop or air where some container seed can
    // be planted, skipping claimed blocks and a recently failed one.
    BlockPos best = null;
    double distance = Double.MAX_VALUE;
    // Any seed in the container enables planting; WorkerHarvest.seedSlot then decides per position
    // whether a seed fits.
    int planting = seedSlot(inventory, null);
    for (BlockPos pos : workArea()) {
      if ((pos.equals(blockedTask) && tickCount < retryTaskAt)
          || claimed(pos)
          || !allowed(level, player, pos)) {
        continue;
      }
      BlockState state = level.getBlockState(pos);
      boolean mature = WorkerHarvest.ready(level, pos, state);
      boolean plant =
          planting >= 0
              && state.isAir()
              && level.hasChunkAt(pos.below())
              && WorkerHarvest.seedSlot(level, inventory, pos) >= 0;
      if ((mature || plant) && distanceToSqr(Vec3.atCenterOf(pos)) < distance) {
        distance = distanceToSqr(Vec3.atCenterOf(pos));
        best = pos.immutable();
      }
    }
    if (best != null) {
      // The seeds are shown as a display copy; nothing is removed from the container until
      // planting succeeds.
      hold(planting < 0 ? ItemStack.EMPTY : inventory.getItem(planting));
    }
    // approach is true only once within reach, so harvesting or planting happens on that tick.
    if (best != null && approach(best)) {
      BlockState state = level.getBlockState(best);
      if (WorkerHarvest.ready(level, best, state)) {
        // A denied break marks the block as failed for 100 ticks and returns false so other jobs
        // can run this tick.
        if (!WorkerAccess.breakBlock(level, player, best, state)) {
          blockedTask = best;
          retryTaskAt = tickCount + 100;
          return false;
        }
        carried.addAll(WorkerHarvest.harvest(level, best, state, this, inventory));
      } else if (!plant(
          level, inventory, best, WorkerHarvest.seedSlot(level, inventory, best), player)) {
        blockedTask = best;
        retryTaskAt = tickCount + 100;
      }
      // The next rotation starts at Forestry.
      job = 1;
      task = null;
      entityTask = null;
      plantingSite = null;
      return true;
    }
    // True while still walking toward the claimed block; false once approach gives up and clears
    // the claim.
    return best != null && best.equals(task);
  }

  private static int seedSlot(Container inventory, Item seed) {
    // With a null seed, any SEEDS value or an item WorkerHarvest.plantable accepts matches;
    // otherwise only that exact item does.
    return find(
        inventory,
        stack ->
            seed == null
                ? SEEDS.containsValue(stack.getItem()) || WorkerHarvest.plantable(stack)
                : stack.is(seed));
  }

  private static boolean plant(
      ServerLevel level, Container inventory, BlockPos pos, int slot, ServerPlayer player) {
    if (slot < 0 || !level.getBlockState(pos).isAir()) {
      return false;
    }
    ItemStack stack = inventory.getItem(slot);
    Block block =
        stack.getItem() instanceof BlockItem item
            ? item.getBlock()
            : SEEDS.entrySet().stream()
                .filter(entry -> stack.is(entry.getValue()))
                .map(Map.Entry::getKey)
                .findFirst()
                .orElse(null);
    if (block == null || !block.defaultBlockState().canSurvive(level, pos)) {
      return false;
    }
    BlockSnapshot snapshot = BlockSnapshot.create(level.dimension(), level, pos);
    if (!level.setBlockAndUpdate(pos, block.defaultBlockState())) {
      return false;
    }
    // A cancelled place event restores the snapshot taken before the block was set.
    if (EventHooks.onBlockPlace(player, snapshot, Direction.UP)) {
      snapshot.restore();
      return false;
    }
    inventory.removeItem(slot, 1);
    inventory.setChanged();
    return true;
  }

  // Any tool that acts as an axe or mines logs faster than by hand.
  private static boolean canChopLogs(ItemStack stack) {
    return stack.is(ItemTags.AXES)
        || stack.canPerformAction(ItemAbilities.AXE_DIG)
        || stack.getDestroySpeed(Blocks.OAK_LOG.defaultBlockState()) > 1.0F;
  }

  private boolean forestry(ServerLevel level, Container inventory, ServerPlayer player) {
    int axe = toolSlot(inventory, WorkerGolem::canChopLogs);
    // Entries in unloaded chunks are kept; loaded ones holding neither a sapling nor a log are
    // dropped.
    trees.removeIf(tree -> level.hasChunkAt(tree) && !level.getBlockState(tree).is(BlockTags.SAPLINGS)
        && !level.getBlockState(tree).is(BlockTags.LOGS));

    BlockPos root = null;
    double distanceToRoot = Double.MAX_VALUE;
    for (BlockPos pos : workArea()) {
      // A root is a log with no log below it that was planted by this golem or whose trunk touches
      // natural leaves.
      if ((pos.equals(blockedTask) && tickCount < retryTaskAt)
          || claimed(pos)
          || !allowed(level, player, pos)
          || !level.getBlockState(pos).is(BlockTags.LOGS)
          || level.getBlockState(pos.below()).is(BlockTags.LOGS)
          || (!trees.contains(pos) && !hasTrunkCanopy(level, pos))) {
        continue;
      }
      double distance = distanceToSqr(Vec3.atCenterOf(pos));
      if (distance < distanceToRoot) {
        root = pos.immutable();
        distanceToRoot = distance;
      }
    }

    if (root != null && axe != -1) {
      // When the axe cannot be taken yet, the root is claimed and the golem stays busy returning a
      // tool or walking home.
      if (!equipTool(inventory, axe)) {
        claimBlock(root);
        return true;
      }
      // Natural leaves blocking the view to the root are cut first, one tick at a time.
      if (clearObstructingLeaves(level, player, root)) {
        return true;
      }
      if (!approach(root)) {
        return root.equals(task);
      }
      // If tracing finds nothing unclaimed, the cut set is cleared and forestry moves on to
      // planting.
      cutting.clear();
      traceTree(level, player, root);
      if (!cutting.isEmpty()) {
        findCanopy(level, player);
        harvestRoot = root;
        trees.remove(root);
        // Harvesting continues each tick through continueHarvest, and the next rotation starts at
        // Combat.
        complete(2);
        return true;
      }
      cutting.clear();
    }

    int sapling = find(inventory, stack -> stack.getItem()
        instanceof BlockItem item
        && item.getBlock().defaultBlockState().is(BlockTags.SAPLINGS));
    // Planting stops while a borrowed tool is held or once maxTrees positions are tracked.
    if (borrowedTool || sapling < 0 || trees.size() >= maxTrees()) {
      return false;
    }
    BlockState saplingState =
        ((BlockItem) inventory.getItem(sapling).getItem()).getBlock().defaultBlockState();
    BlockPos best = null;
    double distance = Double.MAX_VALUE;
    for (BlockPos pos : workArea()) {
      if ((pos.equals(blockedTask) && tickCount < retryTaskAt)
          || pos.distSqr(home) < 9.0
          || !allowed(level, player, pos)
          || !level.isEmptyBlock(pos)
          || !saplingState.canSurvive(level, pos)
          || claimed(pos)
          || !saplingSpacingClear(level, pos)) {
        continue;
      }
      double candidate = distanceToSqr(Vec3.atCenterOf(pos));
      if (candidate < distance) {
        best = pos.immutable();
        distance = candidate;
      }
    }
    if (best != null) {
      plantingSite = best;
      hold(inventory.getItem(sapling));
    }
    if (best != null && approach(best)) {
      if (plant(level, inventory, best, sapling, player)) {
        // Tracked saplings are later accepted as tree roots without needing leaves.
        trees.add(best);
      }
      // The next rotation starts at Combat.
      job = 2;
      task = null;
      entityTask = null;
      plantingSite = null;
      return true;
    }
    return best != null && best.equals(task);
  }

  // Flood-fill the connected logs of the root's block type above the root, capped at 384 blocks.
  private void traceTree(ServerLevel level, ServerPlayer player, BlockPos root) {
    ArrayDeque<BlockPos> queue = new ArrayDeque<>();
    queue.add(root);
    cutting.add(root);
    Block log = level.getBlockState(root).getBlock();
    // All 26 neighbours, diagonals included, are checked between the root's level and treeHeight
    // above it; the size cap is checked before each expansion, so the set may pass it by one
    // block's neighbours.
    while (!queue.isEmpty() && cutting.size() < 384) {
      BlockPos current = queue.remove();
      for (BlockPos adjacent :
          BlockPos.betweenClosed(current.offset(-1, -1, -1), current.offset(1, 1, 1))) {
        if (adjacent.getY() < root.getY()
            || adjacent.getY() > root.getY() + treeHeight()
            || !inArea(adjacent)
            || claimed(adjacent)
            || !allowed(level, player, adjacent)
            || !level.getBlockState(adjacent).is(log)) {
          continue;
        }
        // add returns false for a position already queued, so each log is visited once.
        if (cutting.add(adjacent.immutable())) {
          queue.add(adjacent.immutable());
        }
      }
    }
  }

  private boolean inArea(BlockPos pos) {
    // Only X and Z are bounded; with radius 7 and home x 100, x 93 to 107 is inside, at any
    // height.
    return Math.abs(pos.getX() - home.getX()) <= radius()
        && Math.abs(pos.getZ() - home.getZ()) <= radius();
  }

  private static boolean hasCanopy(ServerLevel level, BlockPos log) {
    // Tests all six faces for natural leaves in loaded chunks.
    for (Direction side : Direction.values()) {
      BlockPos neighbor = log.relative(side);
      if (level.hasChunkAt(neighbor) && isNaturalLeaf(level.getBlockState(neighbor))) {
        return true;
      }
    }
    return false;
  }

  // Walk up the trunk and accept it if any of its logs touches natural leaves.
  private static boolean hasTrunkCanopy(ServerLevel level, BlockPos root) {
    // Climbs only while the blocks are logs and stops at the first non-log above the root.
    for (int height = 0; height <= treeHeight(); height++) {
      BlockPos log = root.above(height);
      if (!level.getBlockState(log).is(BlockTags.LOGS)) {
        break;
      }
      if (hasCanopy(level, log)) {
        return true;
      }
    }
    return false;
  }

  // Only leaves without the persistent flag count, so player-placed leaves are left alone.
  private static boolean isNaturalLeaf(BlockState state) {
    return state.is(BlockTags.LEAVES)
        && state.hasProperty(LeavesBlock.PERSISTENT)
        && !state.getValue(LeavesBlock.PERSISTENT);
  }

  // Expand from the cut wood, not the area center, so only its own canopy is cleared.
  private void findCanopy(ServerLevel level, ServerPlayer player) {
    canopy.clear();
    ArrayDeque<BlockPos> frontier = new ArrayDeque<>(cutting);
    // Breadth-first over face neighbours for up to 6 layers, each layer being the frontier's size
    // at its start; a leaf 6 steps from the nearest log is included and one 7 steps away is not.
    for (int distance = 0; distance < 6 && !frontier.isEmpty(); distance++) {
      int layer = frontier.size();
      while (layer-- > 0) {
        BlockPos pos = frontier.remove();
        for (Direction side : Direction.values()) {
          BlockPos neighbor = pos.relative(side);
          if (!inArea(neighbor)
              || !allowed(level, player, neighbor)
              || !isNaturalLeaf(level.getBlockState(neighbor))
              || !canopy.add(neighbor)) {
            continue;
          }
          frontier.add(neighbor);
        }
      }
    }
  }

  private boolean continueHarvest(ServerLevel level, Container inventory, ServerPlayer player) {
    // Returns false when nothing is left, or when no axe is available, in which case cutting and
    // canopy stay claimed.
    if (cutting.isEmpty() && canopy.isEmpty()) {
      harvestRoot = null;
      return false;
    }
    int axe = toolSlot(inventory, WorkerGolem::canChopLogs);
    if (axe == -1) {
      return false;
    }
    // false means the golem is returning another tool or walking home for the axe, so the tick is
    // still spent.
    if (!equipTool(inventory, axe)) {
      return true;
    }

    // Logs go before leaves; within each set the lowest, then nearest, block is broken first.
    boolean logs = !cutting.isEmpty();
    Set<BlockPos> remaining = logs ? cutting : canopy;
    // A new target is chosen only when there is none or the current one was already removed from
    // the set.
    if (mining == null || !remaining.contains(mining)) {
      mining =
          remaining.stream()
              .min(
                  Comparator.<BlockPos>comparingInt(BlockPos::getY)
                      .thenComparingDouble(pos -> distanceToSqr(Vec3.atCenterOf(pos))))
              .orElseThrow();
      miningTicks = 0;
    }
    BlockState state = level.getBlockState(mining);
    ItemStack tool = getMainHandItem();
    // A block no longer permitted, or no longer a log or natural leaf, is dropped without
    // breaking, using up the tick.
    if (!allowed(level, player, mining)
        || (logs ? !state.is(BlockTags.LOGS) : !isNaturalLeaf(state))) {
      remaining.remove(mining);
      mining = null;
      return true;
    }

    // Negative hardness marks an unbreakable block, which is dropped from the set.
    float hardness = state.getDestroySpeed(level, mining);
    if (hardness < 0.0F) {
      remaining.remove(mining);
      mining = null;
      return true;
    }
    float speed = tool.getDestroySpeed(state);
    if (speed > 1.0F) {
      var efficiency =
          level
              .registryAccess()
              .registryOrThrow(Registries.ENCHANTMENT)
              .getHolderOrThrow(Enchantments.EFFICIENCY);
      int rank = EnchantmentHelper.getItemEnchantmentLevel(efficiency, tool);
      if (rank > 0) {
        // Efficiency applies only when the tool already speeds up the block: speed 6 with
        // Efficiency II becomes 6 + 4 + 1 = 11.
        speed += rank * rank + 1.0F;
      }
    }
    // Ticks = ceil(hardness*30/speed), or *100 when the block needs a tool this one cannot
    // harvest; a log of hardness 2 with speed 6 takes ceil(60/6) = 10 ticks.
    int ticks =
        Math.max(
            1,
            (int)
                Math.ceil(
                    hardness
                        * (state.requiresCorrectToolForDrops() && !tool.isCorrectToolForDrops(state)
                            ? 100
                            : 30)
                        / speed));
    if (miningTicks % 10 == 0) {
      level.broadcastEntityEvent(this, (byte) 4);
    }
    // Counting before comparing means a block needing 10 ticks breaks on the tenth call.
    miningTicks += 1;
    if (miningTicks < ticks) {
      return true;
    }
    // Drops are computed before the block is removed.
    List<ItemStack> drops = Block.getDrops(state, level, mining, null, this, tool);
    // destroyBlock is called without dropping items, so only the drops computed earlier go into
    // cargo, and only when the break was permitted and happened.
    if (WorkerAccess.breakBlock(level, player, mining, state)
        && level.destroyBlock(mining, false, this)) {
      carried.addAll(drops);
      // Only logs of positive hardness wear the tool; leaves broken here do not.
      if (hardness > 0.0F && logs) {
        wearTool(level);
      }
    }
    // The block leaves the set whether or not it broke, so a denied block is not retried forever.
    remaining.remove(mining);
    mining = null;
    return true;
  }

  private boolean harvestHive(ServerLevel level, Container inventory, ServerPlayer player) {
    // Either shears or a glass bottle is enough; without both kinds there is nothing to do.
    int shears =
        toolSlot(
            inventory,
            stack -> stack.getItem() instanceof ShearsItem
                || stack.canPerformAction(ItemAbilities.SHEARS_HARVEST));
    int bottle = find(inventory, stack -> stack.is(Items.GLASS_BOTTLE));
    if (shears == -1 && bottle < 0) {
      return false;
    }
    BlockPos target = null;
    double nearest = Double.MAX_VALUE;
    for (BlockPos pos : workArea()) {
      if (claimed(pos)
          || (pos.equals(blockedTask) && tickCount < retryTaskAt)
          || !allowed(level, player, pos)) {
        continue;
      }
      BlockState state = level.getBlockState(pos);
      // Only hives at full honey level 5 with smoke below qualify.
      if (state.getBlock() instanceof BeehiveBlock
          && state.getValue(BeehiveBlock.HONEY_LEVEL) == 5
          && CampfireBlock.isSmokeyPos(level, pos)) {
        double distance = distanceToSqr(Vec3.atCenterOf(pos));
        if (distance < nearest) {
          target = pos.immutable();
          nearest = distance;
        }
      }
    }
    if (target == null) {
      return false;
    }

    // Shears win when already held, when there is no bottle, or when their slot comes earlier;
    // shears in slot 3 and a bottle in slot 1 choose the bottle.
    boolean useShears = shears != -1 && (shears == HELD || bottle < 0 || shears < bottle);
    int slot = useShears ? shears : bottle;
    // Shears must be borrowed, while bottles need any borrowed tool put back first; either may
    // need a trip home, so the hive is claimed and the golem stays busy.
    if (useShears ? !equipTool(inventory, slot) : returnTool(inventory)) {
      claimBlock(target);
      return true;
    }
    // A bottle is only shown in the hand; one is taken from the container when filled.
    ItemStack tool = useShears ? getMainHandItem() : inventory.getItem(slot);
    if (!useShears) {
      hold(tool);
    }
    if (!approach(target)) {
      return target.equals(task);
    }

    BlockState state = level.getBlockState(target);
    // Items from WorkerHooks.honeycomb go into cargo and the shears lose one durability.
    if (useShears) {
      carried.addAll(WorkerHooks.honeycomb(level, target, level.getBlockEntity(target), getMainHandItem(), this));
      wearTool(level);
    } else {
      inventory.removeItem(slot, 1);
      inventory.setChanged();
      carried.add(new ItemStack(Items.HONEY_BOTTLE));
    }
    ((BeehiveBlock) state.getBlock()).resetHoneyLevel(level, state, target);
    level.playSound(
        null,
        target,
        useShears ? SoundEvents.BEEHIVE_SHEAR : SoundEvents.BOTTLE_FILL,
        SoundSource.NEUTRAL,
        1.0F,
        1.0F);
    level.gameEvent(this, GameEvent.BLOCK_CHANGE, target);
    // The next rotation starts at Farming.
    complete(0);
    return true;
  }

  private boolean tendAnimals(ServerLevel level, Container inventory, ServerPlayer player) {
    // Only living adult animals inside the area and on permitted blocks are considered, nearest
    // first.
    List<Animal> animals =
        level.getEntitiesOfClass(
            Animal.class,
            new AABB(home).inflate(radius(), 3.0, radius()),
            animal ->
                animal.isAlive()
                    && !animal.isBaby()
                    && inArea(animal.blockPosition())
                    && allowed(level, player, animal.blockPosition()));
    animals.sort(Comparator.comparingDouble(this::distanceToSqr));
    int shears =
        toolSlot(
            inventory,
            stack -> stack.getItem() instanceof ShearsItem
                || stack.canPerformAction(ItemAbilities.SHEARS_HARVEST));
    int bucket = toolSlot(inventory, stack -> stack.is(Items.BUCKET));
    long now = level.getGameTime();
    // Expired cooldowns are removed before any cow is checked.
    milkedUntil.values().removeIf(until -> until <= now);
    MilkTarget tank = null;
    if (animals.isEmpty()) {
      return false;
    }
    if (bucket != -1) {
      // Milking is considered only when MilkTarget.find returns a target and a bucket is
      // available.
      tank = MilkTarget.find(level, workArea(), this, player);
    }
    for (Animal animal : animals) {
      boolean shear =
          shears != -1 && animal instanceof Sheep sheep && sheep.readyForShearing();
      // Skip cows that this golem or a coworker milked recently.
      boolean milk =
          tank != null
              && animal instanceof Cow
              && !milkedUntil.containsKey(animal.getUUID())
              && coworkers.stream()
                  .noneMatch(
                      worker ->
                          worker.milkedUntil.getOrDefault(animal.getUUID(), 0L) > now);
      // An animal is fed only when it is an adult able to fall in love and another adult of its
      // type is ready or already in love; then the first matching food slot is used.
      int food =
          animal.canFallInLove()
                  && animal.getAge() == 0
                  // Feed only when another adult of the same type can breed with it.
                  && animals.stream()
                      .anyMatch(
                          other ->
                              other != animal
                                  && other.getType() == animal.getType()
                                  && other.getAge() == 0
                                  && (other.canFallInLove() || other.isInLove()))
              ? find(inventory, stack -> animal.isFood(stack))
              : -1;
      // Shearing comes before milking, and milking before feeding; an animal already claimed by a
      // coworker is skipped.
      int slot = shear ? shears : milk ? bucket : food;
      if (slot == -1 || claimed(animal.getUUID())) {
        continue;
      }
      // The animal is claimed before equipping, so coworkers skip it while this golem fetches the
      // tool.
      entityTask = animal.getUUID();
      if (shear || milk) {
        if (!equipTool(inventory, slot)) {
          return true;
        }
      } else {
        if (returnTool(inventory)) {
          return true;
        }
        hold(inventory.getItem(slot));
      }
      // Beyond 2 blocks the golem walks; an unreachable animal is released and the next one is
      // tried in the same tick.
      if (distanceToSqr(animal) > 4.0) {
        if (!getNavigation().moveTo(animal, 1.1)) {
          entityTask = null;
          continue;
        }
        return true;
      }
      getNavigation().stop();
      if (shear) {
        ((Sheep) animal).shear(SoundSource.NEUTRAL);
        wearTool(level);
      } else if (milk) {
        // When tank.bucket() is true, the borrowed bucket becomes a milk bucket in cargo;
        // otherwise tank.fill() must succeed or the job ends.
        if (tank.bucket()) {
          carried.add(new ItemStack(Items.MILK_BUCKET));
          clearTool();
        } else if (!tank.fill()) {
          return false;
        }
        // 1200 game ticks, one minute at 20 ticks per second, before this cow is milked again by
        // this golem or its coworkers.
        milkedUntil.put(animal.getUUID(), now + 1200L);
      } else {
        // Love mode starts with no player as the cause, and one food item is taken from the
        // container.
        animal.setInLove(null);
        inventory.removeItem(slot, 1);
        inventory.setChanged();
      }
      // The next rotation starts at Hives.
      complete(4);
      return true;
    }
    return false;
  }

  private void hold(ItemStack tool) {
    // Display copies are set only when no borrowed tool is held, and only when the hand differs,
    // so the container's stack is never placed in the hand itself.
    if (!borrowedTool && !ItemStack.matches(getMainHandItem(), tool)) {
      setItemSlot(EquipmentSlot.MAINHAND, tool.copy());
    }
  }

  @Override
  protected void dropEquipment() {
    if (borrowedTool && !getMainHandItem().isEmpty()) {
      spawnAtLocation(getMainHandItem().copy());
    }
    clearTool();
    super.dropEquipment();
  }

  private boolean fight(ServerLevel level, Container inventory) {
    // Combat runs only with a sword in the container or already borrowed; otherwise all combat
    // claims are released.
    int sword =
        toolSlot(
            inventory,
            stack ->
                stack.is(ItemTags.SWORDS)
                    || stack.canPerformAction(ItemAbilities.SWORD_SWEEP));
    if (sword == -1) {
      combatTarget = null;
      entityTask = null;
      return false;
    }

    AABB area = new AABB(home).inflate(radius(), 4.0, radius());
    // Adults are counted per type so overpopulated kinds can be culled.
    List<Animal> animals =
        level.getEntitiesOfClass(
            Animal.class,
            area,
            animal ->
                !(animal instanceof Bee)
                    && !(animal instanceof OwnableEntity)
                    && animal.isAlive()
                    && !animal.isBaby()
                    && inArea(animal.blockPosition()));
    Map<EntityType<?>, Integer> adults = new HashMap<>();
    for (Animal animal : animals) {
      adults.merge(animal.getType(), 1, Integer::sum);
    }

    ServerPlayer player =
        level.getServer().getPlayerList().getPlayer(owner);
    // Targets are enemies that canAttack accepts, or adult non-bee, non-owned animals whose type
    // exceeds adultLimit; with a limit of 6, seven cows make cows targets until the count drops to
    // 6.
    combatTarget =
        level.getEntitiesOfClass(
                LivingEntity.class,
                area,
                entity ->
                    entity.isAlive()
                        && !claimed(entity.getUUID())
                        && inArea(entity.blockPosition())
                        && allowed(level, player, entity.blockPosition())
                        && (canAttack(entity)
                            || (entity instanceof Animal animal
                                && !(animal instanceof Bee)
                                && !(animal instanceof OwnableEntity)
                                && !animal.isBaby()
                                && adults.getOrDefault(animal.getType(), 0) > adultLimit())))
            .stream()
            .min(Comparator.comparingDouble(this::distanceToSqr))
            .orElse(null);
    if (combatTarget == null) {
      return false;
    }
    entityTask = combatTarget.getUUID();
    if (!equipTool(inventory, sword)) {
      return true;
    }
    ItemStack weapon = getMainHandItem();
    // Attacks need the target within 1.5 blocks and in sight; otherwise the golem moves toward it.
    if (distanceToSqr(combatTarget) > 2.25 || !hasLineOfSight(combatTarget)) {
      if (!getNavigation().moveTo(combatTarget, 1.2)) {
        // Give up on a target that cannot be reached.
        combatTarget = null;
        entityTask = null;
        return false;
      }
      return true;
    }
    getNavigation().stop();
    if (tickCount < attackDelay) {
      return true;
    }

    level.broadcastEntityEvent(this, (byte) 4);
    // The base values are damage 1 and attack speed 4, plus the weapon's own modifiers; an iron
    // sword (+5, -2.4) gives 6 damage and ceil(20/1.6) = 13 ticks between swings.
    double[] stats = {1.0, 4.0};
    weapon.forEachModifier(
        EquipmentSlot.MAINHAND,
        (attribute, modifier) -> {
          if (attribute.equals(Attributes.ATTACK_DAMAGE)) {
            stats[0] += modifier.amount();
          }
          if (attribute.equals(Attributes.ATTACK_SPEED)) {
            stats[1] += modifier.amount();
          }
        });
    attackDelay = tickCount + Math.max(1, (int) Math.ceil(20.0 / Math.max(0.1, stats[1])));
    // The weapon wears only when the hit lands.
    if (combatTarget.hurt(damageSources().mobAttack(this), (float) Math.max(1.0, stats[0]))) {
      wearTool(level);
    }
    // A kill clears the target and sets the rotation back to Farming.
    if (!combatTarget.isAlive()) {
      combatTarget = null;
      complete(0);
    }
    return true;
  }

  private boolean collect(ServerLevel level) {
    // Only drops without a pickup delay, unclaimed, inside the area and matching the current pile
    // are considered, nearest first.
    List<ItemEntity> drops =
        level.getEntitiesOfClass(
            ItemEntity.class,
            new AABB(home).inflate(radius(), 3.0, radius()),
            drop ->
                drop.isAlive()
                    && !claimed(drop.getUUID())
                    && !drop.hasPickUpDelay()
                    && inArea(drop.blockPosition())
                    && (gatheredDrops.isEmpty()
                        || ItemStack.isSameItemSameComponents(gatheredDrops, drop.getItem())));
    drops.sort(Comparator.comparingDouble(this::distanceToSqr));
    for (ItemEntity drop : drops) {
      if (distanceToSqr(drop) <= 2.25) {
        ItemStack remaining = drop.getItem().copy();
        // Takes only what fits in the pile: with a max stack of 64 and 50 gathered, 14 are taken
        // and the rest stays on the ground.
        int space = remaining.getMaxStackSize() - gatheredDrops.getCount();
        ItemStack pickedUp = remaining.split(space);
        if (gatheredDrops.isEmpty()) {
          gatheredDrops = pickedUp;
        } else {
          gatheredDrops.grow(pickedUp.getCount());
        }
        if (remaining.isEmpty()) {
          drop.discard();
        } else {
          drop.setItem(remaining);
        }
        entityTask = null;
        getNavigation().stop();
        hold(gatheredDrops);
        return true;
      } else {
        // Drops out of reach are walked to only when a full path exists; the first such drop is
        // claimed.
        Path path = getNavigation().createPath(drop.blockPosition(), 1);
        if (path != null && path.canReach() && getNavigation().moveTo(path, 1.1)) {
          entityTask = drop.getUUID();
          return true;
        }
      }
    }
    entityTask = null;
    return false;
  }

  private static ItemStack store(Container inventory, ItemStack cargo) {
    // Callers treat an empty result as everything stored and keep or drop any leftover.
    return HomeAccess.store(inventory, cargo);
  }

  private static int find(Container inventory, Predicate<ItemStack> predicate) {
    // Returns the first matching slot index, or -1 when none match.
    for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
      if (predicate.test(inventory.getItem(slot))) {
        return slot;
      }
    }
    return -1;
  }

  /**
   * Sentinel meaning the matching tool is already borrowed and in hand; distinct from -1 for not
   * found.
   */
  private static final int HELD = -2;

  private int toolSlot(Container inventory, Predicate<ItemStack> matches) {
    return borrowedTool && matches.test(getMainHandItem()) ? HELD : find(inventory, matches);
  }

  private boolean equipTool(Container inventory, int slot) {
    // true only once the tool is in hand; false while returning another tool or walking home.
    if (slot == HELD) {
      return true;
    }
    if (returnTool(inventory)) {
      return false;
    }
    if (!near(home)) {
      walkTo(home);
      return false;
    }
    // One item is removed and held; an empty removal leaves borrowedTool false and the call fails.
    ItemStack tool = inventory.removeItem(slot, 1);
    inventory.setChanged();
    setItemSlot(EquipmentSlot.MAINHAND, tool);
    borrowedTool = !tool.isEmpty();
    return borrowedTool;
  }

  private boolean returnTool(Container inventory) {
    // With nothing borrowed, only the display copy is cleared and the call costs no time.
    if (!borrowedTool) {
      hold(ItemStack.EMPTY);
      return false;
    }
    // true means the tick was spent walking home or putting the tool back; leftovers that do not
    // fit are dropped.
    if (!near(home)) {
      walkTo(home);
      return true;
    }
    ItemStack tool = getMainHandItem();
    if (!store(inventory, tool).isEmpty() && level() instanceof ServerLevel level) {
      spawnAtLocation(tool.copy());
    }
    clearTool();
    return true;
  }

  private void clearTool() {
    borrowedTool = false;
    setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
  }

  private void wearTool(ServerLevel level) {
    // One durability per use; if the tool breaks, the hand and the borrowed flag are cleared.
    getMainHandItem().hurtAndBreak(1, level, null, broken -> clearTool());
  }

  private boolean claimed(BlockPos pos) {
    // A block is taken when any coworker has it as its task or harvest root, or in its log or leaf
    // sets.
    return coworkers.stream()
        .anyMatch(
            worker ->
                pos.equals(worker.task)
                    || pos.equals(worker.harvestRoot)
                    || worker.cutting.contains(pos)
                    || worker.canopy.contains(pos));
  }

  private boolean claimed(UUID target) {
    return coworkers.stream().anyMatch(worker -> target.equals(worker.entityTask));
  }

  // Preserve a natural 3x3 spacing between all known worker saplings,
  // including one held by a coworker that has not reached its planting block.
  private boolean saplingSpacingClear(ServerLevel level, BlockPos pos) {
    // distSqr below 4 rejects diagonal and direct neighbours, such as (1,0,1) at 2, but allows
    // (2,0,0) at 4; any loaded sapling in the surrounding 3x3x3 also blocks.
    if (trees.stream().anyMatch(tree -> tree.distSqr(pos) < 4.0)
        || coworkers.stream()
            .anyMatch(
                worker ->
                    worker.plantingSite != null && worker.plantingSite.distSqr(pos) < 4.0
                        || worker.trees.stream().anyMatch(tree -> tree.distSqr(pos) < 4.0))) {
      return false;
    }
    for (BlockPos nearby : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1))) {
      if (level.hasChunkAt(nearby) && level.getBlockState(nearby).is(BlockTags.SAPLINGS)) {
        return false;
      }
    }
    return true;
  }

  private Iterable<BlockPos> workArea() {
    // Spans radius sideways and 2 up and down; radius 7 gives 15x5x15 = 1125 positions, and the
    // returned positions are mutable, so callers store copies with immutable().
    return BlockPos.betweenClosed(
        home.offset(-radius(), -2, -radius()), home.offset(radius(), 2, radius()));
  }

  private boolean allowed(ServerLevel level, ServerPlayer player, BlockPos pos) {
    // Requires a loaded chunk, a position inside build height and the world border, and permission
    // from WorkerAccess.work.
    return level.hasChunkAt(pos)
        && !level.isOutsideBuildHeight(pos)
        && level.getWorldBorder().isWithinBounds(pos)
        && WorkerAccess.work(this, player, pos);
  }

  private boolean near(BlockPos pos) {
    return distanceToSqr(Vec3.atCenterOf(pos)) <= REACH_SQUARED;
  }

  private void claimBlock(BlockPos pos) {
    // taskSince changes only when the claim changes, so timeouts measure time spent on one target.
    if (!pos.equals(task)) {
      task = pos.immutable();
      taskSince = tickCount;
    }
  }

  private boolean clearObstructingLeaves(
      ServerLevel level, ServerPlayer player, BlockPos root) {
    // When the root is out of reach, the first block on the line from the eyes to the root is cut
    // if it is a natural leaf in reach.
    if (near(root)) {
      return false;
    }
    BlockHitResult hit =
        level.clip(
            new ClipContext(
                getEyePosition(),
                Vec3.atCenterOf(root),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this));
    BlockPos leaf = hit.getBlockPos();
    BlockState state = level.getBlockState(leaf);
    if (!isNaturalLeaf(state)
        || !near(leaf)
        || !allowed(level, player, leaf)
        || claimed(leaf)) {
      return false;
    }

    getNavigation().stop();
    claimBlock(root);
    if (!leaf.equals(mining)) {
      mining = leaf.immutable();
      miningTicks = 0;
    }
    getLookControl().setLookAt(leaf.getX() + 0.5, leaf.getY() + 0.5, leaf.getZ() + 0.5);
    if (miningTicks % 10 == 0) {
      level.broadcastEntityEvent(this, (byte) 4);
    }
    // Ticks = ceil(hardness*30/max(1, tool speed)); a leaf of hardness 0.2 by hand takes ceil(6) =
    // 6 ticks.
    int duration =
        Math.max(
            1,
            (int)
                Math.ceil(
                    state.getDestroySpeed(level, leaf) * 30.0F
                        / Math.max(1.0F, getMainHandItem().getDestroySpeed(state))));
    miningTicks++;
    // On the last tick the leaf breaks if permitted, and the counter resets whether or not it
    // broke.
    if (miningTicks >= duration) {
      if (WorkerAccess.breakBlock(level, player, leaf, state)) {
        List<ItemStack> drops = Block.getDrops(state, level, leaf, null, this, getMainHandItem());
        if (level.destroyBlock(leaf, false, this)) {
          carried.addAll(drops);
          wearTool(level);
        }
      }
      mining = null;
      miningTicks = 0;
    }
    return true;
  }

  private boolean approach(BlockPos pos) {
    // true only when already in reach; otherwise the target is claimed and walked to.
    if (near(pos)) {
      getNavigation().stop();
      return true;
    }
    claimBlock(pos);
    // After 100 ticks on one claim, or with no path, the block is marked failed for 100 ticks and
    // released.
    if (tickCount - taskSince >= 100 || !walkTo(pos)) {
      blockedTask = pos.immutable();
      retryTaskAt = tickCount + 100;
      task = null;
    }
    return false;
  }

  private boolean walkTo(BlockPos pos) {
    // Aims at the block's bottom center at speed 1.1.
    if (getNavigation().moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 1.1)) {
      return true;
    }
    // Fall back to the horizontal neighbours when the block itself cannot be reached.
    for (Direction side : Direction.Plane.HORIZONTAL) {
      BlockPos adjacent = pos.relative(side);
      if (getNavigation().moveTo(adjacent.getX() + 0.5, adjacent.getY(), adjacent.getZ() + 0.5, 1.1)) {
        return true;
      }
    }
    return false;
  }

  private void complete(int nextJob) {
    // Sets where the next rotation starts and releases all three claims together.
    job = nextJob;
    task = null;
    entityTask = null;
    plantingSite = null;
  }

  @Override
  protected void dropCustomDeathLoot(
      ServerLevel level, DamageSource source, boolean recentlyHit) {
    stopFishing();
    WorkerLedger.get(level.getServer()).dead(getUUID());
    if (!borrowedTool) {
      setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
    }
    super.dropCustomDeathLoot(level, source, recentlyHit);
    for (ItemStack stack : carried) {
      spawnAtLocation(stack);
    }
    carried.clear();
    if (!gatheredDrops.isEmpty()) {
      spawnAtLocation(gatheredDrops);
    }
    gatheredDrops = ItemStack.EMPTY;
  }

  @Override
  public void remove(RemovalReason reason) {
    stopFishing();
    super.remove(reason);
  }

  @Override
  public void addAdditionalSaveData(CompoundTag output) {
    ItemStack held = getMainHandItem();
    if (!borrowedTool) {
      setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
    }
    try {
      super.addAdditionalSaveData(output);
    } finally {
      if (!borrowedTool) {
        setItemSlot(EquipmentSlot.MAINHAND, held);
      }
    }
    output.putBoolean("BorrowedTool", borrowedTool);
    output.putBoolean("Paused", paused);
    output.putBoolean("TeamShared", teamShared);
    output.putInt("AllowedJobs", allowedJobs);
    output.putString("OwnerName", ownerName);
    if (home != null) {
      output.putLong("WorkHome", home.asLong());
    }
    if (owner != null) {
      output.putUUID("WorkOwner", owner);
    }
    if (!gatheredDrops.isEmpty()) {
      output.put("Gathered", gatheredDrops.save(registryAccess()));
    }
    ListTag cargo = new ListTag();
    for (ItemStack stack : carried) {
      if (!stack.isEmpty()) {
        cargo.add(stack.save(registryAccess()));
      }
    }
    output.put("Cargo", cargo);
    // Positions are stored as packed longs and restored with BlockPos.of.
    output.putLongArray("Trees", trees.stream().mapToLong(BlockPos::asLong).toArray());
    output.putLongArray("Logs", cutting.stream().mapToLong(BlockPos::asLong).toArray());
    output.putLongArray("Leaves", canopy.stream().mapToLong(BlockPos::asLong).toArray());
    if (harvestRoot != null) {
      output.putLong("HarvestRoot", harvestRoot.asLong());
    }
    ListTag milk = new ListTag();
    milkedUntil.forEach(
        (id, until) -> {
          CompoundTag row = new CompoundTag();
          row.putUUID("id", id);
          row.putLong("until", until);
          milk.add(row);
        });
    output.put("Milked", milk);
  }

  @Override
  public void readAdditionalSaveData(CompoundTag input) {
    super.readAdditionalSaveData(input);
    // A borrowed flag without an item actually in hand is discarded.
    borrowedTool = input.getBoolean("BorrowedTool") && !getMainHandItem().isEmpty();
    paused = input.getBoolean("Paused");
    teamShared = input.getBoolean("TeamShared");
    // Missing settings default to all jobs allowed; stored values are cut to seven bits.
    allowedJobs =
        input.contains("AllowedJobs") ? input.getInt("AllowedJobs") & 0b1111111 : 0b1111111;
    ownerName = input.getString("OwnerName");
    owner = input.hasUUID("WorkOwner") ? input.getUUID("WorkOwner") : null;
    home = input.contains("WorkHome") ? BlockPos.of(input.getLong("WorkHome")) : null;
    carried.clear();
    for (Tag raw : input.getList("Cargo", Tag.TAG_COMPOUND)) {
      if (raw instanceof CompoundTag cargoTag) {
        ItemStack stack = ItemStack.parseOptional(registryAccess(), cargoTag);
        if (!stack.isEmpty()) {
          carried.add(stack);
        }
      }
    }
    // A missing "Gathered" entry yields an empty compound, which parses to an empty stack.
    gatheredDrops = ItemStack.parseOptional(registryAccess(), input.getCompound("Gathered"));
    trees.clear();
    cutting.clear();
    canopy.clear();
    for (long packed : input.getLongArray("Trees")) {
      trees.add(BlockPos.of(packed));
    }
    for (long packed : input.getLongArray("Logs")) {
      cutting.add(BlockPos.of(packed));
    }
    for (long packed : input.getLongArray("Leaves")) {
      canopy.add(BlockPos.of(packed));
    }
    harvestRoot = input.contains("HarvestRoot") ? BlockPos.of(input.getLong("HarvestRoot")) : null;
    milkedUntil.clear();
    for (Tag raw : input.getList("Milked", Tag.TAG_COMPOUND)) {
      CompoundTag row = (CompoundTag) raw;
      if (row.hasUUID("id")) {
        milkedUntil.put(row.getUUID("id"), row.getLong("until"));
      }
    }
  }
}
