/*
 * Makes an item that banks experience points in its stack data under "Stored", capped by a limit
 * taken from the config once it has loaded, or else from the constructor. Right-click moves
 * exactly one level between the player and the bank. Shift-clicking a block places the bank as a
 * block whose entity keeps a copy of the stack. For tier 2 and up, maintain moves points to hold
 * the player at a target level. The static helpers read and write the stack's tag through Util,
 * and stored() clamps the amount to the current limit on every read.
 */
package dev.pelmerix;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class BankItem extends Item {
    public final int tier;
    public final int capacity;

    public BankItem(int tier, int capacity) {
        super(new Item.Properties().stacksTo(1));
        this.tier = tier;
        this.capacity = capacity;
    }

    public int limit() {
        // The config list is indexed by tier, and it replaces the constructor capacity only after
        // the spec has loaded.
        return Config.SPEC.isLoaded() ? Config.BANK_CAPACITIES.get(tier).get() : capacity;
    }

    public static int stored(ItemStack stack) {
        // Non-bank stacks hold 0, and an amount above the limit, for example after the configured
        // capacity is lowered, reads as the limit.
        return stack.getItem() instanceof BankItem bank
                ? Mth.clamp(Util.tag(stack).getInt("Stored"), 0, bank.limit()) : 0;
    }

    /** The level a tier 2+ bank keeps its holder at; -1 when off (absent, or stored as -1). */
    public static int target(ItemStack stack) {
        return Util.tag(stack).contains("Target") ? Util.tag(stack).getInt("Target") : -1;
    }

    public static int absorb(ItemStack stack, int amount) {
        if (!(stack.getItem() instanceof BankItem bank)) {
            return 0;
        }
        // Takes as much as fits: with limit 100 and 90 stored, absorbing 25 moves 10; a negative
        // amount moves 0.
        int moved = Math.max(0, Math.min(amount, bank.limit() - stored(stack)));
        CompoundTag tag = Util.tag(stack);
        tag.putInt("Stored", stored(stack) + moved);
        Util.store(stack, tag);
        return moved;
    }

    public static void set(ItemStack stack, int amount) {
        CompoundTag tag = Util.tag(stack);
        // Clamps only below, at 0; the upper bound is applied when stored() reads the value back.
        tag.putInt("Stored", Math.max(0, amount));
        Util.store(stack, tag);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The transfer runs only on the server; the client just gets a success result.
        if (!level.isClientSide) {
            transfer(player, stack);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    public void transfer(Player player, ItemStack stack) {
        int available = Util.xp(player);
        // Sneaking deposits one level, otherwise one level is withdrawn; each move is all or
        // nothing.
        if (player.isShiftKeyDown()) {
            if (player.experienceLevel == 0) {
                return;
            }
            // The points to remove are the player's total minus the total one level lower at the
            // same progress fraction, using the per-level costs 2n+7, 5n-38 and 9n-158. At level 5
            // with progress 0.5, the fraction part is round(0.5 * 15) = 8.
            int need = available - (Util.points(player.experienceLevel - 1)
                    + Math.round(player.experienceProgress * (player.experienceLevel <= 15 ? 2 * (player.experienceLevel - 1) + 7
                            : player.experienceLevel <= 30 ? 5 * (player.experienceLevel - 1) - 38
                                    : 9 * (player.experienceLevel - 1) - 158)));
            // A bank without room for the whole level takes nothing.
            if (limit() - stored(stack) < need) {
                return;
            }
            absorb(stack, need);
            player.giveExperienceLevels(-1);
        } else {
            // The target total is one level up at the same progress fraction, costed on the next
            // level's bracket. The withdrawal fails unless the bank holds the whole difference.
            int next = Util.points(player.experienceLevel + 1)
                    + Math.round(player.experienceProgress * (player.experienceLevel + 1 <= 15 ? 2 * (player.experienceLevel + 1) + 7
                            : player.experienceLevel + 1 <= 30 ? 5 * (player.experienceLevel + 1) - 38
                                    : 9 * (player.experienceLevel + 1) - 158));
            int need = next - available;
            if (stored(stack) < need) {
                return;
            }
            set(stack, stored(stack) - need);
            player.giveExperienceLevels(1);
        }
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Only a sneaking player on the server places the bank; on the client this returns PASS.
        if (!(context.getPlayer() instanceof ServerPlayer player) || !player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }
        BlockPos position = context.getClickedPos().relative(context.getClickedFace());
        if (!Hooks.mayEdit(player, player.serverLevel(), position)
                || !player.level().getBlockState(position).canBeReplaced()) {
            return InteractionResult.FAIL;
        }
        // The block list is indexed by tier - 1. The block is set first so the place event can be
        // posted, and the snapshot restores the old state if a listener cancels it.
        BankBlock block = PelmeRix.BANK_BLOCKS.get(tier - 1).get();
        BlockSnapshot snapshot = BlockSnapshot.create(player.level().dimension(), player.level(), position);
        player.level().setBlockAndUpdate(position, block.defaultBlockState());
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, player.level().getBlockState(position.below()), player)).isCanceled()) {
            snapshot.restore();
            return InteractionResult.FAIL;
        }
        if (player.level().getBlockEntity(position) instanceof BankEntity bank) {
            // The placed entity keeps a one-item copy of the bank stack, and creative players keep
            // their item.
            bank.stack = context.getItemInHand().copyWithCount(1);
            bank.setChanged();
            if (!player.isCreative()) {
                context.getItemInHand().shrink(1);
            }
        }
        return InteractionResult.SUCCESS;
    }

    public static void maintain(Player player, ItemStack stack) {
        if (!(stack.getItem() instanceof BankItem bank) || bank.tier < 2) {
            return;
        }
        CompoundTag tag = Util.tag(stack);
        if (!tag.contains("Target") || tag.getInt("Target") < 0) {
            return;
        }
        // Tier 2 always aims for level 1, whatever Target holds.
        int target = bank.tier == 2 ? 1 : tag.getInt("Target");
        int delta = Util.points(target) - Util.xp(player);
        // A positive delta pays points out, capped by what is stored; a negative delta banks the
        // player's surplus, capped by free room. With 50 stored, limit 100 and delta -80, moved is
        // -50: the bank fills and the player loses 50 points.
        int moved = Mth.clamp(delta, -(bank.limit() - stored(stack)), stored(stack));
        if (moved != 0) {
            set(stack, stored(stack) - moved);
            player.giveExperiencePoints(moved);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Shows the clamped amount against the current limit.
        tooltip.add(Component.literal(stored(stack) + " / " + limit() + " XP points"));
        tooltip.add(Component.literal("Target: "
                + (target(stack) >= 0 ? target(stack) : "off")));
    }
}
