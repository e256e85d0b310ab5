package dev.telsaria.client;

import dev.telsaria.FactoryEntity;
import dev.telsaria.TelsaRia;
import dev.telsaria.InteractionActions;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "factory_works", value = Dist.CLIENT)
public final class StorageInput {
    @SubscribeEvent public static void right(PlayerInteractEvent.RightClickBlock event) {
        if (!event.getLevel().isClientSide || !Screen.hasControlDown()
                || !(event.getLevel().getBlockEntity(event.getPos()) instanceof FactoryEntity be)
                || be.kind != TelsaRia.Kind.DEEP) return;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (event.getHand() == InteractionHand.MAIN_HAND)
            PacketDistributor.sendToServer(new InteractionActions(event.getPos(), 0));
    }
}
