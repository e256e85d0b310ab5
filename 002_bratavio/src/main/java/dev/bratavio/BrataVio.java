/*
 * Sets up the mod. Three deferred registers hold one item, three entity types and one menu type.
 * The constructor attaches them to the mod event bus, and a nested listener supplies entity
 * attributes and creative-tab entries. The static holders resolve through get() only after their
 * register has run on that bus, so reading them earlier fails.
 */
package dev.bratavio;

import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(BrataVio.ID)
public final class BrataVio {
    public static final String ID = "worker_golems";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Builds a location in this mod's namespace; id("x") gives namespace worker_golems and path x.
     */
    public static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath(ID, path); }

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, ID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, ID);

    public static final DeferredItem<FigurineItem> FIGURINE = ITEMS.register("worker_golem", FigurineItem::new);

    /**
     * The worker declares the iron golem's 1.4 by 2.7 box, but the 0.34 SCALE attribute set in
     * attributes shrinks it in play to about 0.48 by 0.92.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WorkerGolem>> WORKER =
            ENTITIES.register("worker_golem", () -> EntityType.Builder.of(WorkerGolem::new, MobCategory.MISC)
                    .sized(1.4f, 2.7f).clientTrackingRange(8).build("worker_golems:worker_golem"));
    /**
     * updateInterval(1) sends the hook's position to tracking clients every tick instead of at a
     * coarser default interval.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GolemFishingBobber>> BOBBER =
            ENTITIES.register("worker_fishing_hook", () -> EntityType.Builder.<GolemFishingBobber>of(GolemFishingBobber::new, MobCategory.MISC)
                    .sized(.25f, .25f).clientTrackingRange(8).updateInterval(1).build("worker_golems:worker_fishing_hook"));
    /**
     * Tracked by clients from 10 chunks away, further than the other two types' 8.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PersonalGuard>> GUARD =
            ENTITIES.register("personal_iron_guard", () -> EntityType.Builder.of(PersonalGuard::new, MobCategory.MISC)
                    .sized(1.4f, 2.7f).clientTrackingRange(10).build("worker_golems:personal_iron_guard"));

    public static final DeferredHolder<MenuType<?>, MenuType<WorkerMenu>> MENU =
            MENUS.register("worker_management", () -> IMenuTypeExtension.create(WorkerMenu::new));

    /**
     * Each register must be added to this bus before registry events fire, or its holders never
     * resolve. The SERVER config is loaded with each server, and milk fluid is switched on for the
     * whole game.
     */
    public BrataVio(ModContainer mod) {
        IEventBus bus = mod.getEventBus();
        ITEMS.register(bus);
        ENTITIES.register(bus);
        MENUS.register(bus);
        mod.registerConfig(ModConfig.Type.SERVER, WorkerConfig.SPEC);
        NeoForgeMod.enableMilkFluid();
    }

    @EventBusSubscriber(modid = BrataVio.ID, bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        /**
         * Living entity types need an attribute set registered here before they can be created.
         * The guard takes the stock iron golem values. The worker starts from those values and
         * overrides health, damage, speed and scale.
         */
        @SubscribeEvent
        public static void attributes(EntityAttributeCreationEvent e) {
            e.put(GUARD.get(), IronGolem.createAttributes().build());
            e.put(WORKER.get(), IronGolem.createAttributes()
                    .add(Attributes.MAX_HEALTH, 24)
                    .add(Attributes.ATTACK_DAMAGE, 4)
                    .add(Attributes.MOVEMENT_SPEED, 0.25)
                    .add(Attributes.SCALE, 0.34)
                    .build());
        }

        /**
         * Called for each creative tab being built; only the tools and utilities tab receives the
         * figurine.
         */
        @SubscribeEvent
        public static void tabs(BuildCreativeModeTabContentsEvent e) {
            if (e.getTabKey().equals(CreativeModeTabs.TOOLS_AND_UTILITIES))
                e.accept(FIGURINE);
        }
    }
}
