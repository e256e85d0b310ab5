/*
 * Exercises the mod's creatures in a running game: Black Phillip's targeting, night spawning and
 * horn drop, the blue creeper's frost throws, sebright breeding and biome spawn lists, the
 * mutation potion on pigs, the warden core drop and End City ship pirates. Mobs are placed at
 * fixed spots with mob(...), the game is ticked forward, and drops are gathered from AREA.
 */
package dev.braravia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.structure.structures.EndCityPieces;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Black Phillip, the blue creeper, sebrights and their spawns, mutated pigs, warden cores, and End ship pirates. */
class CreatureTest extends WildTest {
    /**
     * The one block at y 64 above the origin, grown 14 blocks each way: x and z from -14 to 15, y
     * from 50 to 79.
     */
    static final AABB AREA = new AABB(BlockPos.ZERO.above(64)).inflate(14);

    /**
     * 1000 damage dealt as a player attack, so the death is credited to the player.
     */
    static void kill(net.minecraft.world.entity.LivingEntity mob) { mob.hurt(player.damageSources().playerAttack(player), 1000); }

    /** The player feeds the two a stack each of the food; returns their young once they have bred. */
    static List<Animal> breed(ItemStack food, Animal a, Animal b) {
        for (Animal parent : List.of(a, b)) {
            // Each parent gets a fresh copy, because feeding shrinks the held stack.
            player.setItemInHand(InteractionHand.MAIN_HAND, food.copy());
            player.interactOn(parent, InteractionHand.MAIN_HAND);
        }
        // 80 ticks for the pair to breed; the young are then found as babies within 4 blocks of a.
        game.tick(80);
        return level.getEntitiesOfClass(Animal.class, a.getBoundingBox().inflate(4), Animal::isBaby);
    }

    static List<EntityType<?>> types(MobSpawnSettings spawns, MobCategory category) {
        // unwrap turns the weighted spawn list into its entries, and only each entry's entity type
        // is kept.
        return spawns.getMobs(category).unwrap().stream().<EntityType<?>>map(data -> data.type).toList();
    }

    @Test
    void blackPhillipGoesForPlayersSpawnsAtNightAndMayDropAHorn() {
        BlackPhillip phillip = mob(Creatures.PHILLIP.get(), 3.5, 0.5);
        // 30 ticks give the AI step time to pick the player as its target and land at least one
        // butt.
        game.tick(30);
        assertSame(player, phillip.getTarget());
        assertTrue(player.getHealth() < player.getMaxHealth(), "butted");

        BlockPos ground = new BlockPos(0, 64, 8);
        level.setBlockAndUpdate(ground.below(), Blocks.GRASS_BLOCK.defaultBlockState());
        ServerLevelData time = (ServerLevelData) level.getLevelData();
        // Day time 1000 is day and 14000 is night; the loop asserts that only the night check
        // passes.
        for (long at : new long[] {1000, 14000}) {
            time.setDayTime(at);
            assertEquals(at == 14000, SpawnPlacements.checkSpawnRules(Creatures.PHILLIP.get(), level, MobSpawnType.NATURAL, ground, level.random));
        }
        // Day time is still 14000 here, so with mobs switched off even the night check fails.
        with("mobs", false, () -> assertFalse(SpawnPlacements.checkSpawnRules(Creatures.PHILLIP.get(), level, MobSpawnType.NATURAL, ground, level.random)));
        // A horn chance of 1.0 makes the drop certain, so the check below cannot fail by luck.
        with("horn_chance", 1.0, () -> kill(phillip));
        assertTrue(drops(AREA).stream().anyMatch(s -> s.is(Items.GOAT_HORN) && s.has(DataComponents.INSTRUMENT)));
    }

    @Test
    void theBlueCreeperThrowsSlowingFrostSnowballs() {
        mob(Creatures.BLUE.get(), 0.5, 6.5);
        // Ticks at most 400 times and stops at the first slowness, so a hit ends the wait early.
        for (int i = 0; i < 400 && !player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN); i++) game.tick();
        assertTrue(player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertTrue(player.getHealth() < player.getMaxHealth());
    }

    @Test
    void sebrightsBreedTrueAndSpawnInOverworldBiomes() {
        for (var kind : List.of(Creatures.GOLD.get(), Creatures.SILVER.get())) {
            // Gold pairs stand at x -8.5 and silver pairs at 8.5, so each 4-block baby search sees
            // only its own pair's young.
            double x = kind == Creatures.GOLD.get() ? -8.5 : 8.5;
            List<Animal> young = breed(new ItemStack(Items.WHEAT_SEEDS), mob(kind, x, 0.5), mob(kind, x, 2.5));
            assertEquals(1, young.size());
            assertSame(kind, young.getFirst().getType());
        }
        MobSpawnSettings plains = level.getBiome(BlockPos.ZERO).value().getMobSettings();
        assertTrue(types(plains, MobCategory.MONSTER).containsAll(List.of(Creatures.PHILLIP.get(), Creatures.BLUE.get())));
        assertTrue(types(plains, MobCategory.CREATURE).containsAll(List.of(Creatures.GOLD.get(), Creatures.SILVER.get())));
        // The Nether biome at the origin is asserted to list no monsters at all.
        assertTrue(types(dimension(Level.NETHER).getBiome(BlockPos.ZERO).value().getMobSettings(), MobCategory.MONSTER).isEmpty());
    }

    @Test
    void mutationTurnsAPigIntoAMutatedPigThatBreedsOnInfusedCarrots() {
        Pig pig = mob(EntityType.PIG, 0.5, 3.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BraraVia.item("potion_of_mutation")));
        // Using the potion removes the pig and leaves a mutated pig at its exact position, and the
        // emptied bottle goes to the inventory.
        player.interactOn(pig, InteractionHand.MAIN_HAND);
        assertTrue(pig.isRemoved());
        MutatedPig mutated = level.getEntitiesOfClass(MutatedPig.class, AREA).getFirst();
        assertEquals(pig.position(), mutated.position());
        assertEquals(1, player.getInventory().countItem(Items.GLASS_BOTTLE));
        assertEquals(BraraVia.id("textures/entity/mutated_pig.png"), mc.getEntityRenderDispatcher().getRenderer(mutated).getTextureLocation(mutated));

        MutatedPig other = mob(Creatures.PIG.get(), 0.5, 5.5);
        // The same pair is fed twice: plain carrots give no young, then infused carrots give a
        // mutated young pig.
        assertTrue(breed(new ItemStack(Items.CARROT), mutated, other).isEmpty(), "plain carrots do nothing");
        assertInstanceOf(MutatedPig.class, breed(new ItemStack(BraraVia.item("infused_carrot")), mutated, other).getFirst());
    }

    @Test
    void wardensDropAWardenCore() {
        kill(mob(EntityType.WARDEN, 3.5, 0.5));
        assertTrue(drops(AREA).stream().anyMatch(s -> s.is(BraraVia.item("warden_core"))));
    }

    /** An End City ship built at x = z = 1000 and the given height; the pirates about it. */
    static List<EndPirate> ship(int y) {
        // Builds the ship piece straight into the End level at (1000, y, 1000) with no rotation,
        // then collects the pirates within 16 blocks of that corner.
        var end = dimension(Level.END);
        BlockPos at = new BlockPos(1000, y, 1000);
        var ship = new EndCityPieces.EndCityPiece(end.getStructureManager(), "ship", at, Rotation.NONE, true);
        ship.postProcess(end, new StructureManager(), end.getChunkSource().getGenerator(), end.random, ship.getBoundingBox(), new net.minecraft.world.level.ChunkPos(at), at);
        return end.getEntitiesOfClass(EndPirate.class, new AABB(at).inflate(16));
    }

    @Test
    void piratesGuardEndCityShips() {
        List<EndPirate> pirates = ship(80);
        assertEquals(3, pirates.size());
        // Each ship goes at its own height so the search boxes stay apart: 80 gives y 64 to 97,
        // 120 gives 104 to 137 and 160 gives 144 to 177.
        with("pirates_per_ship", 1, () -> assertEquals(1, ship(120).size()));
        with("end_ship_guards", false, () -> assertTrue(ship(160).isEmpty()));
        // The sword is looked up through MeltaVex in the other mod's items.
        assertTrue(pirates.stream().allMatch(p -> p.getMainHandItem().is(dev.meltavex.MeltaVex.item("enderic_sword"))), "Equipment Works' sword in hand");
    }
}
