package dev.meltavex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ItemAbilities;

/**
 * Vein mining, paxel hammer mining, and the gear tools' experience and ore bonuses, all run from
 * {@link #after} once a player has broken a block.
 */
public final class Mining {
    // ----- per-player input ----------------------------------------------------------

    private static final Map<UUID, Boolean> HELD = new HashMap<>();
    private static final Map<UUID, Boolean> FUZZY = new HashMap<>();

    /** Players whose extra blocks are being broken, so those breaks do not expand again. */
    private static final Set<UUID> EXPANDING = new HashSet<>();

    /** The face each player is mining, used to orient the vein and the hammer area. */
    public static final Map<UUID, Direction> FACE = new HashMap<>();

    /** Banked here instead of spawned — see {@link #flush}. */
    private static final Map<UUID, Pending> XP = new HashMap<>();

    /**
     * Holds the level and position of the latest banked break, with the summed experience of all
     * of them.
     */
    private record Pending(ServerLevel level, Vec3 pos, int value) {
    }

    /**
     * Records whether this player holds the vein key and wants lookalike blocks included; after
     * reads it on their next break. A player with no entry counts as not holding, with fuzzy on.
     */
    public static void input(ServerPlayer player, boolean held, boolean fuzzy) {
        HELD.put(player.getUUID(), held);
        FUZZY.put(player.getUUID(), fuzzy);
    }

    // ----- vein ----------------------------------------------------------------------

    public static int max(Level level) {
        // Peaceful shares the easy limit. A limit of zero or less turns veining off through can.
        return switch (level.getDifficulty()) {
            case PEACEFUL, EASY -> Config.EASY.get();
            case NORMAL -> Config.NORMAL.get();
            case HARD -> Config.HARD.get();
        };
    }

    public static boolean can(Player player, BlockState state) {
        return Config.VEIN.get()
                && max(player.level()) > 0
                && !player.isCreative()
                && player.hasCorrectToolForDrops(state)
                // Logs only vein with an axe, except on easy and peaceful.
                && (!state.is(BlockTags.LOGS)
                || player.level().getDifficulty() == Difficulty.EASY
                || player.level().getDifficulty() == Difficulty.PEACEFUL
                || player.getMainHandItem().canPerformAction(ItemAbilities.AXE_DIG))
                // Only blocks tagged vein_mineable vein.
                && state.is(TagKey.create(Registries.BLOCK, MeltaVex.id("vein_mineable")));
    }

    /**
     * The blocks a vein from {@code origin} takes, found breadth-first through all 26 neighbours,
     * up to {@link #max} blocks.
     */
    public static List<BlockPos> preview(Level level, Player player, BlockPos origin, Direction face, BlockState reference, boolean fuzzy) {
        var out = new ArrayList<BlockPos>();
        out.add(origin);

        var seen = new HashSet<BlockPos>();
        seen.add(origin);
        var queue = new ArrayDeque<BlockPos>();
        queue.add(origin);

        // The origin counts toward the limit, so a limit of 1 yields only the origin.
        while (!queue.isEmpty() && out.size() < max(level)) {
            var current = queue.remove();

            // From the origin, try down and toward the player first, then out in every direction.
            var offsets = new ArrayList<BlockPos>();
            // These offsets also come up again in the 26-neighbour loop; the seen set skips the
            // repeats, so this only moves them to the front. On a floor or ceiling face, down
            // becomes the player's horizontal facing.
            if (current.equals(origin)) {
                var down = face.getAxis().isVertical() ? player.getDirection() : Direction.DOWN;
                offsets.add(BlockPos.ZERO.relative(down));
                offsets.add(BlockPos.ZERO.relative(face.getOpposite()));
                offsets.add(BlockPos.ZERO.relative(down).relative(face.getOpposite()));
            }
            for (int x = -1; x <= 1; x++)
                for (int y = -1; y <= 1; y++)
                    for (int z = -1; z <= 1; z++)
                        if (x != 0 || y != 0 || z != 0)
                            offsets.add(new BlockPos(x, y, z));

            for (var offset : offsets) {
                var next = current.offset(offset);
                // Marked seen before the other checks, so a rejected position is not tested again
                // from another neighbour.
                if (!seen.add(next) || !level.hasChunkAt(next) || !level.getWorldBorder().isWithinBounds(next) || !level.mayInteract(player, next))
                    continue;

                var state = level.getBlockState(next);
                // Skips blocks with block entities and unbreakable ones, which report a negative
                // destroy speed.
                if (state.hasBlockEntity() || state.getDestroySpeed(level, next) < 0 || !can(player, state))
                    continue;

                // Only the same block, or a lookalike when fuzzy, joins the vein.
                if (state.is(reference.getBlock()) || (fuzzy && FuzzyBlocks.same(reference, state))) {
                    out.add(next);
                    queue.add(next);
                    // Checked per neighbour so the vein stops at exactly the limit, not a whole
                    // ring later.
                    if (out.size() >= max(level))
                        break;
                }
            }
        }
        return out;
    }

    /** Run every block mining feature for one block the {@code player} just broke. */
    public static void after(ServerPlayer player, BlockPos origin, BlockState before, ItemStack tool) {
        if (player.isCreative() || before.isAir())
            return;

        // Gear's ore bonuses and XP depend on the tool and block, not on veining.
        var tier = GearTools.tier(tool);
        if (tier > 0 && Config.TOOLS.get() && tool.isCorrectToolForDrops(before)) {
            // Harder blocks are worth more experience.
            var hardness = before.getDestroySpeed(player.level(), origin);
            // Tier 2 on a block of hardness 3 gives 2 * (1 + 1 + 0) = 4; at hardness 10 or more, 2
            // * 3 = 6.
            int value = tier * (1 + (hardness >= 3 ? 1 : 0) + (hardness >= 10 ? 1 : 0));
            // Banked per player and spawned together in flush, not as one orb per block.
            XP.merge(player.getUUID(), new Pending(player.serverLevel(), Vec3.atCenterOf(origin), value),
                    (a, b) -> new Pending(b.level, b.pos, Math.min(100_000, a.value + b.value)));
            bonus(player, origin, before, tool, tier);
        }

        // Fails when this player's extra blocks are already being broken. Those breaks still got
        // experience and the ore bonus above, but never expand again.
        if (!EXPANDING.add(player.getUUID()))
            return;

        // The finally block clears the flag even if a break throws, or the player could never
        // expand again.
        try {
            // Kept as the exact stack so the loop below can tell whether the held tool changes.
            var held = player.getMainHandItem();
            var face = FACE.getOrDefault(player.getUUID(), player.getNearestViewDirection().getOpposite());
            List<BlockPos> positions;

            // Veining wins over the hammer when both apply.
            if (HELD.getOrDefault(player.getUUID(), false) && can(player, before)) {
                positions = preview(player.level(), player, origin, face, before, FUZZY.getOrDefault(player.getUUID(), true));
            } else if (tool.getItem() instanceof GearTools.Paxel px && px.hammer && !player.isShiftKeyDown() && tool.isCorrectToolForDrops(before)) {
                // The square around the broken block grows with the tier.
                int r = tier == 1 ? 1 : tier == 2 ? 2 : 3;
                // r = 1 gives a 3x3 square, 8 blocks besides the origin; r = 3 gives 7x7, 48
                // blocks.
                positions = new ArrayList<>();
                for (int a = -r; a <= r; a++)
                    for (int b = -r; b <= r; b++) {
                        if (a == 0 && b == 0)
                            continue;
                        // The square lies flat against the mined face, across its axis.
                        var pos = switch (face.getAxis()) {
                            case X -> origin.offset(0, a, b);
                            case Y -> origin.offset(a, 0, b);
                            case Z -> origin.offset(a, b, 0);
                        };
                        if (!player.level().hasChunkAt(pos))
                            continue;
                        var state = player.level().getBlockState(pos);
                        if (!state.hasBlockEntity() && state.getDestroySpeed(player.level(), pos) >= 0 && tool.isCorrectToolForDrops(state))
                            positions.add(pos);
                    }
                // Keep the blocks nearest the origin within the budget.
                positions.sort(Comparator.comparingDouble((BlockPos pos) -> pos.distSqr(origin)));
                if (positions.size() >= Config.HAMMER_BUDGET.get())
                    positions = positions.subList(0, Config.HAMMER_BUDGET.get() - 1);
            } else {
                return;
            }

            // Stop as soon as the player no longer holds the tool they started with.
            for (var pos : positions) {
                // The origin is already broken, and a vein list always starts with it.
                if (pos.equals(origin))
                    continue;
                // Swapping, emptying or replacing the tool stops the remaining breaks.
                if (player.getMainHandItem() != held || held.isEmpty() || !held.is(tool.getItem()))
                    break;
                // A refused position is skipped; the rest still break.
                if (!Hooks.edit(player, pos))
                    continue;
                player.gameMode.destroyBlock(pos);
            }
        } finally {
            EXPANDING.remove(player.getUUID());
        }
    }

    // ----- the ore bonus -------------------------------------------------------------

    /**
     * A gear pickaxe sometimes drops an extra item from ores, chosen by the ore and the tier;
     * never with silk touch.
     */
    private static void bonus(ServerPlayer player, BlockPos pos, BlockState state, ItemStack tool, int tier) {
        // Only pickaxes get the ore bonus.
        if (!(tool.getItem() instanceof PickaxeItem))
            return;
        // The configured chance is a probability per block: 0 never drops, 1 always does.
        if (player.getRandom().nextDouble() >= Config.PICK_CHANCE.get())
            return;

        var silk = player.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH);
        if (EnchantmentHelper.getItemEnchantmentLevel(silk, tool) > 0)
            return;

        // The first matching ore wins. Iron, copper and coal give a drop at any tier above 0.
        String drop = null;
        if (state.is(BlockTags.IRON_ORES) || state.is(BlockTags.COPPER_ORES) || state.is(BlockTags.COAL_ORES))
            drop = "wild_works:infused_crystal";
        else if (tier >= 2 && (state.is(BlockTags.GOLD_ORES) || state.is(BlockTags.DIAMOND_ORES)))
            drop = "wild_works:energetic_orb";
        else if (tier >= 3 && state.is(Blocks.ANCIENT_DEBRIS))
            drop = "wild_works:emblazoned_shard";
        else if (tier >= 4 && BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath().equals("endium_ore"))
            drop = "wild_works:endium_crystal";
        if (drop != null) {
            var id = ResourceLocation.parse(drop);
            var registry = BuiltInRegistries.ITEM;
            // Nothing drops when the item is not registered.
            if (registry.containsKey(id))
                Block.popResource(player.level(), pos, new ItemStack(registry.get(id)));
        }
    }

    /** Spawn the orbs {@link #after} banked. */
    public static void flush() {
        // One award per player per flush, at their latest break.
        for (var pending : XP.values())
            ExperienceOrb.award(pending.level, pending.pos, pending.value);
        XP.clear();
    }

    // ----- lifecycle -----------------------------------------------------------------

    public static void clear(ServerPlayer player) {
        // Banked experience is kept and still spawns on the next flush.
        HELD.remove(player.getUUID());
        FUZZY.remove(player.getUUID());
        FACE.remove(player.getUUID());
    }

    /**
     * Drops any banked experience without spawning it.
     */
    public static void clear() {
        HELD.clear();
        FUZZY.clear();
        FACE.clear();
        XP.clear();
        EXPANDING.clear();
    }
}
