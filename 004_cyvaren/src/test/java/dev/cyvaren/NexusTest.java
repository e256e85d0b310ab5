/*
 * Places a nexus portal orb and adds named portal orbs to it as destinations by using them on its
 * top face. It checks ownership, operator rights and the destination limit, then drives the nexus
 * screen's buttons to page, select, remove, refresh and travel.
 */
package dev.cyvaren;

import static dev.cyvaren.PortalTest.use;
import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import dev.cyvaren.client.NexusScreen;

import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Destinations added to a nexus, the nexus menu and screen. */
class NexusTest extends StandInGameTest {
    /**
     * The nexus position, which PortalTest.orb(NEXUS) later reads.
     */
    static final BlockPos NEXUS = new BlockPos(-2, 64, 2);

    static ItemStack named(String name) {
        ItemStack orb = new ItemStack(CyvaRen.PORTAL_ITEM.get());
        orb.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return orb;
    }

    static InteractionResult add(ServerPlayer who, ItemStack orb) {
        who.setItemInHand(InteractionHand.MAIN_HAND, orb);
        // Uses the held orb on the top face at the nexus block's centre.
        return who.gameMode.useItemOn(who, level, orb, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(NEXUS), Direction.UP, NEXUS, false));
    }

    @Test
    void theOwnerOrAnOperatorAddsNamedDestinationsUpToTheLimit() {
        use(new ItemStack(CyvaRen.NEXUS_ITEM.get()), NEXUS.below(), true);
        ItemStack home = named("Home");
        assertEquals(InteractionResult.SUCCESS, add(player, home));
        // The network id is read from the nexus orb's item and then looked up in the saved routes.
        UUID network = PortalItem.network(PortalTest.orb(NEXUS).item());
        assertEquals("Home", PortalRoutes.get(game.server()).network(network).entries().getFirst().name());
        // Adding marks the held orb as the destination's end of the link.
        assertTrue(PortalItem.link(home).second(), "the held orb is the destination's end");

        ServerPlayer other = game.server().getPlayerList().placeNewPlayer(new GameProfile(UUID.randomUUID(), "Other"));
        try {
            // A non-owner is refused with a message until made operator.
            assertEquals(InteractionResult.FAIL, add(other, named("Theirs")));
            assertEquals("Only the nexus owner can add destinations.", other.messages.getLast().getString());
            game.server().getPlayerList().op(other.getGameProfile());
            assertEquals(InteractionResult.SUCCESS, add(other, named("Theirs")));
        } finally {
            game.server().getPlayerList().remove(other);
        }
        with(PlanetConfig.PORTAL_LIMIT, 2, () -> {
            // Home and Theirs already fill a limit of 2, so a third is refused.
            assertEquals(InteractionResult.FAIL, add(player, named("Third")));
            assertEquals("Nexus destination limit reached.", mc.gui.getOverlayMessage().getString());
        });
    }

    @Test
    void theMenuSelectsTravelsRemovesRefreshesAndPages() {
        use(new ItemStack(CyvaRen.NEXUS_ITEM.get()), NEXUS.below(), true);
        ItemStack home = named("Home");
        add(player, home);
        // Dest 2 to Dest 6 join Home, making six entries.
        for (int i = 2; i <= 6; i++) add(player, named("Dest " + i));
        // Home is placed at PortalTest.B, so only it reports placed.
        use(home, PortalTest.B.below(), true);
        use(ItemStack.EMPTY, NEXUS, false);
        NexusScreen screen = assertInstanceOf(NexusScreen.class, mc.screen);
        NexusMenu menu = screen.getMenu();
        assertEquals(6, menu.entries().size());
        assertTrue(menu.entries().getFirst().placed());
        assertFalse(menu.entries().get(1).placed());
        ForgeTest.widget(9, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertEquals("Dest 6", menu.entries().get(5).name());
        // Page two starts with entry 5 (Dest 6), so a page lists five destinations.
        assertTrue(((Button) screen.children().get(0)).getMessage().getString().startsWith("Dest 6"), "page two");
        // Widget 8 returns to page one before selecting.
        ForgeTest.widget(8, GLFW.GLFW_MOUSE_BUTTON_LEFT);

        ForgeTest.widget(1, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertEquals(1, menu.selected());
        // Removing the selected Dest 2 reopens the menu with five entries.
        ForgeTest.widget(6, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        NexusMenu refreshed = ((NexusScreen) mc.screen).getMenu();
        assertEquals(5, refreshed.entries().size(), "Dest 2 removed; the menu reopens");
        assertTrue(refreshed.entries().stream().noneMatch(e -> e.name().equals("Dest 2")));

        add(player, named("Dest 7"));
        // An open menu keeps its list until refreshed.
        assertEquals(5, ((NexusScreen) mc.screen).getMenu().entries().size(), "the list is kept while the menu is open");
        ForgeTest.widget(7, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertEquals(6, ((NexusScreen) mc.screen).getMenu().entries().size(), "refresh shows the new destination");

        ForgeTest.widget(0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // Selecting Home and travelling closes the screen and lands within 3 blocks of B.
        ForgeTest.widget(5, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertNull(mc.screen, "travelling closes the menu");
        assertTrue(player.position().distanceTo(Vec3.atBottomCenterOf(PortalTest.B)) <= 3, "beside Home");
    }
}
