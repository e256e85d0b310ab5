// Stand-in for NeoForge 21.1: entity renderer events; RegisterRenderers gives entity types their renderers, AddLayers lets mods add layers to existing renderers.
package net.neoforged.neoforge.client.event;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType, EntityRendererProvider<T> provider) {
            EntityRenderers.register(entityType, provider);
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
            BlockEntityRenderers.register(type, provider);
        }
    }

    public static class AddLayers extends EntityRenderersEvent {
        private final EntityRenderDispatcher dispatcher;
        private final EntityModelSet entityModels;

        public AddLayers(EntityRenderDispatcher dispatcher, EntityModelSet entityModels) {
            this.dispatcher = dispatcher;
            this.entityModels = entityModels;
        }

        public Set<PlayerSkin.Model> getSkins() { return dispatcher.getSkinMap().keySet(); }

        @Nullable
        @SuppressWarnings("unchecked")
        public <R extends EntityRenderer<? extends Player>> R getSkin(PlayerSkin.Model skinModel) {
            return (R) dispatcher.getSkinMap().get(skinModel);
        }

        public EntityModelSet getEntityModels() { return entityModels; }
    }
}
