/*
 * Game tests for the mod's nature content. Each test builds a small scene around the fixed BLOOM
 * and HIVE positions, drives it through the shared player, level and game ticks, and then checks
 * the world. Several tests first run a step inside with(...) with a config key switched off, to
 * show that the feature itself causes the later change. drops(AREA) discards the item entities it
 * reads, so each call sees only what dropped since the last one.
 */
package dev.braravia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Blooms, wax, worker golems, grinding, energetic farmland, forage, pebbles, early survival. */
class NatureTest extends WildTest {
    /**
     * HIVE is four blocks east of BLOOM and two blocks above it, which puts it within reach of
     * bees that start near the bloom.
     */
    static final BlockPos BLOOM = new BlockPos(0, 64, 0), HIVE = new BlockPos(4, 66, 0);
    /**
     * The unit box of BLOOM grown by 10 on every side, so it spans -10 to 11 in x and z. That
     * takes in the hive and every spot where these tests place mobs or look for drops.
     */
    static final AABB AREA = new AABB(BLOOM).inflate(10);

    /**
     * The grass goes down first so the bloom is set with ground already under it. kind is a block
     * name looked up through BraraVia.block.
     */
    static void bloom(String kind) {
        level.setBlockAndUpdate(BLOOM.below(), Blocks.GRASS_BLOCK.defaultBlockState());
        level.setBlockAndUpdate(BLOOM, BraraVia.block(kind).defaultBlockState());
    }

    /**
     * Builds a stack from an item id of another namespace, passing Items.AIR to
     * Integrations.optional as the default.
     */
    static ItemStack item(String id) { return new ItemStack(Integrations.optional(id, Items.AIR)); }

    @Test
    void hostileMobsFleeAWardbloomAndDropTheirTarget() {
        bloom("wardbloom");
        Zombie zombie = mob(EntityType.ZOMBIE, 2.5, 0.5);
        zombie.setTarget(player);
        // The first 20 ticks run with bloom_effects off, and the zombie must keep the player as
        // its target. Only the 40 ticks after with returns show the wardbloom clearing the target.
        with("bloom_effects", false, () -> game.tick(20));
        assertSame(player, zombie.getTarget(), "blooms switched off");
        game.tick(40);
        assertNull(zombie.getTarget());
        // Squared distances are compared, so the zombie must end more than 5 blocks from the
        // bloom's centre.
        assertTrue(zombie.distanceToSqr(BLOOM.getCenter()) > 5 * 5, "it keeps away");
    }

    @Test
    void animalsStayWithinThirteenBlocksOfTheirTetherbloom() {
        bloom("tetherbloom");
        Cow cow = mob(EntityType.COW, 5.5, 0.5);
        game.tick(20);
        // After 20 ticks near the bloom, the cow is moved to x 20.5, about 20 blocks from BLOOM's
        // centre and well past 13. The next 20 ticks must bring it back within 13 blocks.
        cow.setPos(20.5, 64, 0.5);
        game.tick(20);
        assertTrue(cow.distanceToSqr(BLOOM.getCenter()) <= 13 * 13, "back at its last safe spot");
    }

    @Test
    void beesFromABloomTallyWaxPaidOutWhenTheFullHiveIsShorn() {
        bloom("wardbloom");
        level.setBlockAndUpdate(HIVE, Blocks.BEEHIVE.defaultBlockState());
        // With bees off, a first bee runs for 60 ticks and the hive's WildWardWax tally must stay
        // 0. That shows the tally comes from the bee feature.
        with("bees", false, () -> {
            mob(EntityType.BEE, 2.5, 0.5);
            game.tick(60);
        });
        assertEquals(0, level.getBlockEntity(HIVE).getPersistentData().getInt("WildWardWax"), "bee wax switched off");
        // With bees back on, a new bee near the wardbloom is expected to enter the hive, and so be
        // removed from the world, within 60 ticks, raising the tally to 1.
        Bee bee = mob(EntityType.BEE, 2.5, 0.5);
        game.tick(60);
        assertTrue(bee.isRemoved(), "the bee went home with nectar");
        assertEquals(1, level.getBlockEntity(HIVE).getPersistentData().getInt("WildWardWax"));
        Bee guard = mob(EntityType.BEE, 4.5, 2.5);
        // Honey level 5 is a full hive, which shears need; setting it directly skips waiting for
        // honey to build up.
        level.setBlockAndUpdate(HIVE, level.getBlockState(HIVE).setValue(BeehiveBlock.HONEY_LEVEL, 5));
        useOn(new ItemStack(Items.SHEARS), HIVE);
        assertEquals(0, level.getBlockState(HIVE).getValue(BeehiveBlock.HONEY_LEVEL));
        List<ItemStack> drops = drops(AREA);
        // Honeycomb counts are summed over all stacks, so 3 in total passes however the drops are
        // split. With a tally of 1, warding wax must also drop.
        assertEquals(3, drops.stream().filter(s -> s.is(Items.HONEYCOMB)).mapToInt(ItemStack::getCount).sum());
        assertTrue(drops.stream().anyMatch(s -> ItemStack.isSameItem(s, item("everyday_works:warding_wax"))));
        assertSame(player, guard.getTarget(), "no smoke: the bees turn on the harvester");

        // The guard's target is cleared and a campfire is set two blocks under the hive before the
        // second shearing. A null target afterwards can then only come from the smoke, not from
        // the first shearing.
        guard.setTarget(null);
        level.setBlockAndUpdate(HIVE.below(2), Blocks.CAMPFIRE.defaultBlockState());
        level.setBlockAndUpdate(HIVE, level.getBlockState(HIVE).setValue(BeehiveBlock.HONEY_LEVEL, 5));
        useOn(new ItemStack(Items.SHEARS), HIVE);
        assertNull(guard.getTarget(), "smoke calms them");
    }

    @Test
    void workerGolemsShearHivesForTheWaxToo() {
        // A 25 by 25 stone floor at y 63, from -12 to 12, gives solid ground all around home and
        // the hive.
        fill(level, new BlockPos(-12, 63, -12), new BlockPos(12, 63, 12), Blocks.STONE);
        BlockPos home = new BlockPos(2, 64, 0);
        level.setBlockAndUpdate(home, Blocks.CHEST.defaultBlockState());
        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(home);
        chest.setItem(0, new ItemStack(Items.SHEARS));
        // The figurine is used on the chest's east face; the later chest counts rely on this
        // giving a golem that treats the chest as home.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(dev.bratavio.BrataVio.FIGURINE.get()));
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new net.minecraft.world.phys.BlockHitResult(home.getCenter(), Direction.EAST, home, false));
        // Campfire smoke, full honey and a tethering wax tally of 9 are all set before any ticks,
        // so the golem's first shearing can pay out wax without angering the bees.
        level.setBlockAndUpdate(HIVE.below(2), Blocks.CAMPFIRE.defaultBlockState());
        level.setBlockAndUpdate(HIVE, Blocks.BEEHIVE.defaultBlockState().setValue(BeehiveBlock.HONEY_LEVEL, 5));
        level.getBlockEntity(HIVE).getPersistentData().putInt("WildTetherWax", 9);
        Item tethering = item("everyday_works:tethering_wax").getItem();
        // Ticks one at a time until the first tethering wax reaches the chest, with 600 ticks as
        // the limit, so the counts below are read at that moment.
        for (int i = 0; i < 600 && chest.countItem(tethering) == 0; i++) game.tick();
        assertEquals(5, chest.countItem(tethering), "up to five of a tally");
        // 3 honeycomb is the same yield the player got when shearing in the bee test.
        assertEquals(3, chest.countItem(Items.HONEYCOMB));
    }

    @Test
    void theEverydayPestleGrindsBloomsIntoDust() {
        // The pestle stays in the main hand while each bloom, two at a time, goes in the off hand.
        // Each use must take exactly one bloom, leaving 1.
        player.setItemInHand(InteractionHand.MAIN_HAND, item("everyday_works:ceramic_pestle_and_mortar"));
        for (String bloom : List.of("wardbloom", "tetherbloom")) {
            player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(BraraVia.item(bloom), 2));
            player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
            assertEquals(1, player.getOffhandItem().getCount());
        }
        // The two uses must give one of each dust.
        assertEquals(1, player.getInventory().countItem(BraraVia.item("energetic_dust")));
        assertEquals(1, player.getInventory().countItem(item("everyday_works:tetherbloom_dust").getItem()));
    }

    @Test
    void hoedEnergeticSoilGrowsCropsFaster() {
        // soil is under BLOOM and plain is two blocks east of it, both at y 63, so both crops get
        // the same conditions.
        BlockPos soil = BLOOM.below(), plain = soil.offset(2, 0, 0);
        level.setBlockAndUpdate(soil, BraraVia.block("energetic_soil").defaultBlockState());
        ItemStack hoe = new ItemStack(Items.IRON_HOE);
        // useOn puts this very stack in the hand, so its damage value shows that hoeing cost one
        // point of durability.
        useOn(hoe, soil);
        assertTrue(level.getBlockState(soil).is(BraraVia.block("energetic_farmland")));
        assertEquals(1, hoe.getDamageValue());
        level.setBlockAndUpdate(plain, Blocks.FARMLAND.defaultBlockState());
        // A seeded RandomSource makes the 100 random ticks per block repeatable. The ticks go to
        // the farmland, not the crop, so any growth comes from the farmland passing ticks on;
        // plain farmland, as checked below, does not.
        RandomSource random = RandomSource.create(1);
        for (BlockPos farmland : List.of(soil, plain)) {
            level.setBlockAndUpdate(farmland.above(), Blocks.WHEAT.defaultBlockState());
            for (int i = 0; i < 100; i++) level.getBlockState(farmland).randomTick(level, farmland, random);
        }
        assertTrue(level.getBlockState(soil.above()).getValue(CropBlock.AGE) > 0);
        assertEquals(0, level.getBlockState(plain.above()).getValue(CropBlock.AGE), "the farmland's own ticks leave it");
    }

    @Test
    void sticksAndPebblesArePickedUpByHand() {
        // Each forage block sits alone at BLOOM and is used with an empty hand. The first drop
        // must be a vanilla stick for the fallen stick and the mod's pebble for the pebble.
        // Because drops discards what it reads, the second pass does not see the first pass's
        // stick.
        for (String forage : List.of("fallen_stick", "stone_pebble")) {
            level.setBlockAndUpdate(BLOOM, BraraVia.block(forage).defaultBlockState());
            useOn(ItemStack.EMPTY, BLOOM);
            assertTrue(level.getBlockState(BLOOM).isAir());
            assertTrue(drops(AREA).getFirst().is(forage.equals("fallen_stick") ? Items.STICK : BraraVia.item("stone_pebble")));
        }
    }

    @Test
    void thrownPebblesHitForOneAndSkipOnWater() {
        Cow cow = mob(EntityType.COW, 0.5, 4.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BraraVia.item("stone_pebble"), 2));
        // The throw must take exactly 1 health from the cow within 5 ticks and use one of the two
        // pebbles.
        player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        game.tick(5);
        assertEquals(cow.getMaxHealth() - 1, cow.getHealth());
        assertEquals(1, player.getMainHandItem().getCount());

        // For the skip, the cow is removed and water is laid at y 63 from z 0 to 40. A pitch of 5
        // aims slightly downward, so the pebble meets the water.
        cow.discard();
        fill(level, new BlockPos(-2, 63, 0), new BlockPos(2, 63, 40), Blocks.WATER);
        player.setXRot(5);
        player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        // The pebble is fetched right after the throw. After 15 ticks it must still be alive,
        // above y 63.9 at the water's surface, and past z 15.
        Pebble pebble = level.getEntitiesOfClass(Pebble.class, AREA).getFirst();
        game.tick(15);
        assertTrue(pebble.isAlive() && pebble.getY() > 63.9 && pebble.getZ() > 15, "skimming at " + pebble.position());
    }

    @Test
    void dirtDugByHandGivesPebblesAndLogsAreSlowerByHand() {
        // A pebble_drop of 1.0 makes the pebble drop certain, so one dug dirt block is enough.
        with("pebble_drop", 1.0, () -> {
            level.setBlockAndUpdate(BLOOM, Blocks.DIRT.defaultBlockState());
            player.gameMode.destroyBlock(BLOOM);
        });
        assertTrue(drops(AREA).stream().anyMatch(s -> s.is(BraraVia.item("stone_pebble"))));
        var log = Blocks.OAK_LOG.defaultBlockState();
        // The log speed is read with early_survival on, then with it off, where it must be exactly
        // twice as fast.
        float slow = player.getDestroySpeed(log, BLOOM);
        with("early_survival", false, () -> assertEquals(2 * slow, player.getDestroySpeed(log, BLOOM), 1e-6));
    }
}
