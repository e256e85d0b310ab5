/*
 * Tests the mod's dungeons: compasses that save a located structure's position, where ward keeps
 * may start and what they build, the Ashen Crucible's terrain checks, tunnel, vaults and bank
 * record, the place command, and vault blocks with their loot. ConfigTest calls useCompass and
 * flatGround statically. flatGround levels the ground at a structure's candidate chunk so a keep
 * can start there when chunks load or a compass searches.
 */
package dev.braravia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Compasses, ward keeps, the Ashen Crucible and its terrain checks, vaults and their loot, /braravia place. */
class DungeonTest extends WildTest {
    /** The player uses a new compass of the kind; the compass's saved target, or null. */
    static BlockPos useCompass(String kind) {
        // A new stack on each call, so no target from an earlier use can be read back.
        ItemStack compass = new ItemStack(BraraVia.item(kind));
        player.setItemInHand(InteractionHand.MAIN_HAND, compass);
        player.gameMode.useItem(player, player.serverLevel(), compass, InteractionHand.MAIN_HAND);
        // A compass without custom data reads as empty and gives null; Target holds a BlockPos
        // packed into a long.
        CompoundTag data = compass.getOrDefault(DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.EMPTY).copyTag();
        return data.contains("Target") ? BlockPos.of(data.getLong("Target")) : null;
    }

    static BlockPos flatGround(String set, int regionX, int regionZ) {
        ChunkPos start = candidate(set, regionX, regionZ);
        // The entrance is 7 blocks east of the candidate chunk's north-west corner, at y 63.
        BlockPos entrance = new BlockPos(start.getMinBlockX() + 7, 63, start.getMinBlockZ());
        // Dirt from y 59 to 62 under a grass layer at 63. It reaches 12 blocks either side in x,
        // and from 8 north to 14 south of the entrance.
        fill(level, entrance.offset(-12, -4, -8), entrance.offset(12, -1, 14), Blocks.DIRT);
        fill(level, entrance.offset(-12, 0, -8), entrance.offset(12, 0, 14), Blocks.GRASS_BLOCK);
        return entrance;
    }

    @Test
    void theDungeonCompassFindsTheNearestWardKeepAndPointsThere() {
        ChunkPos start = candidate("wardkeep", 5, 5);
        flatGround("wardkeep", 5, 5);
        // 5 * 640 + 320.5 = 3520.5, the middle of the 640-block step that region 5 names.
        player.teleportTo(5 * 640 + 320.5, 64, 5 * 640 + 320.5);
        BlockPos target = useCompass("dungeon_compass");
        // The saved target is the start chunk's corner at y 0, not the entrance that flatGround
        // returns.
        assertEquals(new BlockPos(start.getMinBlockX(), 0, start.getMinBlockZ()), target);
        assertEquals("Dungeon located: " + target.getX() + ", " + target.getZ(), mc.gui.getOverlayMessage().getString());
        ItemStack compass = player.getMainHandItem();
        // A yaw that faces the target: atan2 gives the heading in degrees from +x, and taking off
        // 90 turns that into Minecraft yaw, where 0 faces +z.
        player.setYRot((float) Math.toDegrees(Math.atan2(target.getZ() - player.getZ(), target.getX() - player.getX())) - 90.0F);
        float ahead = DungeonCompass.angle(compass, player);
        // Only the fractional part counts, so any whole number means straight ahead.
        assertEquals(0.0F, ahead - Math.round(ahead), 1.0E-3F, "ahead when facing it");
        player.setYRot(player.getYRot() + 180.0F);
        // Turning 180 degrees puts the target behind, which reads as half a turn.
        assertEquals(0.5F, DungeonCompass.angle(compass, player), 1.0E-3F);
        assertTrue(player.getCooldowns().isOnCooldown(compass.getItem()));
        // 101 ticks pass before the next use, which the cooldown just checked would otherwise
        // block.
        game.tick(101);
        player.teleportTo(dimension(Level.NETHER), 0.5, 64, 0.5, 0, 0);
        // No keep is found in the Nether, so nothing is saved and the failure message shows
        // instead.
        assertNull(useCompass("dungeon_compass"));
        assertEquals("No matching dungeon found nearby in this dimension.", mc.gui.getOverlayMessage().getString());
    }

    @Test
    void theGoblinCompassPointsAtTheCrucibleEntranceNotItsChunk() {
        BlockPos bank = crucibleTerrain(-5, -5);
        player.teleportTo(-5 * 768 + 384.5, 64, -5 * 768 + 384.5);
        // The target is 22 above the bank and 24 north of it; findCave in the crucible test gives
        // a point 33 north instead.
        assertEquals(bank.offset(0, 22, -24), useCompass("goblin_dungeon_compass"));
    }

    @Test
    void wardKeepsStandOnFlatDryGroundThirtySixDeepWithAClearedEntranceAndPropsBelow() {
        BlockPos entrance = flatGround("wardkeep", 3, 0);
        // Digs a hole four blocks deep at one footing spot, so the keep's mossy cobblestone props
        // can be seen filling it.
        fill(level, entrance.offset(-6, -3, 6), entrance.offset(-6, 0, 6), Blocks.AIR);
        // A log above the entrance area that the keep must clear.
        level.setBlock(entrance.offset(2, 2, 4), Blocks.OAK_LOG.defaultBlockState(), 2);
        BlockPos wet = flatGround("wardkeep", 4, 0);
        // Water set into the grass layer of a second candidate makes that ground wet, and no keep
        // may start there.
        level.setBlock(wet.offset(3, 0, 4), Blocks.WATER.defaultBlockState(), 2);
        // Loads every chunk the keep can touch: from 13 west to 13 east of the entrance and from 4
        // north to 11 south, each shifted right by 4 into chunk coordinates.
        load(level, (entrance.getX() - 13) >> 4, (entrance.getZ() - 4) >> 4, (entrance.getX() + 13) >> 4, (entrance.getZ() + 11) >> 4);
        assertTrue(level.getBlockState(entrance.below(36)).is(Blocks.OBSIDIAN), "the keep's foot, 36 down");
        assertTrue(level.getBlockState(entrance.offset(2, 2, 4)).isAir(), "the entrance is cleared");
        for (int y = -3; y <= -1; y++) assertTrue(level.getBlockState(entrance.offset(-6, y, 6)).is(Blocks.MOSSY_COBBLESTONE), "propped at " + y);
        var keep = level.registryAccess().registryOrThrow(Registries.STRUCTURE).get(BraraVia.id("wardkeep"));
        ChunkPos wetStart = candidate("wardkeep", 4, 0);
        // Generating the wet candidate only as far as STRUCTURE_STARTS is enough to see whether a
        // keep start was placed.
        assertNull(level.getChunk(wetStart.x, wetStart.z, ChunkStatus.STRUCTURE_STARTS, true).getStartForStructure(keep), "not by water");
    }

    @Test
    void theCrucibleIsTunnelledToItsCaveAndRecordsItsBankSeedsItsVaultsAndAddsDebris() {
        BlockPos bank = crucibleTerrain(2, 3);
        var generator = level.getChunkSource().getGenerator();
        assertTrue(AshenCrucibleStructure.fitsTerrain(generator, new RandomState(level), level, bank));
        // The same bank 14 blocks lower must fail, for lack of room under it.
        assertFalse(AshenCrucibleStructure.fitsTerrain(generator, new RandomState(level), level, bank.below(14)), "no room under it");
        assertEquals(bank.offset(0, 22, -33), AshenCrucibleStructure.findCave(generator, new RandomState(level), level, bank).orElseThrow());
        loadCrucible(bank);
        game.tick();
        assertTrue(Banks.get(level).origins.contains(bank));
        assertTrue(level.getBlockState(bank.offset(8, 1, 0)).is(BraraVia.block("crucible_gold_treasury")));
        assertFalse(((VaultEntity) level.getBlockEntity(bank.offset(-8, 1, 0))).isEmpty(), "its seeded loot is rolled when looked into");
        assertTrue(level.getBlockState(bank.offset(0, 22, -30)).is(Blocks.CAVE_AIR), "the tunnel");
        assertTrue(level.getBlockState(bank.offset(0, 21, -30)).is(Blocks.POLISHED_BLACKSTONE), "its floor");
        // Debris is searched for across the whole crucible box: 28 blocks either side in x, 29 in
        // z, and from 2 below to 35 above the bank.
        assertTrue(count(level, bank.offset(-28, -2, -29), bank.offset(28, 35, 29), Blocks.ANCIENT_DEBRIS) > 0);
    }

    @Test
    void thePlaceCommandBuildsAWardKeepOrABankWithItsGuards() {
        player.teleportTo(-3000.5, 100, 3000.5);
        mc.getConnection().sendCommand("braravia place crucible");
        // The bank origin is the block under the player: x -3000.5 floors to -3001, and z 3000.5
        // floors to 3000.
        BlockPos bank = new BlockPos(-3001, 100, 3000);
        assertTrue(level.getBlockState(bank.offset(8, 1, 0)).is(BraraVia.block("crucible_gold_treasury")));
        assertTrue(Banks.get(level).origins.contains(bank));
        assertEquals(6, BankSecurity.guards(level, bank).size(), "one on each floor spot of the template");
        player.teleportTo(-3000.5, 150, 2000.5);
        mc.getConnection().sendCommand("braravia place wardkeep");
        // The keep is placed from y 150, and its obsidian foot sits 36 down at 114, as in a
        // generated keep.
        assertTrue(level.getBlockState(new BlockPos(-3001, 114, 2000)).is(Blocks.OBSIDIAN));
    }

    @Test
    void vaultsHoldTwentySevenOrFiftyFourAndDropTheirContentsWhenBroken() {
        BlockPos floor = new BlockPos(3, 63, 0);
        for (String name : new String[] {"goblin_lockbox", "crucible_gold_treasury"}) {
            // The stone floor is set again on each round, so the second vault is placed the same
            // way.
            level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
            // Places the vault on the stone, then uses the block above with an empty hand to open
            // it.
            useOn(new ItemStack(BraraVia.item(name)), floor);
            useOn(ItemStack.EMPTY, floor.above());
            // 27 or 54 vault slots, plus the player's 36 inventory slots in the open menu.
            assertEquals((name.equals("goblin_lockbox") ? 27 : 54) + 36, player.containerMenu.slots.size());
            player.containerMenu.getSlot(0).set(new ItemStack(Items.DIAMOND));
            player.closeContainer();
            // The vault is broken with the diamond inside; comparing sets ignores order and how
            // many stacks each item came in.
            player.gameMode.destroyBlock(floor.above());
            assertEquals(Set.of(BraraVia.item(name), Items.DIAMOND),
                    Set.copyOf(drops(new AABB(floor).inflate(2)).stream().map(ItemStack::getItem).toList()));
        }
    }

    @Test
    void equipmentWorksToolsAndHeartPiecesTurnUpInCrucibleVaults() {
        Set<Item> equipment = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            // 100 lockboxes in a 20 by 5 grid, x -10 to 9 and z 5 to 9, giving 100 loot rolls.
            BlockPos at = new BlockPos(-10 + i % 20, 64, 5 + i / 20);
            level.setBlockAndUpdate(at, BraraVia.block("goblin_lockbox").defaultBlockState());
            VaultEntity vault = (VaultEntity) level.getBlockEntity(at);
            // Each one is prepared for the same far position, (1000, 10, 1000).
            vault.prepareNatural(new BlockPos(1000, 10, 1000));
            for (int slot = 0; slot < vault.getContainerSize(); slot++)
                if (Set.of("equipment_works", "everyday_works").contains(BuiltInRegistries.ITEM.getKey(vault.getItem(slot).getItem()).getNamespace()))
                    equipment.add(vault.getItem(slot).getItem());
        }
        // An exact set: all three items must turn up across the 100 boxes, and nothing else from
        // those mods may.
        assertEquals(Set.of(dev.meltavex.MeltaVex.item("emblazoned_netherite_pickaxe"), dev.meltavex.MeltaVex.item("infused_alloy_sword"),
                NatureTest.item("everyday_works:heart_piece").getItem()), equipment, "the names Equipment Works gives them");
    }
}
