/*
 * Wing item that flies like an elytra. Its durability comes from a five-entry table indexed by
 * tier, and the flight tick wears the chest item down one point per 20 ticks. The static equipped
 * check accepts standalone wings and gear armor that has its wings flag set.
 */
package dev.meltavex;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Wings extends ElytraItem {
    public final int tier;

    public Wings(int tier) {
        // The tier indexes the table directly, so only 0 to 4 are valid; for example, tier 2 gives
        // 600 durability.
        super(new Item.Properties().durability(new int[] { 216, 432, 600, 768, 1024 }[tier]));
        this.tier = tier;
    }

    public static boolean tick(ItemStack stack, LivingEntity entity, int ticks) {
        // Damage is applied on the server only, on ticks 19, 39, 59 and so on.
        if (!entity.level().isClientSide && (ticks + 1) % 20 == 0)
            stack.hurtAndBreak(1, entity, EquipmentSlot.CHEST);
        // True is returned whatever the damage, so flight continues.
        return true;
    }

    @Override
    public boolean elytraFlightTick(ItemStack stack, LivingEntity entity, int ticks) {
        return tick(stack, entity, ticks);
    }

    public static boolean equipped(ItemStack stack) {
        return stack.getItem() instanceof Wings
                || stack.getItem() instanceof GearArmor armor && armor.wings;
    }
}
