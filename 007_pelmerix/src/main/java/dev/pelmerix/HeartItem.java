/*
 * Lets a player raise their maximum health by two points per use of this item, up to a configured
 * number of uses, and lower it again by one step while sneaking, which hands the item back. The
 * step count lives in the player's persistent data under "EverydayHearts". `use` changes that
 * count, and `apply` turns the count into a single max-health attribute modifier.
 */
package dev.pelmerix;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class HeartItem extends Item {
    public HeartItem() { super(new Properties()); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client only reports success so the hand animates, and the count and attribute change
        // only on the server.
        if (level.isClientSide) return InteractionResultHolder.success(stack);
        int current = player.getPersistentData().getInt("EverydayHearts");
        if (player.isShiftKeyDown()) {
            // Sneak-use with no steps left refuses rather than letting the count go negative.
            if (current <= 0) return InteractionResultHolder.fail(stack);
            player.getPersistentData().putInt("EverydayHearts", current - 1);
            apply(player);
            // Lowering max health does not by itself lower current health, so health is clamped to
            // the new maximum.
            player.setHealth(Math.min(player.getHealth(), player.getMaxHealth()));
            ItemStack returned = new ItemStack(this);
            if (!player.getInventory().add(returned)) player.drop(returned, false);
            return InteractionResultHolder.consume(stack);
        }
        // Use is refused once the count reaches the configured limit, and the item is not
        // consumed.
        if (current >= Config.HEART_LIMIT.get()) return InteractionResultHolder.fail(stack);
        player.getPersistentData().putInt("EverydayHearts", current + 1);
        apply(player);
        player.heal(2f);
        if (!player.isCreative()) stack.shrink(1);
        return InteractionResultHolder.consume(stack);
    }

    public static void apply(Player player) {
        AttributeInstance attribute = player.getAttribute(Attributes.MAX_HEALTH);
        ResourceLocation id = PelmeRix.id("heart_containers");
        // The count is capped by the current limit, so a count saved under a higher limit still
        // yields at most limit × 2. For example, count 7 and limit 5 gives 10.0.
        double amount = Math.min(Config.HEART_LIMIT.get(), player.getPersistentData().getInt("EverydayHearts")) * 2D;
        AttributeModifier existing = attribute.getModifier(id);
        // An existing modifier with the same amount is left in place, so repeated calls change
        // nothing.
        if (existing != null && existing.amount() == amount) return;
        if (existing != null) attribute.removeModifier(id);
        // At zero no modifier is re-added, so dropping to zero steps removes the bonus entirely.
        if (amount > 0) attribute.addPermanentModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
    }
}
