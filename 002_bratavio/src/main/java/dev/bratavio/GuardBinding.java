/*
 * Turns a plain iron golem into a PersonalGuard bound to a player who uses a binding item on it.
 * With the factory_works mod loaded, only a Power Crystal tagged with that player's UUID works;
 * otherwise an emerald is used and consumed. The guard takes over the golem's position, rotation,
 * health and name, and the golem is removed only if the guard spawns.
 */
package dev.bratavio;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid="worker_golems")
public final class GuardBinding {
    /**
     * Lowest priority lets other handlers act on, or cancel, the interaction first.
     */
    @SubscribeEvent(priority=EventPriority.LOWEST)
    public static void interact(PlayerInteractEvent.EntityInteract event){
        // Runs when the config is not loaded yet or guards are enabled, and only for the exact
        // vanilla iron golem type, which is not riding or being ridden.
        if((!WorkerConfig.SPEC.isLoaded() || WorkerConfig.GUARDS.get()) && event.getTarget().getType()==EntityType.IRON_GOLEM && event.getTarget() instanceof IronGolem golem && !golem.isPassenger() && !golem.isVehicle() && golem.isAlive()){
            ItemStack stack=event.getItemStack();
            boolean factory=ModList.get().isLoaded("factory_works");
            boolean crystal=BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().equals("factory_works:power_crystal");
            // Emeralds count only when factory_works is absent, so the crystal is the sole key
            // when that mod is present.
            if(!(crystal || (!factory && stack.is(Items.EMERALD)))) return;
            // Inside a protected area the click is cancelled as a failure, without converting the
            // golem.
            if(event.getEntity() instanceof ServerPlayer player){ if(!player.serverLevel().mayInteract(player, golem.blockPosition())) { event.setCanceled(true); event.setCancellationResult(InteractionResult.FAIL); return; }
                CompoundTag data=stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
                if(crystal && (!data.hasUUID("Owner") || !data.getUUID("Owner").equals(player.getUUID()))){player.displayClientMessage(Component.literal("Bind this Power Crystal to yourself first."),true);event.setCanceled(true);event.setCancellationResult(InteractionResult.FAIL);return;}
                // If the guard cannot be created, the method returns before cancelling, so the
                // interaction carries on normally.
                PersonalGuard guard=(PersonalGuard)((EntityType)BrataVio.GUARD.get()).create(player.serverLevel()); if(guard==null) return;
                // Health is capped at the guard's maximum, so a golem with more health than a
                // guard can hold is cut down to that maximum.
                guard.bind(player); guard.moveTo(golem.position(),golem.getYRot(),golem.getXRot()); guard.setHealth(Math.min(guard.getMaxHealth(),golem.getHealth())); guard.setCustomName(golem.getCustomName()); guard.setCustomNameVisible(golem.isCustomNameVisible());
                // The crystal is never used up, and an emerald is kept in creative mode.
                if(player.serverLevel().addFreshEntity(guard)){golem.discard(); if(!crystal&&!player.isCreative())stack.shrink(1);} }
            // Both sides cancel with success, so the client counts the click as handled.
            event.setCanceled(true); event.setCancellationResult(InteractionResult.sidedSuccess(event.getLevel().isClientSide)); } }
}
