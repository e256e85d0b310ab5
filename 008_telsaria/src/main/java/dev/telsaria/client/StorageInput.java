/*
 * Client-side input hooks on the game event bus. One sends a storage action when a deep storage
 * block is right-clicked with Ctrl held; the other opens a remote crafting item's table when it is
 * right-clicked in the player's own inventory slots, instead of picking the item up.
 */
package dev.telsaria.client;

import dev.telsaria.FactoryEntity;
import dev.telsaria.TelsaRia;
import dev.telsaria.InteractionActions;
import dev.telsaria.RemoteCraftingItem;
import dev.telsaria.RemoteOpen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "factory_works", value = Dist.CLIENT)
public final class StorageInput {
    @SubscribeEvent public static void right(PlayerInteractEvent.RightClickBlock event) {
        // The hook only acts on the client, with Ctrl held, on a FactoryEntity of kind DEEP.
        if (!event.getLevel().isClientSide || !Screen.hasControlDown()
                || !(event.getLevel().getBlockEntity(event.getPos()) instanceof FactoryEntity be)
                || be.kind != TelsaRia.Kind.DEEP) return;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        // The event fires once for each hand and both are cancelled, but only the main hand sends
        // action 0, so one click produces one packet.
        if (event.getHand() == InteractionHand.MAIN_HAND)
            PacketDistributor.sendToServer(new InteractionActions(event.getPos(), 0));
    }

    /** A right click on a remote crafting item in a player inventory slot opens its table. */
    @SubscribeEvent public static void remote(ScreenEvent.MouseButtonPressed.Pre event) {
        // Mouse button 1 is a right click. The slot must belong to a player Inventory, so the same
        // item in other containers is left alone.
        if (event.getButton() != 1 || !(event.getScreen() instanceof AbstractContainerScreen<?> screen) || !(screen.getSlotUnderMouse() instanceof Slot slot)
                || !(slot.container instanceof Inventory) || !(slot.getItem().getItem() instanceof RemoteCraftingItem)) return;
        // The Pre event is cancelled so the screen does not also pick up the item before the
        // server opens the table by container slot index.
        event.setCanceled(true);
        PacketDistributor.sendToServer(new RemoteOpen(slot.getContainerSlot()));
    }
}
