/*
 * Checks the guide and source data the server sends to the client. The local texts() ticks and
 * then renders a frame, so the strings read back match the latest data. Tests walk the guide
 * screen and the Sources view by pressing labelled widgets. The last test registers a provider
 * with KnowledgeRepository to check the article limit, ordering and reload.
 */
package dev.daldalor.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import com.mojang.blaze3d.platform.InputConstants;

import dev.daldalor.knowledge.KnowledgeData;
import dev.daldalor.knowledge.KnowledgeRepository;

import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Guides and sources sent by the server, from data packs and providers. */
class KnowledgeTest extends TreeTest {
    /**
     * Ticking before rendering means the strings read from this frame include anything the last
     * tick delivered.
     */
    static List<String> texts() {
        game.tick();
        return texts(mc.renderFrame(0));
    }

    @Test
    void guidesKeyOpensChaptersArticlesSearchAndPages() {
        bind(DaldaLorClient.GUIDES, GLFW.GLFW_KEY_L);
        game.tick(20);
        press(GLFW.GLFW_KEY_L);
        assertInstanceOf(KnowledgeScreen.class, mc.screen);
        // The texts()::toString supplier builds the message from the visible strings only when the
        // assertion fails.
        assertTrue(texts().containsAll(List.of("Chapter: Basics", "Getting started", "1 / 2")), texts()::toString);
        press(">");
        assertTrue(texts().contains("2 / 2"));
        press("Next article");
        assertTrue(texts().containsAll(List.of("Tools", "Craft a pickaxe.")));
        press("Next chapter");
        assertTrue(texts().containsAll(List.of("Chapter: Mining", "Ores")));
        press("Search articles");
        // Tools is found under Basics even though its title lacks the search word.
        type("pickaxe");
        assertTrue(texts().containsAll(List.of("Chapter: Basics", "Tools")));
        press(InputConstants.KEY_ESCAPE);
        assertNull(mc.screen);
    }

    @Test
    void sourcesButtonListsAnItemsSourcesOrTheFallback() {
        game.tick(20);
        press(InputConstants.KEY_R);
        type("oak log");
        click(Items.OAK_LOG, 0);
        press("Sources");
        assertTrue(texts().containsAll(List.of("Sources for minecraft:oak_log", "World: Dropped by oak trees.")), texts()::toString);
        press("Back");
        press("Guides");
        assertTrue(texts().contains("Getting started"));
        press("Back");
        press("Browse items");
        BrowserTest.search("dirt");
        click(Items.DIRT, 0);
        press("Sources");
        // Dirt has no supplied source, so the fallback sentence is shown. Only its start is
        // matched.
        assertTrue(texts().stream().anyMatch(t -> t.startsWith("No non-recipe source has been supplied")));
    }

    @Test
    void providersJoinWithinTheCapsAndReloadRereadsThem() {
        List<String> text = new ArrayList<>(List.of("first"));
        // The provider returns 300 articles, and each body reads text.getFirst() whenever the
        // provider runs. Changing the list later therefore shows whether the data was recomputed.
        KnowledgeRepository.register(server -> new KnowledgeData.Book(IntStream.range(0, 300).mapToObj(i ->
                new KnowledgeData.Article("p:" + i, "Provided " + i, "Provided", text.getFirst(), "minecraft:book")).toList(), List.of()));
        KnowledgeData.Book book = KnowledgeData.parse(KnowledgeRepository.data(game.server()));
        // Of the data-pack articles plus the 300 provided ones, 256 are kept, with the data-pack
        // articles placed first.
        assertEquals(256, book.articles().size());
        assertEquals("Getting started", book.articles().getFirst().title(), "data packs first");
        text.set(0, "second");
        // Until reloadResources runs, the data still holds the old body. The reload runs the
        // provider again and picks up the new text.
        assertTrue(KnowledgeRepository.data(game.server()).contains("first"), "kept until reloaded");
        game.server().reloadResources(List.of());
        assertTrue(KnowledgeRepository.data(game.server()).contains("second"));
    }
}
