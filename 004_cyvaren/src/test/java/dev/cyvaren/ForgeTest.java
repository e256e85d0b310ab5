/*
 * Drives power crystals and the Planet Forge through the real client and server. Helpers bind a
 * crystal by using it, place and open the forge, shift-click stacks in, and click screen widgets
 * with the mouse. The tests check crystal payment, forging a custom planet, replacing a locked
 * planet's crystal, price arithmetic under config changes, the customPlanets switch and the server
 * config file.
 */
package dev.cyvaren;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Power crystals, the Planet Forge and its screen, prices, customPlanets off, the server config. */
class ForgeTest extends StandInGameTest {
    static final BlockPos FORGE = new BlockPos(2, 64, 0);

    /** A power crystal bound to the player by using it. */
    static ItemStack crystal() {
        // Using the crystal binds it to the player.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(CyvaRen.POWER_CRYSTAL.get()));
        player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        ItemStack crystal = player.getMainHandItem();
        // The hand is emptied so the bound crystal is returned rather than left held.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return crystal;
    }

    /** Places a forge, opens it, and shift-clicks the stacks in from the hotbar. */
    static PlanetForgeMenu open(ItemStack... stacks) {
        // A forge at FORGE is placed and then used, which opens its menu.
        PlanetTest.place(level, new ItemStack(CyvaRen.FORGE_ITEM.get()), FORGE);
        PlanetTest.use(FORGE);
        for (int i = 0; i < stacks.length; i++) {
            player.getInventory().setItem(i, stacks[i]);
            // Hotbar slot i sits at menu index 33 + i (6 forge + 27 main slots before it), and
            // quick move sends it to forge slots 0-4.
            click(33 + i, 0, ClickType.QUICK_MOVE);
        }
        // The tick lets the client menu receive the slots and data values.
        game.tick();
        return assertInstanceOf(PlanetForgeMenu.class, mc.player.containerMenu);
    }

    /** Clicks a widget of the forge screen (0-3 the options, 4 forge) with a mouse button, then runs a tick. */
    static void widget(int index, int button) {
        AbstractWidget w = (AbstractWidget) mc.screen.children().get(index);
        long window = mc.getWindow().getWindow();
        // The cursor goes 4 pixels inside the widget's top-left corner, then presses and releases
        // the button.
        mc.mouseHandler.onMove(window, w.getX() + 4, w.getY() + 4);
        mc.mouseHandler.onPress(window, button, GLFW.GLFW_PRESS, 0);
        mc.mouseHandler.onPress(window, button, GLFW.GLFW_RELEASE, 0);
        game.tick();
    }

    static String message() { return mc.gui.getOverlayMessage().getString(); }

    @Test
    void crystalsBindToTheirUserAndPayFromTheOnlineOwnersSpareXp() {
        ItemStack crystal = crystal();
        // The tooltip shows the first 8 characters of the owner's UUID.
        assertTrue(tooltip(crystal, false).contains("Bound to " + player.getUUID().toString().substring(0, 8)));
        ServerPlayer other = game.server().getPlayerList().placeNewPlayer(new GameProfile(UUID.randomUUID(), "Other"));
        other.setItemInHand(InteractionHand.MAIN_HAND, crystal);
        // A second player can't use a crystal bound to someone else.
        assertEquals(InteractionResult.FAIL, other.gameMode.useItem(other, level, crystal, InteractionHand.MAIN_HAND));
        // Removing the second player makes their UUID an offline owner for the last payment check.
        game.server().getPlayerList().remove(other);

        PlanetPower.Provider provider = PlanetPower.provider(crystal);
        player.experienceLevel = 10;
        assertTrue(provider.pay(game.server(), player.getUUID(), 5, 30, false));
        // The paid 30 points come out of the 10 levels' points.
        assertEquals(PlanetPower.levelPoints(10) - 30, UpkeepTest.points());
        assertFalse(provider.pay(game.server(), player.getUUID(), 10, 1, true), "below the minimum level");
        // The offline check uses the removed player's UUID.
        assertFalse(provider.pay(game.server(), other.getUUID(), 0, 1, true), "the owner is offline");
    }

    @Test
    void theForgeMakesACustomPlanetFromItsOptionsAndIngredients() {
        ItemStack crystal = crystal();
        // The five stacks land in forge slots 0-4: planet, crystal, stone, water bucket, sapling.
        PlanetForgeMenu menu = open(PlanetTest.planet("cobble"), crystal.copy(), new ItemStack(Items.STONE, 2), new ItemStack(Items.WATER_BUCKET), new ItemStack(Items.OAK_SAPLING));
        // Only one of the two stones moves in, so one stays in hotbar slot 2.
        assertEquals(1, player.getInventory().getItem(2).getCount(), "one stone goes in");
        assertTrue(menu.available());
        widget(0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // A left click on widget 0 steps the shape from 0 to 1.
        assertEquals(1, menu.design().shape());
        widget(4, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // Forging shape 1 with water is refused, with this overlay message.
        assertEquals("Oceans require Natural or Floating islands", message());
        widget(0, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        // A right click steps the shape back to 0, and widget 3 brings the design in line with the
        // expected one, where mobs are off.
        widget(3, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        PlanetDesign design = new PlanetDesign(0, "minecraft:stone", "minecraft:water", "minecraft:forest", 0, 0, false);
        // The client's price, rebuilt from data values 1 and 2, equals the server's computation.
        assertEquals(design.price(), menu.price(), "the screen's price");
        widget(4, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        ItemStack made = menu.getSlot(5).getItem();
        assertTrue(made.is(CyvaRen.CUSTOM_PLANET.get()));
        assertEquals(design, PlanetDesign.read(made));
        assertTrue(ItemStack.matches(crystal, PlanetUpkeep.crystal(made)), "the crystal is embedded");
        // Every input slot is consumed, and the bucket's container item returns to the inventory.
        for (int i = 0; i < 5; i++) assertTrue(menu.getSlot(i).getItem().isEmpty(), "used: " + i);
        assertTrue(player.getInventory().contains(new ItemStack(Items.BUCKET)), "the empty bucket comes back");
        // With the output slot filled, the available bit is cleared.
        assertFalse(menu.available(), "until the output is taken");
    }

    @Test
    void theCreatorReplacesACustomPlanetsCrystalWhileItsDesignStaysLocked() {
        ItemStack planet = GenerationTest.designed(new PlanetDesign(2, "", "", "", 0, 1, true));
        // Visiting the planet binds the stack, and leaving puts it back in the orb.
        GenerationTest.visit(planet);
        GenerationTest.leave();
        player.teleportTo(0.5, 64, 0.5);
        ItemStack bound = ((OrbEntity) level.getBlockEntity(PlanetTest.ORB)).planet();
        UUID id = PlanetItem.bound(bound);
        ItemStack spare = crystal();
        spare.set(DataComponents.CUSTOM_NAME, Component.literal("Spare"));
        // The bound planet, a spare named crystal and a stone go into the forge.
        PlanetForgeMenu menu = open(bound, spare, new ItemStack(Items.STONE));
        assertTrue(menu.locked());
        widget(0, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // A locked design ignores the shape button.
        assertEquals(2, menu.design().shape(), "locked");
        widget(4, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertEquals("Generation is locked. Remove generation ingredients to replace the crystal.", message());
        // Shift-clicking forge slot 2 takes the stone back out, leaving only the crystal to
        // change.
        click(2, 0, ClickType.QUICK_MOVE);
        widget(4, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        ItemStack made = menu.getSlot(5).getItem();
        assertEquals(id, PlanetItem.bound(made));
        assertEquals("Spare", PlanetUpkeep.crystal(made).getHoverName().getString());
        // The new crystal is stored both on the made stack and in the planet's saved record.
        assertEquals("Spare", PlanetData.get(game.server()).planet(id).crystal().getHoverName().getString());
        // The replaced crystal returns to the player, who again holds exactly one.
        assertEquals(1, player.getInventory().countItem(CyvaRen.POWER_CRYSTAL.get()), "the old crystal comes back");
    }

    @Test
    void aDesignsPriceFollowsTheServerConfig() {
        // iron block 120 levels and 48 XP/s, lava 80 and +24; islands 30 + biome 5 + day 10 + clear 10 + no mobs 20 = 75 complexity
        PlanetDesign design = new PlanetDesign(3, "minecraft:iron_block", "minecraft:lava", "minecraft:taiga", 1, 1, false);
        // The level is 120 + 75 = 195; the rate of 87 is 48 + 24 plus 15 from complexity.
        assertEquals(new PlanetDesign.Price(195, 87), design.price());
        // Doubling the level multiplier gives 390; halving the XP multiplier turns 87 into 43.5,
        // asserted as 44.
        with(PlanetConfig.LEVEL, 2.0, () -> with(PlanetConfig.XP, 0.5, () -> assertEquals(new PlanetDesign.Price(390, 44), design.price())));
        // With islands at 0, complexity falls to 45: 120 + 45 = 165 levels, and at 1.0 complexity
        // per XP the rate is 48 + 24 + 45 = 117.
        with(PlanetConfig.ISLANDS, 0, () -> with(PlanetConfig.COMPLEXITY, 1.0, () -> assertEquals(new PlanetDesign.Price(165, 117), design.price())));
        // night and storms discount the level to no less than the material's; dangers cut the rate to the floor
        PlanetDesign stormy = new PlanetDesign(0, "minecraft:obsidian", "", "", 2, 2, true);
        assertEquals(new PlanetDesign.Price(20, 3), stormy.price());
        with(PlanetConfig.FLOOR, 0.0, () -> with(PlanetConfig.DANGER, 0.5, () -> assertEquals(new PlanetDesign.Price(20, 1), stormy.price())));
        assertEquals(new PlanetDesign.Price(100000, 750000), new PlanetDesign(0, "minecraft:sand", "", "", 0, 0, true).price(), "not an allowed material");
    }

    @Test
    void withCustomPlanetsOffTheForgeAndDesignedPlanetsStop() {
        ItemStack planet = GenerationTest.designed(new PlanetDesign(2, "", "", "", 0, 0, true));
        // Everything in the block runs with customPlanets off.
        with(PlanetConfig.ENABLED, false, () -> {
            PlanetTest.place(level, planet, PlanetTest.ORB);
            PlanetTest.use(PlanetTest.ORB);
            // Using the orb keeps the player in the overworld.
            assertSame(level, player.level());
            assertTrue(message().startsWith("Planet needs a bound crystal owner"));
            PlanetForgeMenu menu = open(PlanetTest.planet("cobble"), crystal());
            // The available bit also requires the config switch, so the forge button has no
            // effect.
            assertFalse(menu.available());
            widget(4, GLFW.GLFW_MOUSE_BUTTON_LEFT);
            assertTrue(menu.getSlot(5).getItem().isEmpty());
        });
    }

    @Test
    void theServerConfigFileHoldsEachValueAndItsMaterialsAllowTerrain() throws Exception {
        // The server config is read from the world's serverconfig folder.
        String toml = Files.readString(game.server().getWorldPath(LevelResource.ROOT).resolve("serverconfig/pocket_planets-server.toml"));
        for (String key : new String[]{"customPlanets", "chunksPerBillingUnit", "failureGraceTicks", "levelMultiplier", "xpMultiplier",
                "naturalConditionMultiplier", "dangerConditionMultiplier", "resourceCostFloor", "flatComplexity", "voidComplexity",
                "islandsComplexity", "fixedBiomeComplexity", "dayComplexity", "clearComplexity", "noMobsComplexity", "nightOrStormLevelDiscount",
                "lavaMinimumLevel", "lavaXpPerSecond", "complexityPerXp", "materials", "nexusDestinationLimit", "portalCooldownTicks"})
            assertTrue(toml.contains(key + " = "), key);
        assertFalse(PlanetDesign.terrainItem(new ItemStack(Items.SAND)));
        // A material entry names a block, then its level and XP per second, as the 3,2 price below
        // shows; with sand alone listed, stone stops counting as terrain.
        with(PlanetConfig.MATERIALS, java.util.List.of("minecraft:sand=3,2"), () -> {
            assertTrue(PlanetDesign.terrainItem(new ItemStack(Items.SAND)));
            assertFalse(PlanetDesign.terrainItem(new ItemStack(Items.STONE)));
            assertEquals(new PlanetDesign.Price(3, 2), new PlanetDesign(0, "minecraft:sand", "", "", 0, 0, true).price());
        });
    }
}
