/*
 * Single-stack fuel item that keeps its charge in an int tag. Each use as fuel or as an ingredient
 * leaves behind a copy with one charge fewer, and using it in hand buys more charges with
 * experience. The fuel time, durability bar, tooltip and recharging all read the count through
 * charge, which clamps it to the configured capacity.
 */
package dev.pelmerix;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public final class RechargeableCoal extends Item {
    public RechargeableCoal() {
        super(new Item.Properties().stacksTo(1));
    }

    public static int charge(ItemStack stack) {
        // A missing key reads as 0, and a value above a lowered capacity reads as the capacity.
        return Math.max(0, Math.min(Config.COAL_CAPACITY.get(), Util.tag(stack).getInt("Charge")));
    }

    @Override
    public int getBurnTime(ItemStack stack, RecipeType<?> type) {
        // 1600 ticks is eight 200-tick smelts, which is the figure the tooltip multiplies the
        // charge by.
        return charge(stack) > 0 ? 1600 : 0;
    }

    @Override
    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        ItemStack out = stack.copyWithCount(1);
        CompoundTag tag = Util.tag(out);
        // The remainder never drops below 0 charges.
        tag.putInt("Charge", Math.max(0, charge(out) - 1));
        Util.store(out, tag);
        return out;
    }

    @Override
    public boolean hasCraftingRemainingItem(ItemStack stack) {
        return true;
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return true;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // For example, capacity 10 and charge 5 give round(6.5) = 7 of the 13 pixels.
        return Math.round(13.0F * charge(stack) / Config.COAL_CAPACITY.get());
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0x63D45C;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> text, TooltipFlag flag) {
        text.add(Component.literal("Fuel: " + charge(stack) + " / " + Config.COAL_CAPACITY.get() + " charges · " + charge(stack) * 8 + " smelts"));
        text.add(Component.literal("Use to recharge · " + Config.COAL_COST.get() + " XP points per recharge"));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        int room = Config.COAL_CAPACITY.get() - charge(stack);
        if (room <= 0) {
            if (!level.isClientSide) {
                player.displayClientMessage(Component.literal("Rechargeable Coal is full"), true);
            }
            return InteractionResultHolder.fail(stack);
        }
        // Only the server changes the tag and takes XP. With too little XP nothing changes, but
        // success is still returned.
        if (!level.isClientSide && Util.xp(player) >= Config.COAL_COST.get()) {
            CompoundTag tag = Util.tag(stack);
            // Adds at most the free room: with capacity 10, charge 8 and recharge 5, it adds 2.
            tag.putInt("Charge", charge(stack) + Math.min(room, Config.COAL_RECHARGE.get()));
            Util.store(stack, tag);
            if (!player.isCreative()) {
                player.giveExperiencePoints(-Config.COAL_COST.get());
            }
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
