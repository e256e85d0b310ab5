/*
 * Checks what the mod sets up at start and the switches that shape its browser. It covers
 * registered payloads, creative tabs, the optional suite mods it asks about and the lines it logs.
 * It then checks catalogue metadata providers, the BROWSER_MODE setting with RecipeViewerPolicy,
 * and the JSON that ConditionalRecipes builds. MOD is looked up once through ModList and shared by
 * several tests.
 */
package dev.daldalor.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;

import dev.daldalor.DaldaLor;
import dev.daldalor.DaldaLorConfig;
import dev.daldalor.browser.CatalogProviders;
import dev.daldalor.cheat.CheatedTree;
import dev.daldalor.integration.ConditionalRecipes;
import dev.daldalor.integration.RecipeViewerPolicy;
import dev.daldalor.integration.SuiteMod;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** What the start registers and finds, catalogue providers, the browser mode, conditional recipe JSON. */
class StartTest extends TreeTest {
    /**
     * orElseThrow fails at class setup if no container is loaded under the mod's id.
     */
    static final ModContainer MOD = ModList.get().getModContainerById(DaldaLor.MOD_ID).orElseThrow();

    @Test
    void startRegistersTheTreeItsTabsPayloadsAndFindsTheSuite() throws IOException {
        assertEquals("Recipe Tree", MOD.getModInfo().getDisplayName());
        // Only payload ids in the mod's own namespace are counted, so payloads from other mods do
        // not change the 8.
        assertEquals(8, NetworkRegistry.getRegisteredPayloadIds().stream().filter(id -> id.getNamespace().equals(DaldaLor.MOD_ID)).count());
        CreativeModeTab main = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath(DaldaLor.MOD_ID, "main"));
        assertEquals("Recipe Tree", main.getDisplayName().getString());
        assertEquals(List.of(CheatedTree.ITEM.get()), main.getDisplayItems().stream().map(ItemStack::getItem).toList());
        // The tree appears alone in the mod's own tab and also in the vanilla tools tab.
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.get(CreativeModeTabs.TOOLS_AND_UTILITIES).getDisplayItems().stream()
                .anyMatch(s -> s.is(CheatedTree.ITEM.get())));
        Set<String> suite = Set.of("worker_golems", "cybernetics", "pocket_planets", "equipment_works");
        // The keys of presentModChecks are the mod ids the start asked about, exactly these four.
        assertEquals(suite, MOD.presentModChecks().keySet(), "asked by the start");
        List<String> log = Files.readAllLines(FMLPaths.GAMEDIR.get().resolve("logs/latest.log"));
        // Matching from ") " onward makes the check independent of whatever prefix the log line
        // starts with.
        String present = log.stream().filter(line -> line.contains(") Recipe Tree optional suite integrations present: ")).findFirst().orElseThrow();
        assertTrue(suite.stream().allMatch(present::contains), present);
        assertTrue(log.stream().anyMatch(line -> line.endsWith(") Recipe Tree browser enabled: true; other viewers: []")), "the start's lines");
    }

    @Test
    void catalogueProvidersAddSearchFieldsAndHideItems() {
        // The provider gives diamond its metadata and gives echo shard an empty entry whose false
        // last field hides it. Every other item gets null.
        CatalogProviders.register(stack -> stack.is(Items.DIAMOND) ? new CatalogProviders.Metadata("gems:shiny", "gemstone", "teal", "treasure", true)
                : stack.is(Items.ECHO_SHARD) ? new CatalogProviders.Metadata("", "", "", "", false) : null);
        press(InputConstants.KEY_R);
        // Each search form, tag, type, colour and category, must match diamond alone.
        for (String query : List.of("#gems:shiny", "type:gemstone", "colour:teal", "category:treasure"))  {
            BrowserTest.search(query);
            assertEquals(Set.of(Items.DIAMOND), BrowserTest.shown(), query);
        }
        BrowserTest.search("echo");
        assertEquals(Set.of(), BrowserTest.shown());
    }

    @Test
    void browserModeSwitchesTheBrowserAndItsHooksButNotTheRest() {
        with(DaldaLorConfig.BROWSER_MODE, RecipeViewerPolicy.Mode.OFF, () -> {
            press(InputConstants.KEY_R);
            assertNull(mc.screen);
            InventoryScreen inventory = InventoryTest.inventory(new ItemStack(Items.OAK_PLANKS));
            // A click here goes to the game's recipe book button, which must stay working while
            // the browser is off.
            mouse(0, inventory.getGuiLeft() + 106, inventory.height / 2 - 20);
            assertTrue(inventory.getRecipeBookComponent().isVisible(), "the game's recipe book button stays");
            int[] planks = at(Items.OAK_PLANKS);
            InputConstants.setKeyDown(InputConstants.KEY_R, true);
            assertFalse(texts().contains("R + click: open recipes"));
            mouse(0, planks[0], planks[1]);
            assertSame(inventory, mc.screen);
            InputConstants.setKeyDown(InputConstants.KEY_R, false);
            press(InputConstants.KEY_ESCAPE);
            bind(DaldaLorClient.GUIDES, GLFW.GLFW_KEY_L);
            press(GLFW.GLFW_KEY_L);
            assertInstanceOf(KnowledgeScreen.class, mc.screen);
            press(InputConstants.KEY_ESCAPE);
            assertTrue(CheatTest.open().isCheated());
        });
        press(InputConstants.KEY_ESCAPE);
        press(InputConstants.KEY_R);
        assertInstanceOf(DaldaLorScreen.class, mc.screen);
        // Switching to OFF while the browser is open closes it on the next tick.
        with(DaldaLorConfig.BROWSER_MODE, RecipeViewerPolicy.Mode.OFF, () -> {
            game.tick();
            assertNull(mc.screen, "an open browser closes");
        });
        // AUTO turns the browser off when the predicate reports emi present. ALWAYS_ON keeps it on
        // regardless.
        assertFalse(RecipeViewerPolicy.decide(RecipeViewerPolicy.Mode.AUTO, "emi"::equals).browserEnabled());
        assertTrue(RecipeViewerPolicy.decide(RecipeViewerPolicy.Mode.ALWAYS_ON, "emi"::equals).browserEnabled());
        // The mod supplies a config screen factory that builds NeoForge's ConfigurationScreen.
        assertInstanceOf(ConfigurationScreen.class, MOD.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(MOD, null));
    }

    @Test
    void conditionalRecipesCarryNeoForgeConditions() {
        JsonObject recipe = JsonParser.parseString("{\"type\":\"minecraft:crafting_shapeless\"}").getAsJsonObject();
        // Each when call appends one entry to neoforge:conditions. integrated becomes an and of
        // mod_loaded and item_exists, and the other entry wraps mod_loaded in a not.
        JsonObject conditioned = ConditionalRecipes.when(ConditionalRecipes.when(recipe,
                ConditionalRecipes.integrated(SuiteMod.CYBERNETICS, "cybernetics:core")), ConditionalRecipes.not(ConditionalRecipes.modLoaded(SuiteMod.WILD_WORKS)));
        assertEquals("{\"type\":\"minecraft:crafting_shapeless\",\"neoforge:conditions\":[{\"type\":\"neoforge:and\",\"values\":["
                + "{\"type\":\"neoforge:mod_loaded\",\"modid\":\"cybernetics\"},{\"type\":\"neoforge:item_exists\",\"item\":\"cybernetics:core\"}]},"
                + "{\"type\":\"neoforge:not\",\"value\":{\"type\":\"neoforge:mod_loaded\",\"modid\":\"wild_works\"}}]}", conditioned.toString());
        // when returns a new object, so the input recipe gains no conditions key.
        assertFalse(recipe.has("neoforge:conditions"));
    }
}
