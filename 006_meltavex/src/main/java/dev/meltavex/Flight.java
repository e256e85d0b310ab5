/*
 * Grants XP-powered creative-style flight to a player whose chest slot holds wings or winged gear
 * armor, or switches that player to elytra gliding instead. All state sits in the player's
 * persistent NBT: "EquipmentGlide" selects gliding mode, "EquipmentFlight" marks that this code
 * granted mayfly, and "EquipmentOldFlySpeed" keeps the speed to restore. tick is meant to run
 * repeatedly: it grants flight, syncs the tier speed and spends one Power point per configured
 * interval while flying. revoke undoes only a grant flagged by "EquipmentFlight", and toggle flips
 * the mode and calls both.
 */
package dev.meltavex;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class Flight {
    public static int tier(ItemStack stack) {
        // Tier 0 means no flight gear. Wings always report their tier, but gear armor counts only
        // when its wings flag is set.
        return stack.getItem() instanceof Wings wings ? wings.tier
                : stack.getItem() instanceof GearArmor armor && armor.wings ? armor.tier : 0;
    }
    public static void toggle(ServerPlayer player) {
        if (tier(player.getItemBySlot(EquipmentSlot.CHEST)) == 0) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        // A missing key reads as false, so the first toggle switches to gliding.
        boolean glide = !data.getBoolean("EquipmentGlide");
        data.putBoolean("EquipmentGlide", glide);
        if (glide) {
            // Flight is revoked before gliding starts so mayfly or flying doesn't override the
            // elytra glide.
            revoke(player);
            player.tryToStartFallFlying();
        }
        else {
            // Runs tick at once to grant flight again. If the player is airborne and now may fly,
            // the glide ends and flying starts so the player doesn't drop.
            tick(player);
            if (player.getAbilities().mayfly && !player.onGround()) {
                player.stopFallFlying();
                player.getAbilities().flying = true;
                player.onUpdateAbilities();
            }
        }
        player.displayClientMessage(Component.literal(glide ? "Elytra: gliding" : "Elytra: XP-powered flight"), true);
    }

    public static void tick(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        ItemStack wings = player.getItemBySlot(EquipmentSlot.CHEST);
        int tier = tier(wings);
        boolean eligible = Config.FLIGHT.get() && tier > 0 && player.isAlive()
                && !player.isSpectator() && !data.getBoolean("EquipmentGlide")
                && ElytraUsable(wings)
                && (player.isCreative() || wings.getItem() instanceof CreativeGear
                || Power.points(player) > 0);
        // Creative and spectator players own their flight, so only a grant made by this code is
        // undone.
        if (player.isCreative() || player.isSpectator()) {
            if (data.getBoolean("EquipmentFlight")) {
                revoke(player);
            }
            return;
        }
        boolean own = data.getBoolean("EquipmentFlight");
        if (!eligible) {
            if (own) {
                revoke(player);
            }
            return;
        }
        // Mayfly from another source, without this code's flag, is left alone so revoke never
        // strips it.
        if (player.getAbilities().mayfly && !own) {
            return;
        }
        if (!own) {
            data.putBoolean("EquipmentFlight", true);
            // The previous speed is saved only on the first grant, before it is overwritten.
            data.putFloat("EquipmentOldFlySpeed", player.getAbilities().getFlyingSpeed());
            player.getAbilities().mayfly = true;
        }
        // Tiers start at 1, so tier - 1 indexes the config arrays. Eligibility has already ruled
        // out tier 0.
        float speed = Config.FLIGHT_SPEED[tier - 1].get().floatValue();
        if (player.getAbilities().getFlyingSpeed() != speed || !own) {
            player.getAbilities().setFlyingSpeed(speed);
            player.onUpdateAbilities();
        }
        if (!(wings.getItem() instanceof CreativeGear)
                && player.getAbilities().flying && player.tickCount % Config.FLIGHT_INTERVAL[tier - 1].get() == 0) {
            Power.spend(player, 1);
            if (Power.points(player) == 0) {
                revoke(player);
            }
        }
    }

    static boolean ElytraUsable(ItemStack stack){return stack.getDamageValue() < stack.getMaxDamage() - 1;}

    public static void revoke(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.getBoolean("EquipmentFlight")) {
            return;
        }
        data.remove("EquipmentFlight");
        player.getAbilities().setFlyingSpeed(data.getFloat("EquipmentOldFlySpeed"));
        data.remove("EquipmentOldFlySpeed");
        // Creative and spectator players keep their own mayfly and flying.
        if (!player.isCreative() && !player.isSpectator()) {
            player.getAbilities().mayfly = false;
            player.getAbilities().flying = false;
        }
        player.onUpdateAbilities();
    }

}
