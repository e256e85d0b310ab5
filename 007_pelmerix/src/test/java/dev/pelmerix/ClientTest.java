/*
 * Drives the client side through real GLFW key, mouse and scroll events and rendered frames. It
 * checks middle-click sorting of an inventory section, quick-moving a slot with the middle button
 * held while scrolling, food values in tooltips and on the HUD, and the mod's controls screen
 * reached from Options. It also checks the Rune Forge interface theme and the creative tab
 * listing. Slot helpers come from PortableTest. clickButton and cornerPixel both read the screen
 * that is open at the moment.
 */
package dev.pelmerix;

import static dev.pelmerix.PortableTest.hold;
import static dev.pelmerix.PortableTest.hover;
import static dev.pelmerix.PortableTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.NativeImage;

import dev.pelmerix.client.ControlsScreen;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Middle-click sort, middle button + scroll quick-move, food values, the controls screen from Options,
 *  the Rune Forge theme, creative listing. */
class ClientTest extends StandInGameTest {
    /** Clicks the open screen's button with that label. */
    static void clickButton(String label) {
        // Matches the button by its exact label text and throws if the open screen has no such
        // button. The click lands 4 pixels inside the button's top-left corner.
        Button button = mc.screen.children().stream().filter(w -> w instanceof Button b && b.getMessage().getString().equals(label))
                .map(Button.class::cast).findFirst().orElseThrow();
        clickAt(button.getX() + 4, button.getY() + 4);
    }

    static int cornerPixel() {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) mc.screen;
        // Renders a fresh frame and samples 2 pixels inside the container panel's top-left corner,
        // where the themed background texture is drawn, so a change of theme shows up as a change
        // of this pixel.
        return mc.renderFrame(0).getPixel(screen.getGuiLeft() + 2, screen.getGuiTop() + 2);
    }

    @Test
    void middleClickSortsTheInventorySection() {
        Inventory inventory = player.getInventory();
        inventory.setItem(0, new ItemStack(Items.STONE));
        // Inventory slots 9 to 35 form the main section and 0 to 8 the hotbar; stone and dirt are
        // spread over the main section, with one stone alone in the hotbar.
        inventory.setItem(9, new ItemStack(Items.STONE, 5));
        inventory.setItem(12, new ItemStack(Items.DIRT, 10));
        inventory.setItem(20, new ItemStack(Items.DIRT, 60));
        press(GLFW.GLFW_KEY_E);
        assertInstanceOf(InventoryScreen.class, mc.screen);
        // In the inventory menu, menu slot 20 is inventory slot 20, so the middle click lands
        // inside the main section.
        hover(20);
        mc.mouseHandler.onPress(mc.getWindow().getWindow(), GLFW.GLFW_MOUSE_BUTTON_MIDDLE, GLFW.GLFW_PRESS, 0);
        mc.mouseHandler.onPress(mc.getWindow().getWindow(), GLFW.GLFW_MOUSE_BUTTON_MIDDLE, GLFW.GLFW_RELEASE, 0);
        // Dirt 10 + 60 = 70 merges into 64 and 6, stone 5 follows, and the freed slot 12 is empty.
        // The section is packed from slot 9 with dirt first.
        assertEquals(List.of("64 minecraft:dirt", "6 minecraft:dirt", "5 minecraft:stone", "0 minecraft:air"), inventory.items.subList(9, 13).stream().map(ItemStack::toString).toList());
        assertEquals(1, inventory.getItem(0).getCount()); // the hotbar is its own section
    }

    @Test
    void middleButtonAndScrollQuickMoveTheSlot() {
        player.getInventory().setItem(20, new ItemStack(Items.DIRT, 3));
        press(GLFW.GLFW_KEY_E);
        long window = mc.getWindow().getWindow();
        hover(20);
        // A downward scroll over the slot without the middle button held.
        mc.mouseHandler.onScroll(window, 0, -1); // the middle button not held: nothing moves
        assertTrue(player.getInventory().getItem(20).is(Items.DIRT));
        mc.mouseHandler.onMove(window, 0, 0); // held away from the slots, so that the press sorts nothing
        mc.renderFrame(0);
        mc.mouseHandler.onPress(window, GLFW.GLFW_MOUSE_BUTTON_MIDDLE, GLFW.GLFW_PRESS, 0);
        hover(20);
        mc.mouseHandler.onScroll(window, 0, -1);
        mc.mouseHandler.onPress(window, GLFW.GLFW_MOUSE_BUTTON_MIDDLE, GLFW.GLFW_RELEASE, 0);
        assertTrue(player.getInventory().getItem(0).is(Items.DIRT));
        assertTrue(player.getInventory().getItem(20).isEmpty());
    }

    @Test
    void foodValuesShowInTooltipsAndOnTheHud() {
        // Vanilla bread's food and saturation, 5 and 6.0, appear in the tooltip text.
        assertTrue(tooltip(new ItemStack(Items.BREAD), false).contains("5 food · 6.0 saturation"));
        hold("lunch_bag");
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.BREAD));
        // One tick after the lunch bag is held, the bread in the off hand is shown on the HUD with
        // plus signs.
        game.tick();
        assertTrue(texts(mc.renderFrame(0)).contains("+5 food · +6.0 saturation"));
    }

    @Test
    void optionsOpenTheEverydayControlsScreen() {
        mc.setScreen(new OptionsScreen(null, mc.options));
        clickButton("Everyday controls & appearance");
        assertInstanceOf(ControlsScreen.class, mc.screen);
        // Clicks into the search box so that the typed characters go to it.
        clickAt(30, 40); // the search box
        "bank".chars().forEach(c -> mc.keyboardHandler.charTyped(mc.getWindow().getWindow(), c, 0));
        List<String> lines = texts(mc.renderFrame(0)).stream().filter(t -> t.startsWith("key.")).toList();
        // After filtering by "bank", exactly one key binding line is left, with its key name and
        // its bound key V.
        assertEquals(List.of("key.everyday_works.bank · V"), lines);
        clickButton("Back");
        assertInstanceOf(OptionsScreen.class, mc.screen);
    }

    @Test
    void runeForgeThemeRedrawsInterfacesAndIsSavedAndTold() throws IOException {
        // A 16 x 16 all-red texture is registered at the Rune Forge crafting table background
        // path, so a red corner pixel shows the themed texture is in use.
        NativeImage image = new NativeImage(16, 16, true);
        for (int i = 0; i < 256; i++) image.setPixelRGBA(i % 16, i / 16, 0xFF0000FF); // red
        mc.getTextureManager().register(PelmeRix.id("textures/gui/theme/rune_forge/container/crafting_table.png"), new DynamicTexture(image));
        List<Boolean> told = new ArrayList<>();
        // The listener records every boolean the THEMES hooks are told when the theme changes.
        Hooks.ThemeProvider listener = told::add;
        Hooks.THEMES.add(listener);
        try {
            hold("basic_portable_crafting_table");
            use();
            // The first screen is themed, so Rune Forge is the active theme when the test starts.
            assertEquals(0xFFFF0000, cornerPixel());
            mc.setScreen(new ControlsScreen(null));
            // The button's label shows the current theme, and clicking it switches to vanilla; the
            // listener gets false and the config file is rewritten with theme=vanilla.
            clickButton("Theme: Rune Forge");
            assertEquals(List.of(false), told);
            assertEquals("theme=vanilla\n", Files.readString(FMLPaths.CONFIGDIR.get().resolve("everyday-works-interface.properties")));
            use();
            // Reopening the table after the switch no longer draws the red texture.
            assertFalse(cornerPixel() == 0xFFFF0000);
        } finally {
            // Switches the theme back to Rune Forge even if an assertion fails, and unhooks the
            // listener so that later tests start from the same state.
            mc.setScreen(new ControlsScreen(null));
            clickButton("Theme: Vanilla");
            Hooks.THEMES.remove(listener);
        }
    }

    @Test
    void creativeListsItsTabAndToolsAndUtilities() {
        List<Item> ours = BuiltInRegistries.ITEM.stream().filter(i -> BuiltInRegistries.ITEM.getKey(i).getNamespace().equals(PelmeRix.ID)).toList();
        List<Item> main = BuiltInRegistries.CREATIVE_MODE_TAB.get(PelmeRix.id("main")).getDisplayItems().stream().map(ItemStack::getItem).toList();
        // The main tab must list exactly the mod's items, in registry order, with nothing added or
        // missing.
        assertEquals(ours, main);
        List<Item> tools = BuiltInRegistries.CREATIVE_MODE_TAB.get(CreativeModeTabs.TOOLS_AND_UTILITIES).getDisplayItems().stream().map(ItemStack::getItem).toList();
        // The vanilla Tools and Utilities tab only has to contain every one of them, among its own
        // items.
        assertTrue(tools.containsAll(ours));
    }
}
