/*
 * Client-only mod-bus hooks that register entity renderers, item tint colours and client item
 * setup for wild_works. Most renderers are vanilla ones subclassed only to swap the texture, which
 * tex resolves to textures/entity/<name>.png.
 */
package dev.braravia;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ChickenRenderer;
import net.minecraft.client.renderer.entity.CreeperRenderer;
import net.minecraft.client.renderer.entity.GoatRenderer;
import net.minecraft.client.renderer.entity.PiglinRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.VexRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Vex;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

@EventBusSubscriber(modid = "wild_works", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class Client {
  static ResourceLocation tex(String n) { return BraraVia.id("textures/entity/" + n + ".png"); }

  @SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
    e.registerEntityRenderer(Creatures.PHILLIP.get(), c -> new GoatRenderer(c) { public ResourceLocation getTextureLocation(Goat v){return tex("black_phillip");} });
    e.registerEntityRenderer(Creatures.BLUE.get(), c -> new CreeperRenderer(c) { public ResourceLocation getTextureLocation(Creeper v){return tex("blue_creeper");} });
    e.registerEntityRenderer(Creatures.GOBLIN.get(), c -> new PiglinRenderer(c, ModelLayers.PIGLIN, ModelLayers.PIGLIN_INNER_ARMOR, ModelLayers.PIGLIN_OUTER_ARMOR, false) { public ResourceLocation getTextureLocation(Mob v){return tex("bank_goblin");} });
    e.registerEntityRenderer(Creatures.PIRATE.get(), c -> new VexRenderer(c) { public ResourceLocation getTextureLocation(Vex v){return tex("end_alien_pirate");} });
    e.registerEntityRenderer(Creatures.PIG.get(), MutatedPigRenderer::new);
    // One renderer class serves both chicken types and picks the texture per entity by comparing
    // its type with GOLD.
    for (var type : List.of(Creatures.GOLD, Creatures.SILVER)) e.registerEntityRenderer(type.get(), c -> new ChickenRenderer(c) { public ResourceLocation getTextureLocation(Chicken v){return tex(v.getType()==Creatures.GOLD.get()?"golden_sebright":"silver_sebright");} });
    // Projectiles reuse ThrownItemRenderer, which draws the entity's item sprite.
    e.registerEntityRenderer(Creatures.FROST.get(), ThrownItemRenderer::new);
    e.registerEntityRenderer(Creatures.PEBBLE.get(), ThrownItemRenderer::new);
  }

  @SubscribeEvent public static void colours(RegisterColorHandlersEvent.Item e) {
    // Tint layer 0 gets the green; every other layer gets white, which leaves it untinted.
    e.register((s,i) -> i == 0 ? 0xFF62CC43 : 0xFFFFFFFF, BraraVia.item("potion_of_mutation"));
    e.register((s,i) -> 0xFF9FC28E, BraraVia.item("infused_alloy_nugget"));
    for (Map.Entry<String,Integer> egg : Map.of("mutated_pig",0x47FF6B,"blue_creeper",0x67B9FF,"bank_goblin",0xB8B474,"end_alien_pirate",0xB29AFF,"golden_sebright",0xFFCF62,"silver_sebright",0xCBD4DF).entrySet())
      e.register((s,i)-> egg.getKey().equals("blue_creeper") ? (i == 0 ? 0xFF429CDE : 0xFF153F80) : 0xFF000000|egg.getValue(), BraraVia.item(egg.getKey()+"_spawn_egg"));
  }

  @SubscribeEvent public static void setup(FMLClientSetupEvent e) {
    // enqueueWork defers these registrations to the main thread, since setup events can run
    // alongside other mods.
    e.enqueueWork(() -> {
      // Both compass items share an angle property whose value comes from DungeonCompass.angle
      // with the stack and holder.
      for (String compass : List.of("dungeon_compass", "goblin_dungeon_compass")) ItemProperties.register(BraraVia.item(compass), BraraVia.id("angle"), (s,l,h,seed) -> DungeonCompass.angle(s,h));
      // Every registered block gets the cutout layer, so transparent texture pixels render as
      // holes.
      for (String n : BraraVia.BLOCK.keySet()) ItemBlockRenderTypes.setRenderLayer(BraraVia.block(n), RenderType.cutout());
    });
  }
}
