/*
 * Drives planet orbs through ordinary player actions on the server. The static helpers are shared:
 * PersistTest, RecipeTest and UpkeepTest call them. place puts a stack on a stone floor, use
 * activates a block after the orbs' rest, and enter places and enters a preset's planet. The tests
 * check the orb's variant, clone item and drop. They check that first entry builds a platform with
 * an exit orb and saves the arrival. They also check leaving by an orb placed on a planet, by the
 * exit orb toward a bed or the spawn, and by the leave command.
 */
package dev.cyvaren;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** Planet orbs placed and broken, entering and leaving planets, the exit orb and /pocketplanet leave. */
class PlanetTest extends StandInGameTest {
    /**
     * Tests here and in UpkeepTest look up the placed planet orb's block entity at this position.
     */
    static final BlockPos ORB = new BlockPos(2, 64, 0);

    static ItemStack planet(String preset) { return new ItemStack(CyvaRen.PLANETS.get(preset).get()); }

    /** Places the stack at the (emptied) position on a stone block, as a player using it on that block's top. */
    static InteractionResult place(ServerLevel world, ItemStack stack, BlockPos pos) {
        // Clearing the target and laying stone below gives the hit a solid top face. Placement
        // then does not depend on what an earlier step left at those positions.
        world.removeBlock(pos, false);
        world.setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit aims at the stone's top face, so the placed block lands at pos. The result comes
        // from the game mode's normal item-use path.
        return player.gameMode.useItemOn(player, world, stack, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false));
    }

    /** Uses the block with the held stack (empty hand by default), after the 20 ticks orbs rest between uses. */
    static InteractionResult use(BlockPos pos) {
        // Without the wait, a use straight after an earlier one would fall inside the orbs' rest
        // period.
        game.tick(20);
        // The player's current level is used, so the same helper works on a planet as well as in
        // the overworld.
        return player.gameMode.useItemOn(player, player.serverLevel(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Places an orb of the preset beside the player and enters its planet. */
    static PlanetLevel enter(String preset) {
        return GenerationTest.visit(planet(preset));
    }

    /**
     * Reads the planet stack held by the orb's block entity and returns the UUID bound to it. The
     * cast assumes an orb stands at pos.
     */
    static UUID planetOf(ServerLevel world, BlockPos pos) { return PlanetItem.bound(((OrbEntity) world.getBlockEntity(pos)).planet()); }

    @Test
    void aPlanetPlacesItsOrbAndBreakingOrPickingItGivesItBack() {
        place(level, planet("mining"), ORB);
        BlockState orb = level.getBlockState(ORB);
        assertTrue(orb.is(CyvaRen.ORB.get()));
        assertEquals(3, orb.getValue(OrbBlock.VARIANT));
        assertTrue(player.getMainHandItem().isEmpty());
        assertTrue(orb.getBlock().getCloneItemStack(level, ORB, orb).is(CyvaRen.PLANETS.get("mining").get()));
        // Breaking the orb as the player must drop exactly one item within one block of it, and
        // that item must be the same preset planet.
        assertTrue(player.gameMode.destroyBlock(ORB));
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(ORB).inflate(1));
        assertEquals(1, drops.size());
        assertTrue(drops.getFirst().getItem().is(CyvaRen.PLANETS.get("mining").get()));
        assertEquals("item.pocket_planets.mining_pocket_planet", drops.getFirst().getItem().getHoverName().getString(), "its own name");
        // A custom planet item places an orb too, with a different variant from the mining preset.
        place(level, new ItemStack(CyvaRen.CUSTOM_PLANET.get()), ORB);
        assertEquals(5, level.getBlockState(ORB).getValue(OrbBlock.VARIANT));
    }

    @Test
    void anOrbEntersItsPlanetMadeOnFirstUseAtASafeArrivalWithAnExitOrbKeptForLaterVisits() {
        PlanetLevel planet = enter("void");
        UUID id = planetOf(level, ORB);
        assertEquals(Planets.key(id), planet.dimension());
        BlockPos feet = player.blockPosition();
        // First entry puts the player at (0, 65, 0) on obsidian. The exit orb stands two blocks
        // along +x.
        assertEquals(new BlockPos(0, 65, 0), feet, "on a new platform");
        assertTrue(planet.getBlockState(feet.below()).is(Blocks.OBSIDIAN));
        assertTrue(planet.getBlockState(feet.offset(2, 0, 0)).is(CyvaRen.EXIT.get()));
        assertEquals(feet, PlanetData.get(game.server()).planet(id).arrival(), "the arrival is saved");

        // Leaving and re-entering must reuse the saved arrival. The player lands on the same feet
        // position, and the block three above stays air.
        use(feet.offset(2, 0, 0));
        assertSame(level, player.level(), "the exit orb leaves");
        use(ORB);
        assertSame(planet, player.level());
        assertEquals(feet, player.blockPosition(), "the saved arrival, not a platform above the first");
        assertTrue(planet.getBlockState(feet.offset(0, 3, 0)).isAir());
    }

    @Test
    void anOrbOnAPlanetReturnsToWhereThePlayerEntered() {
        // Stone under (0, 64, 0) gives firm footing at (0.5, 64, 0.5), the exact position expected
        // back on return.
        level.setBlockAndUpdate(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState());
        player.teleportTo(0.5, 64, 0.5);
        PlanetLevel planet = enter("void");
        BlockPos there = player.blockPosition().offset(0, 0, 2);
        // An orb of another preset placed on the planet returns its user to where they entered and
        // clears their visit record.
        place(planet, planet("cobble"), there);
        use(there);
        assertSame(level, player.level());
        assertEquals(new Vec3(0.5, 64, 0.5), player.position());
        assertNull(PlanetData.get(game.server()).visit(player.getUUID()));
    }

    @Test
    void theExitOrbTakesThePlayerToTheirBedElseTheSpawnAndCannotBeBroken() {
        // The bed's position becomes the respawn point. Leaving by the exit lands the player one
        // block above it, at (5, 64, 5).
        level.setBlockAndUpdate(new BlockPos(5, 63, 5), Blocks.YELLOW_BED.defaultBlockState());
        player.setRespawnPosition(level.dimension(), new BlockPos(5, 63, 5), 0, false, false);
        enter("void");
        BlockPos exit = player.blockPosition().offset(2, 0, 0);
        // A full start-and-stop break sequence aimed at the exit orb must leave the block
        // standing.
        player.gameMode.handleBlockBreakAction(exit, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, 320, 0);
        player.gameMode.handleBlockBreakAction(exit, ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, Direction.UP, 320, 0);
        assertTrue(player.level().getBlockState(exit).is(CyvaRen.EXIT.get()), "unbreakable");
        use(exit);
        assertSame(level, player.level());
        assertEquals(new BlockPos(5, 64, 5), player.blockPosition(), "on the bed");

        // With the bed removed, the exit falls back to the world spawn, on the stone laid at y 63.
        // Re-entering by ORB reaches the same saved arrival, so the exit position taken earlier
        // still holds.
        level.removeBlock(new BlockPos(5, 63, 5), false);
        level.setBlockAndUpdate(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState());
        use(ORB);
        use(exit);
        assertEquals(new BlockPos(0, 64, 0), player.blockPosition(), "no bed: the world spawn");
    }

    @Test
    void theLeaveCommandIsTheExitOrbAnywhereOnAPlanet() {
        level.setBlockAndUpdate(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState());
        enter("void");
        // Moving away from the exit orb shows that the command works anywhere on the planet. It is
        // sent through the client connection like a typed command.
        player.teleportTo(3.5, 65, 3.5);
        mc.getConnection().sendCommand("pocketplanet leave");
        assertSame(level, player.level());
        assertEquals(new BlockPos(0, 64, 0), player.blockPosition());
    }
}
