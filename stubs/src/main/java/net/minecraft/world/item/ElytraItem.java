// Stand-in for Minecraft 1.21.1 + NeoForge 21.1: elytra; flyable while not nearly broken, wears while gliding.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * This stub's elytra accepts no repair item, since it keeps Item's false, unlike Minecraft's,
 * which phantom membrane repairs.
 */
public class ElytraItem extends Item implements Equipable {
    public ElytraItem(Item.Properties properties) {
        super(properties);
    }

    public static boolean isFlyEnabled(ItemStack elytraStack) {
        return elytraStack.getDamageValue() < elytraStack.getMaxDamage() - 1;
    }

    @Override
    public EquipmentSlot getEquipmentSlot() {
        return EquipmentSlot.CHEST;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return swapWithEquipmentSlot(this, level, player, hand);
    }

    @Override
    public boolean canElytraFly(ItemStack stack, LivingEntity entity) {
        return isFlyEnabled(stack);
    }

    // One point of wear per second of flight.
    @Override
    public boolean elytraFlightTick(ItemStack stack, LivingEntity entity, int flightTicks) {
        // Unlike NeoForge's elytra, this stub sends no elytra-glide game event every ten flight
        // ticks.
        if (!entity.level().isClientSide && (flightTicks + 1) % 20 == 0) stack.hurtAndBreak(1, entity, EquipmentSlot.CHEST);
        return true;
    }
}
