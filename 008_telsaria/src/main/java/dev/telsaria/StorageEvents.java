/*
 * Cancels every left-click on a deep-storage factory block so it is not mined. On the server, at
 * the start of the click and for a player that Access permits, it takes items from the deep
 * storage and passes the sneak state along.
 */
package dev.telsaria;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** Left-clicking deep storage takes items out instead of breaking the block. */
@EventBusSubscriber(modid = "factory_works")
public final class StorageEvents {
    @SubscribeEvent public static void attack(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getLevel().getBlockEntity(event.getPos()) instanceof FactoryEntity entity && entity.kind == TelsaRia.Kind.DEEP) {
            event.setCanceled(true);
            // The cancel covers every action, but take runs only on START so it fires once per
            // click.
            if (event.getAction() == PlayerInteractEvent.LeftClickBlock.Action.START && event.getEntity() instanceof ServerPlayer player
                    && Access.mayUse(player, player.serverLevel(), event.getPos())) entity.deep.take(player, player.isShiftKeyDown());
        }
    }
}
