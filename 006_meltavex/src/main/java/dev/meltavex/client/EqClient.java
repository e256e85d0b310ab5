/*
 * Client-only setup for the mod. It registers four key mappings and the wand menu screen, and adds
 * the armor glow and wing layers to each player renderer. It gives shields a custom renderer that
 * is built on demand and sets model properties for shields, wings and bows. A resource list read
 * by glows() drives two steps: first the standalone _glow overlay models are registered so they
 * get baked, then after baking each listed inventory model is replaced by a GlowModel that
 * combines the base model and its overlay.
 */
package dev.meltavex.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.meltavex.MeltaVex;
import dev.meltavex.GearArmor;
import dev.meltavex.GearBow;
import dev.meltavex.GearShield;
import dev.meltavex.Wings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * Dist.CLIENT keeps this class off dedicated servers, and Bus.MOD delivers the registration and
 * model events handled below.
 */
@EventBusSubscriber(modid = "equipment_works", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class EqClient {
	/**
	 * These mappings take effect only once keys() hands them to the registration event.
	 */
	public static final KeyMapping WAND = new KeyMapping("key.equipment_works.building_wand",
		InputConstants.KEY_V, "key.categories.equipment_works");
	public static final KeyMapping VEIN = new KeyMapping("key.equipment_works.vein",
		InputConstants.KEY_GRAVE, "key.categories.equipment_works");
	public static final KeyMapping FUZZY = new KeyMapping("key.equipment_works.fuzzy",
		InputConstants.KEY_H, "key.categories.equipment_works");
	public static final KeyMapping FLIGHT = new KeyMapping("key.equipment_works.flight",
		InputConstants.KEY_Z, "key.categories.equipment_works");

	@SubscribeEvent
	public static void keys(RegisterKeyMappingsEvent e) {
		for (KeyMapping key : new KeyMapping[]{WAND, VEIN, FUZZY, FLIGHT}) e.register(key);
	}

	@SubscribeEvent
	public static void screens(RegisterMenuScreensEvent e) {
		e.register(MeltaVex.WAND_MENU.get(),
			(menu, inv, title) -> new WandScreen(menu, inv, title));
	}

	/** Adds the armor accent glow and wing layers to every player renderer. */
	@SubscribeEvent
	public static void layers(EntityRenderersEvent.AddLayers e) {
		// Each player model type gets its own renderer, so both layers are added to every type; a
		// type with no renderer is skipped.
		for (PlayerSkin.Model skin : e.getSkins()) {
			PlayerRenderer renderer = e.getSkin(skin);
			if (renderer != null) {
				// ArmorGlow is added before WingLayer, so it is drawn first.
				renderer.addLayer(new ArmorGlow(renderer, e.getEntityModels()));
				renderer.addLayer(new WingLayer(renderer, e.getEntityModels()));
			}
		}
	}

	/** Shields are drawn by a lazily created ShieldRenderer. */
	@SubscribeEvent
	public static void extensions(RegisterClientExtensionsEvent e) {
		for (var gear : MeltaVex.ALL.values()) {
			// Each shield item gets its own extension object. The ShieldRenderer is created on the
			// first getCustomRenderer call, and later calls reuse it.
			if (gear.get() instanceof GearShield) e.registerItem(new IClientItemExtensions() {
				private ShieldRenderer renderer;

				@Override
				public BlockEntityWithoutLevelRenderer getCustomRenderer() {
					if (renderer == null) renderer = new ShieldRenderer();
					return renderer;
				}
			}, gear.get());
		}
	}

	/** Names of the items whose inventory models carry an item/&lt;name&gt;_glow overlay. */
	static List<String> glows() {
		// Each line of the resource names one item; for example, a line "x" means overlay
		// item/x_glow. A missing file or a read error gives an empty list, which turns models()
		// and bake() into no-ops. The file is read again on every call.
		try (var in = EqClient.class.getResourceAsStream("/assets/equipment_works/glow-models.txt")) {
			return in == null ? List.of()
				: new String(in.readAllBytes(), StandardCharsets.UTF_8).lines().toList();
		} catch (IOException ex) { return List.of(); }
	}

	// The overlays are registered so they get baked; they are drawn only through GlowModel.
	@SubscribeEvent
	public static void models(ModelEvent.RegisterAdditional e) {
		// Registering the overlay as a standalone model is what gets it baked, because no item
		// refers to it directly.
		for (String model : glows())
			e.register(ModelResourceLocation.standalone(MeltaVex.id("item/" + model + "_glow")));
	}

	/** Wrap each listed item's inventory model so its glow overlay is drawn fullbright. */
	@SubscribeEvent
	public static void bake(ModelEvent.ModifyBakingResult e) {
		for (String model : glows()) {
			ModelResourceLocation key = new ModelResourceLocation(MeltaVex.id(model), "inventory");
			var base = e.getModels().get(key);
			var glow = e.getModels().get(ModelResourceLocation.standalone(
				MeltaVex.id("item/" + model + "_glow")));
			// If the base model or its _glow overlay is absent, the original model stays in place.
			if (base != null && glow != null) e.getModels().put(key, new GlowModel(base, glow));
		}
	}

	@SubscribeEvent
	public static void setup(FMLClientSetupEvent e) {
		// enqueueWork runs these registrations on the main thread instead of the parallel setup
		// thread.
		e.enqueueWork(() -> {
			for (var entry : MeltaVex.ALL.values()) {
				var item = entry.get();
				if (item instanceof GearShield) {
					// Same "blocking" property the vanilla shield model uses.
					ItemProperties.register(item, ResourceLocation.withDefaultNamespace("blocking"),
						(stack, level, entity, seed) ->
							entity != null && entity.isUsingItem() && entity.getUseItem() == stack ? 1F : 0F);
				}
				// "broken" switches to 1 one point before the item is fully worn; for example,
				// with max damage 432 it reads 1 from damage 431.
				if (item instanceof Wings || item instanceof GearArmor armor && armor.wings) ItemProperties.register(item,
					ResourceLocation.withDefaultNamespace("broken"),
					(stack, level, entity, seed) ->
						stack.getDamageValue() >= stack.getMaxDamage() - 1 ? 1F : 0F);
				// "pulling" uses the same test as the shield's "blocking": the entity must be
				// using exactly this stack.
				if (item instanceof GearBow) {
					ItemProperties.register(item, ResourceLocation.withDefaultNamespace("pulling"),
						(stack, level, entity, seed) ->
							entity != null && entity.isUsingItem() && entity.getUseItem() == stack ? 1F : 0F);
					// Draw progress: ticks of use divided by 20.
					ItemProperties.register(item, ResourceLocation.withDefaultNamespace("pull"),
						(stack, level, entity, seed) -> {
							// Without an entity, or when another item is in use, "pull" reads 0.
							if (entity == null || entity.getUseItem() != stack) return 0F;
							// The value is ticks used divided by 20, so 10 ticks of drawing give
							// 0.5 and 20 ticks give 1.
							return (stack.getUseDuration(entity) - entity.getUseItemRemainingTicks()) / 20F;
						});
				}
			}
		});
	}
}
