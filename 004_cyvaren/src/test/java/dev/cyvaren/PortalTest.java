/*
 * Exercises portal and nexus orbs through the player's item use. Before each use, the use helper
 * waits out the orbs' rest, relays a stone floor, sets sneaking and puts the stack in hand.
 * linked() builds the A–B pair the later tests travel through. Placement needs sneaking, and using
 * a held unlinked orb on a placed one pairs the two. The positions that PortalRoutes keeps follow
 * orbs as they are broken and placed again. Refusals are checked through the text of the overlay
 * message.
 */
package dev.cyvaren;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** Placing portal and nexus orbs, pairing, travel, broken orbs leaving service. */
class PortalTest extends StandInGameTest {
    /**
     * A and B stand eight blocks apart along z, both above the floor at y 63.
     */
    static final BlockPos A = new BlockPos(2, 64, 0), B = new BlockPos(2, 64, 8);

    /** Uses the stack on the block's top, sneaking or not, after the orbs' 20-tick rest. */
    static InteractionResult use(ItemStack stack, BlockPos pos, boolean sneaking) {
        game.tick(20);
        // The floor covers x from -3 to 6 and z from -3 to 12 at y 63, taking in A, B, the nexus
        // and the other spots the tests place on.
        for (BlockPos floor : BlockPos.betweenClosed(-3, 63, -3, 6, 63, 12)) level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
        player.setShiftKeyDown(sneaking);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        try {
            return player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        } finally {
            // Sneaking is reset in finally, so one sneaking use never carries into the next, even
            // when the use throws.
            player.setShiftKeyDown(false);
        }
    }

    static PortalEntity orb(BlockPos pos) { return (PortalEntity) level.getBlockEntity(pos); }

    /** Two placed portal orbs, A and B, linked to each other. */
    static void linked() {
        // A sneaking use places an orb at A. A non-sneaking use of a fresh orb on A then links
        // that held stack as A's pair, and a sneaking use of the same stack places it at B.
        use(new ItemStack(CyvaRen.PORTAL_ITEM.get()), A.below(), true);
        ItemStack held = new ItemStack(CyvaRen.PORTAL_ITEM.get());
        assertEquals(InteractionResult.SUCCESS, use(held, A, false));
        use(held, B.below(), true);
    }

    @Test
    void orbsPlaceOnlyWhenSneakingAndEachEndOnlyOnce() {
        ItemStack orb = new ItemStack(CyvaRen.PORTAL_ITEM.get());
        assertEquals(InteractionResult.PASS, use(orb, A.below(), false));
        assertTrue(level.getBlockState(A).isAir());
        linked();
        ItemStack copy = orb(B).item();
        // B's orb item describes an endpoint that already stands at B, so placing it at another
        // floor spot fails.
        assertEquals(InteractionResult.FAIL, use(copy, new BlockPos(5, 63, 4), true));
        assertEquals("This endpoint is already placed.", mc.gui.getOverlayMessage().getString());
        BlockPos nexus = new BlockPos(-2, 64, 4);
        use(new ItemStack(CyvaRen.NEXUS_ITEM.get()), nexus.below(), true);
        assertEquals(InteractionResult.FAIL, use(orb(nexus).item(), new BlockPos(5, 63, 4), true));
        assertEquals("This nexus is already placed.", mc.gui.getOverlayMessage().getString());
    }

    @Test
    void aHeldOrbPairsWithAPlacedOneWithinEightBlocks() {
        use(new ItemStack(CyvaRen.PORTAL_ITEM.get()), A.below(), true);
        ItemStack held = new ItemStack(CyvaRen.PORTAL_ITEM.get());
        // From (12.5, 64, 0.5) the player is about 10 blocks from A's centre at (2.5, 64.5, 0.5),
        // too far to pair. From (0.5, 64, 0.5) the gap is about 2 blocks, and pairing succeeds.
        player.teleportTo(12.5, 64, 0.5);
        assertEquals(InteractionResult.FAIL, use(held, A, false), "too far");
        player.teleportTo(0.5, 64, 0.5);
        assertEquals(InteractionResult.SUCCESS, use(held, A, false));
        PortalRoutes.Link link = PortalItem.link(orb(A).item());
        // The placed orb's link and the held orb's link name each other through other().
        assertEquals(link.other(), PortalItem.link(held));
        BlockPos near = new BlockPos(-2, 64, 2);
        use(new ItemStack(CyvaRen.PORTAL_ITEM.get()), near.below(), true);
        // The held stack is already linked, so using it on a second placed orb fails.
        assertEquals(InteractionResult.FAIL, use(held, near, false));
        assertEquals("This orb is already linked.", mc.gui.getOverlayMessage().getString());
    }

    @Test
    void usingALinkedOrbTravelsBesideItsPairAfterTheCooldown() {
        linked();
        // An empty-handed use of A must move the player to within three blocks of B's bottom
        // centre.
        use(ItemStack.EMPTY, A, false);
        assertTrue(player.position().distanceTo(Vec3.atBottomCenterOf(B)) <= 3, "beside B");
        // Each use waits 20 ticks first. The first use of B comes 20 ticks after arriving, inside
        // the 40-tick cooldown, so the player stays. The next comes at 40 ticks and travels back.
        with(PlanetConfig.PORTAL_COOLDOWN, 40, () -> {
            use(ItemStack.EMPTY, B, false);
            assertTrue(player.position().distanceTo(Vec3.atBottomCenterOf(B)) <= 3, "resting");
            use(ItemStack.EMPTY, B, false);
            assertTrue(player.position().distanceTo(Vec3.atBottomCenterOf(A)) <= 3, "back beside A");
        });
    }

    @Test
    void brokenOrbsLeaveServiceAndDropWithTheirLinks() {
        linked();
        PortalRoutes.Link link = PortalItem.link(orb(A).item());
        // Breaking A drops its item carrying the same link, and the routes no longer hold a
        // position for that link. Using B then reports the missing destination.
        player.gameMode.destroyBlock(A);
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(A).inflate(1));
        assertEquals(link, PortalItem.link(drops.getFirst().getItem()));
        assertNull(PortalRoutes.get(game.server()).position(link));
        use(ItemStack.EMPTY, B, false);
        assertEquals("Destination is not placed, or its link was removed.", mc.gui.getOverlayMessage().getString());
        // Placing the dropped stack again at the same spot restores the link's position.
        use(drops.getFirst().getItem(), A.below(), true);
        assertNotNull(PortalRoutes.get(game.server()).position(link), "placed again, in service again");

        BlockPos nexus = new BlockPos(-2, 64, 4);
        use(new ItemStack(CyvaRen.NEXUS_ITEM.get()), nexus.below(), true);
        // A nexus keeps its network id on the item it drops, while the network's recorded position
        // is cleared.
        java.util.UUID network = PortalItem.network(orb(nexus).item());
        player.gameMode.destroyBlock(nexus);
        assertNull(PortalRoutes.get(game.server()).network(network).position());
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(nexus).inflate(1)).stream()
                .anyMatch(e -> network.equals(PortalItem.network(e.getItem()))));
    }
}
