/*
 * Client-only registrations on the mod event bus. NeoForge calls each handler when its event
 * fires. They hook up three things: a custom item renderer for the figurine, a screen factory for
 * the worker menu, and entity renderers for the guard, worker and bobber entity types. None of the
 * handlers depend on each other or share state, so they may run in any order.
 */
package dev.bratavio.client;

import dev.bratavio.BrataVio;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.entity.IronGolemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.IronGolem;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

@EventBusSubscriber(modid = "worker_golems", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class WorkerClient {
    @SubscribeEvent
    public static void items(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            // Created on the first getCustomRenderer call and then reused for every later figurine
            // render. This way the Minecraft instance's dispatcher and entity models are read only
            // once rendering is first requested.
            private WorkerItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) renderer = new WorkerItemRenderer();
                return renderer;
            }
        }, BrataVio.FIGURINE.get());
    }

    @SubscribeEvent
    public static void screens(RegisterMenuScreensEvent event) {
        // Each time the menu opens on the client, the factory builds a new WorkerScreen.
        event.register(BrataVio.MENU.get(), (menu, inventory, title) -> new WorkerScreen(menu, inventory, title));
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // The guard reuses the vanilla iron golem model and animation; only the texture is
        // swapped.
        event.registerEntityRenderer(BrataVio.GUARD.get(), ctx -> new IronGolemRenderer(ctx) {
            @Override
            public ResourceLocation getTextureLocation(IronGolem guard) {
                return BrataVio.id("textures/entity/personal_iron_guard.png");
            }
        });
        event.registerEntityRenderer(BrataVio.WORKER.get(), WorkerRenderer::new);
        event.registerEntityRenderer(BrataVio.BOBBER.get(), WorkerFishingRenderer::new);
    }
}
