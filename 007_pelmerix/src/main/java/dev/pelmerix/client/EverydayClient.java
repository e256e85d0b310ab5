/*
 * Client-only registrations for the mod, gathered on the mod event bus. Each @SubscribeEvent
 * method answers one NeoForge registration event, and the framework calls them during startup.
 * Model work is split over two events: extraModels registers the standalone connected-glass and
 * empty-bottle models, so that wrapModels can later fetch the baked connected models and wrap the
 * glass models with them. setup defers its render layers and item property functions to
 * enqueueWork, and screens binds each menu type to its screen.
 */
package dev.pelmerix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.pelmerix.BankBlock;
import dev.pelmerix.BankItem;
import dev.pelmerix.CompassItem;
import dev.pelmerix.PelmeRix;
import dev.pelmerix.MobBottle;
import dev.pelmerix.PortableFurnace;
import dev.pelmerix.Util;
import dev.pelmerix.WitherproofBlock;

import java.util.HashMap;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BedRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.entity.BedBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

@EventBusSubscriber(modid = "everyday_works", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class EverydayClient {
	@SubscribeEvent
	public static void extensions(RegisterClientExtensionsEvent event) {
		event.registerItem(new IClientItemExtensions() {
			// Built on the first getCustomRenderer call and reused for every later call.
			private BottleRenderer renderer;

			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				if (this.renderer == null)
					this.renderer = new BottleRenderer();
				return this.renderer;
			}
		}, PelmeRix.EXTRA.get("mob_bottle").get());
	}

	@SubscribeEvent
	public static void hornPose(RegisterClientExtensionsEvent event) {
		event.registerItem(new IClientItemExtensions() {
			@Override
			public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer player, HumanoidArm arm,
					ItemStack stack, float partial,
					float equip, float swing) {
				// Only the stack the player is actively using is re-posed; it is compared by
				// reference, not by item type. Returning false keeps the normal hand transform, so
				// a horn that is held but idle looks ordinary.
				if (!player.isUsingItem() || player.getUseItem() != stack)
					return false;
				// side mirrors the pose for the left arm: on the right the horn shifts 0.35
				// sideways and turns 10 degrees, on the left it shifts -0.35 and turns -10
				// degrees.
				int side = arm == HumanoidArm.RIGHT ? 1 : -1;
				pose.translate(0.35 * side, -0.12, -0.85);
				pose.mulPose(Axis.YP.rotationDegrees(10 * side));
				pose.scale(0.45f, 0.45f, 0.45f);
				return true;
			}
		}, PelmeRix.EXTRA.get("natures_horn").get());
	}

	@SubscribeEvent
	public static void bed(EntityRenderersEvent.RegisterRenderers event) {
		event.registerBlockEntityRenderer(BlockEntityType.BED, context -> new BedRenderer(context) {
			@Override
			public void render(BedBlockEntity entity, float frame, PoseStack pose, MultiBufferSource buffers,
					int light, int overlay) {
				// The mod's own bed is drawn by its block model, not by the vanilla renderer
				if (entity.getBlockState().is(PelmeRix.BED.get()))
					return;
				super.render(entity, frame, pose, buffers, light, overlay);
			}
		});
	}

	@SubscribeEvent
	public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
		// Projectiles are drawn as their item sprite by the vanilla thrown item renderer.
		event.registerEntityRenderer(PelmeRix.PROJECTILE.get(), ThrownItemRenderer::new);
	}

	@SubscribeEvent
	public static void extraModels(ModelEvent.RegisterAdditional event) {
		// Standalone models are not tied to any block state, so they are baked only if they are
		// registered here. wrapModels depends on the connected ones being present in the baked
		// set.
		event.register(ModelResourceLocation.standalone(PelmeRix.id("item/mob_bottle_empty")));
		for (String name : ConnectedGlass.models()) {
			event.register(ModelResourceLocation.standalone(PelmeRix.id("block/connected/" + name)));
		}
	}

	@SubscribeEvent
	public static void wrapModels(ModelEvent.ModifyBakingResult event) {
		for (String name : List.of("witherproof_glass", "passable_witherproof_glass")) {
			// The block's model under the empty variant; a block absent from the baked set is left
			// unwrapped.
			ModelResourceLocation key = new ModelResourceLocation(PelmeRix.id(name), "");
			BakedModel original = event.getModels().get(key);
			if (original == null)
				continue;
			// Connected models are named "<block>_<mask>"
			HashMap<Integer, BakedModel> faces = new HashMap<>();
			for (String model : ConnectedGlass.models()) {
				// The trailing underscore keeps the two blocks apart: passable_witherproof_glass_3
				// does not start with witherproof_glass_, so each block collects only its own
				// variants.
				if (!model.startsWith(name + "_"))
					continue;
				// The rest of the name is the mask, e.g. witherproof_glass_5 gives key 5. A model
				// that did not bake is skipped, so faces may lack some masks.
				int mask = Integer.parseInt(model.substring(name.length() + 1));
				BakedModel baked = event.getModels()
						.get(ModelResourceLocation.standalone(PelmeRix.id("block/connected/" + model)));
				if (baked != null)
					faces.put(mask, baked);
			}
			// The wrapper keeps the original inside it and replaces it under the same key.
			event.getModels().put(key, new ConnectedGlass(original, faces));
		}
	}

	@SubscribeEvent
	public static void bankColors(RegisterColorHandlersEvent.Block event) {
		for (DeferredBlock<BankBlock> block : PelmeRix.BANK_BLOCKS) {
			// Every tint index of every bank block gets the same fixed green, whatever the state
			// and position.
			event.register((state, level, pos, index) -> 0xFF74DF45, block.get());
		}
	}

	@SubscribeEvent
	public static void setup(FMLClientSetupEvent event) {
		// enqueueWork defers the body to the main thread, since the setup event itself may run in
		// parallel with other mods.
		event.enqueueWork(() -> {
			for (DeferredBlock<BankBlock> block : PelmeRix.BANK_BLOCKS) {
				ItemBlockRenderTypes.setRenderLayer(block.get(), RenderType.translucent());
			}
			// The horn reports 1 while its holder is using this exact stack, so model overrides
			// can switch its look. The clearing property reads a boolean from the stack's tag.
			ItemProperties.register(PelmeRix.EXTRA.get("natures_horn").get(),
					ResourceLocation.withDefaultNamespace("tooting"),
					(stack, level, entity, seed) -> entity != null && entity.isUsingItem()
							&& entity.getUseItem() == stack
									? 1
									: 0);
			ItemProperties.register(PelmeRix.EXTRA.get("natures_horn").get(),
					PelmeRix.id("clearing"),
					(stack, level, entity, seed) -> Util.tag(stack).getBoolean("Clearing") ? 1 : 0);
			ItemProperties.register(PelmeRix.EXTRA.get("mob_bottle").get(), PelmeRix.id("filled"),
					(stack, level, entity, seed) -> MobBottle.filled(stack) ? 1 : 0);
			ItemProperties.register(PelmeRix.FURNACE.get(), PelmeRix.id("active"),
					(stack, level, entity, seed) -> PortableFurnace.active(stack) ? 1 : 0);
			for (DeferredItem<Item> item : PelmeRix.EXTRA.values()) {
				if (item.get() instanceof BankItem bank)
					ItemProperties.register(item.get(), PelmeRix.id("fill"),
							(stack, level, entity, seed) -> (float) BankItem.stored(stack) / bank.limit());
				if (item.get() instanceof CompassItem)
					ItemProperties.register(item.get(), PelmeRix.id("angle"), (stack, level, entity, seed) -> {
						// The needle rests at 0 when there is no holder, no stored target, or a
						// target in a dimension other than the holder's.
						if (entity == null)
							return 0;
						CompoundTag tag = Util.tag(stack);
						if (!tag.contains("Target")
								|| !entity.level().dimension().location().toString().equals(tag.getString("Dimension")))
							return 0;
						// Needle angle as a fraction of a full turn, relative to the holder's facing
						BlockPos target = BlockPos.of(tag.getLong("Target"));
						// atan2 gives the world bearing from the holder to the target, which is
						// divided by a full turn. The holder's yaw, also as a fraction, is then
						// taken off, with 0.25 as an offset.
						double angle = Math.atan2(target.getZ() - entity.getZ(), target.getX() - entity.getX())
								/ (Math.PI * 2);
						// Example: a holder at yaw -90 with a target due east (+X) gets angle 0,
						// and 0.5 - (-0.25 - 0.25 - 0) = 1.0, which positiveModulo folds to 0. At
						// yaw 0 the same target gives 0.75.
						return (float) Mth.positiveModulo(0.5 - (entity.getYRot() / 360.0 - 0.25 - angle), 1.0);
					});
			}
			for (DeferredBlock<? extends Block> block : PelmeRix.BUILDING
					.values()) {
				// Witherproof blocks whose registry path contains "glass" are drawn translucent,
				// and the rest cutout.
				if (block.get() instanceof WitherproofBlock)
					ItemBlockRenderTypes.setRenderLayer(block.get(),
							BuiltInRegistries.BLOCK.getKey(block.get()).getPath().contains("glass")
									? RenderType.translucent()
									: RenderType.cutout());
			}
			// Torches and runes use cutout, so fully transparent texels are dropped rather than
			// blended.
			for (TorchBlock torch : List.of(PelmeRix.XP_TORCH.get(), PelmeRix.XP_WALL_TORCH.get(),
					PelmeRix.THROWABLE_TORCH.get())) {
				ItemBlockRenderTypes.setRenderLayer(torch, RenderType.cutout());
			}
			ItemBlockRenderTypes.setRenderLayer(PelmeRix.WARD_RUNE.get(), RenderType.cutout());
			ItemBlockRenderTypes.setRenderLayer(PelmeRix.TETHER_RUNE.get(), RenderType.cutout());
		});
	}

	@SubscribeEvent
	public static void screens(RegisterMenuScreensEvent event) {
		event.register(PelmeRix.SEARCH_MENU.get(),
				(menu, inventory, title) -> new CompassScreen(menu, inventory, title));
		event.register(PelmeRix.TABLE_MENU.get(),
				(menu, inventory, title) -> new CraftingScreen(menu, inventory, title));
		event.register(PelmeRix.FURNACE_MENU.get(), FurnaceScreen::new);
		event.register(PelmeRix.BIN_MENU.get(), BinScreen::new);
	}
}
