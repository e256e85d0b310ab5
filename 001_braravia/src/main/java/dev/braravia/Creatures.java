/*
 * Registers this mod's creature and projectile entity types under the "wild_works" namespace, and
 * gives each creature a spawn egg. Seven mobs go through mob(), which registers the type and its
 * egg together. The two projectiles are registered directly and get no egg. The nested
 * Registration class listens on the mod bus. It supplies base attributes for every mob type, and
 * it sets spawn placement rules for four of them, two of which depend on the "mobs" toggle in
 * Config.
 */
package dev.braravia;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class Creatures {
    public static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(
            Registries.ENTITY_TYPE, "wild_works"
    );

    /**
     * Registers a mob type with a tracking range of 10 and builds it lazily from the factory,
     * category and hitbox size. It also registers "<id>_spawn_egg" in BraraVia.ITEMS and records
     * it in BraraVia.ITEM. Every egg uses the same two colours. Because the static fields below
     * call this during class initialisation, BraraVia.ITEMS and BraraVia.ITEM must already exist
     * when Creatures is first loaded.
     */
    private static <T extends Mob> DeferredHolder<EntityType<?>, EntityType<T>>
    mob(String id, EntityType.EntityFactory<T> f, MobCategory c, float w, float h) {
        var type = TYPES.register(id, () ->
                EntityType.Builder.of(f, c).sized(w, h)
                        .clientTrackingRange(10).build("wild_works:" + id));

        BraraVia.ITEM.put(id + "_spawn_egg", BraraVia.ITEMS.register(
                id + "_spawn_egg",
                () -> new DeferredSpawnEggItem(
                        type, 0x333333, 0x9B62C9, new Item.Properties())));
        return type;
    }

    public static final DeferredHolder<EntityType<?>, EntityType<BlackPhillip>> PHILLIP = mob(
            "black_phillip",
            BlackPhillip::new,
            MobCategory.MONSTER,
            .9f,
            1.3f
    );
    public static final DeferredHolder<EntityType<?>, EntityType<BlueCreeper>> BLUE = mob(
            "blue_creeper",
            BlueCreeper::new,
            MobCategory.MONSTER,
            .6f,
            1.7f
    );
    public static final DeferredHolder<EntityType<?>, EntityType<BankGoblin>> GOBLIN = mob(
            "bank_goblin",
            BankGoblin::new,
            MobCategory.MONSTER,
            .6f,
            1.95f
    );
    public static final DeferredHolder<EntityType<?>, EntityType<EndPirate>> PIRATE = mob(
            "end_alien_pirate",
            EndPirate::new,
            MobCategory.MONSTER,
            .4f,
            .8f
    );
    public static final DeferredHolder<EntityType<?>, EntityType<MutatedPig>> PIG = mob(
            "mutated_pig",
            MutatedPig::new,
            MobCategory.CREATURE,
            .9f,
            .9f
    );
    /**
     * GOLD and SILVER are separate entity types that share the SmallChicken class and identical
     * sizes, so only the registry id tells them apart.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SmallChicken>> GOLD = mob(
            "golden_sebright",
            SmallChicken::new,
            MobCategory.CREATURE,
            .4f,
            .7f
    );
    public static final DeferredHolder<EntityType<?>, EntityType<SmallChicken>> SILVER = mob(
            "silver_sebright",
            SmallChicken::new,
            MobCategory.CREATURE,
            .4f,
            .7f
    );

    /**
     * Projectiles use MISC and no spawn egg. updateInterval(1) sends a position update to clients
     * every tick, which keeps fast, small objects in sync.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FrostBall>> FROST =
            TYPES.register(
                    "frost_snowball",
                    () -> EntityType.Builder.of(
                                    FrostBall::new, MobCategory.MISC
                            )
                            .sized(.25f, .25f)
                            .clientTrackingRange(8)
                            .updateInterval(1)
                            .build("wild_works:frost_snowball"));

    public static final DeferredHolder<EntityType<?>, EntityType<Pebble>> PEBBLE =
            TYPES.register(
                    "thrown_pebble",
                    () -> EntityType.Builder.of(
                                    Pebble::new, MobCategory.MISC
                            )
                            .sized(.2f, .2f)
                            .clientTrackingRange(8)
                            .updateInterval(1)
                            .build("wild_works:thrown_pebble"));

    @EventBusSubscriber(modid = "wild_works", bus = EventBusSubscriber.Bus.MOD)
    public static class Registration {
        @SubscribeEvent
        public static void attrs(EntityAttributeCreationEvent e) {
            e.put(PHILLIP.get(),
                    Goat.createAttributes().add(Attributes.MAX_HEALTH, 20)
                            .add(Attributes.MOVEMENT_SPEED, .29).add(Attributes.ATTACK_DAMAGE, 4).build());
            e.put(BLUE.get(), Creeper.createAttributes().build());
            e.put(GOBLIN.get(),
                    Piglin.createAttributes().add(Attributes.SCALE, .5)
                            .add(Attributes.MAX_HEALTH, 24).build());
            e.put(PIRATE.get(),
                    Vex.createAttributes().add(Attributes.MAX_HEALTH, 18)
                            .add(Attributes.ATTACK_DAMAGE, 4).build());
            e.put(PIG.get(), Pig.createAttributes().build());
            for (var c : List.of(GOLD, SILVER))
                e.put(c.get(), Chicken.createAttributes().add(Attributes.SCALE, .375).build());
        }

        @SubscribeEvent
        public static void placements(RegisterSpawnPlacementsEvent e) {
            e.register(PHILLIP.get(), SpawnPlacementTypes.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    (t, l, r, p, rnd) -> Config.on("mobs")
                            && (r != MobSpawnType.NATURAL
                            || l.getLevel().getDayTime() % 24000 >= 13000
                            && l.getLevel().getDayTime() % 24000 < 23000
                            && l.canSeeSky(p))
                            && Monster.checkMonsterSpawnRules(EntityType.ZOMBIE, l, r, p, rnd),
                    RegisterSpawnPlacementsEvent.Operation.REPLACE);

            e.register(BLUE.get(), SpawnPlacementTypes.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    (t, l, r, p, rnd) -> Config.on("mobs") && Monster.checkMonsterSpawnRules(t, l, r, p, rnd),
                    RegisterSpawnPlacementsEvent.Operation.REPLACE);

            for (var c : List.of(GOLD, SILVER))
                e.register(c.get(), SpawnPlacementTypes.ON_GROUND,
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Animal::checkAnimalSpawnRules,
                        RegisterSpawnPlacementsEvent.Operation.REPLACE);
        }
    }
}
