/*
 * Wires up the mod's client side. During setup it registers the config screen, installs client
 * handlers into the payload classes' static receiver fields and the CheatedTree.open hook, and
 * logs whether the browser is enabled. Three key mappings are registered on the mod bus. The
 * nested Input class listens on the game bus and opens screens in two ways: as layers over an open
 * screen (by key or key-plus-click), or straight from the world through queued presses drained
 * each client tick. The browser's enabled state is recomputed on every call, so disabling it
 * closes an open non-cheated browser on the next tick.
 */
package dev.daldalor.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.daldalor.DaldaLor;
import dev.daldalor.DaldaLorConfig;
import dev.daldalor.cheat.CheatedTree;
import dev.daldalor.crafting.StationPayloads;
import dev.daldalor.integration.RecipeViewerPolicy;
import dev.daldalor.knowledge.KnowledgePayloads;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * Client-side lifecycle: config screen, payload receivers, the cheat-override
 * hook and the key bindings.
 */
@EventBusSubscriber(modid = "recipe_tree", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class DaldaLorClient {

  /** Whether the recipe browser is enabled given the currently loaded mods. */
  public static boolean browserEnabled() {
    // Recomputed on each call from the config and the current loaded-mod check rather than cached.
    return DaldaLorConfig.decision(ModList.get()::isLoaded).browserEnabled();
  }

  @SubscribeEvent
  public static void setup(final FMLClientSetupEvent event) {
    ModContainer container =
        ModList.get().getModContainerById("recipe_tree").orElseThrow();
    // Lets the mod list offer the standard NeoForge configuration screen for this mod.
    container.registerExtensionPoint(IConfigScreenFactory.class,
        (IConfigScreenFactory) ConfigurationScreen::new);

    // Installs client-side handlers into the payload classes' static receiver fields.
    StationPayloads.receiver = ClientStations::receive;
    KnowledgePayloads.receiver = KnowledgeScreen::receive;
    // Opens the browser with no parent and true as the second argument, but only when a player
    // exists and no other screen is shown. Otherwise the request is dropped.
    CheatedTree.open = tree -> {
      Minecraft minecraft = Minecraft.getInstance();
      if (minecraft.player != null && minecraft.screen == null) {
        minecraft.setScreen(new DaldaLorScreen(null, true));
      }
    };

    // Evaluated once here for the log line; later checks call browserEnabled again.
    RecipeViewerPolicy.Decision decision = DaldaLorConfig.decision(ModList.get()::isLoaded);
    DaldaLor.LOGGER.info("Recipe Tree browser enabled: {}; other viewers: {}", decision.browserEnabled(), decision.detectedViewers());
  }

  @SubscribeEvent
  public static void keys(final RegisterKeyMappingsEvent event) {
    event.register(OPEN);
    event.register(SHOPPING);
    event.register(GUIDES);
  }

  /**
   * OPEN defaults to R. GUIDES and SHOPPING start unbound, so the isUnbound checks keep their
   * handlers inactive until a player assigns a key.
   */
  static final KeyMapping OPEN = new KeyMapping("key.recipe_tree.open",
      InputConstants.Type.KEYSYM, InputConstants.KEY_R, "key.categories.recipe_tree");
  static final KeyMapping GUIDES = new KeyMapping("key.recipe_tree.guides",
      InputConstants.UNKNOWN.getValue(), "key.categories.recipe_tree");
  static final KeyMapping SHOPPING = new KeyMapping("key.recipe_tree.shopping",
      InputConstants.UNKNOWN.getValue(), "key.categories.recipe_tree");

  /** Key and mouse handlers that open the mod's screens. */
  @EventBusSubscriber(modid = "recipe_tree", value = Dist.CLIENT)
  public static final class Input {

    @SubscribeEvent
    public static void inventoryKey(final ScreenEvent.KeyPressed.Pre event) {
      // GUIDES is tested before SHOPPING, and both before OPEN. The first match returns, so if two
      // mappings share a key only the earliest one acts.
      if (!GUIDES.isUnbound() && GUIDES.matches(event.getKeyCode(), event.getScanCode())
          && Minecraft.getInstance().level != null) {
        // Do not hijack keys a player is typing into a focused text field.
        if (event.getScreen().getFocused() instanceof EditBox box && box.isFocused()) return;
        // Opens the screen as a layer that keeps the current screen as its parent. Cancelling
        // stops the screen underneath from also handling the key.
        net.neoforged.neoforge.client.ClientHooks.pushGuiLayer(Minecraft.getInstance(), new KnowledgeScreen(event.getScreen(), ""));
        event.setCanceled(true);
        return;
      }
      if (!SHOPPING.isUnbound() && SHOPPING.matches(event.getKeyCode(), event.getScanCode())
          && Minecraft.getInstance().level != null) {
        if (event.getScreen().getFocused() instanceof EditBox box && box.isFocused()) return;
        net.neoforged.neoforge.client.ClientHooks.pushGuiLayer(Minecraft.getInstance(), new ShoppingListScreen(event.getScreen()));
        event.setCanceled(true);
        return;
      }
      // From here on only the OPEN key matters, and only inside container screens while the
      // browser is enabled.
      if (!browserEnabled()) return;
      if (!OPEN.matches(event.getKeyCode(), event.getScanCode())) return;
      if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;

      // Let a focused search EditBox receive the raw key.
      if (screen.getFocused() instanceof EditBox box && box.isFocused()) return;
      // Creative: a visible item-search field must keep receiving typed keys.
      if (screen instanceof net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen
          && screen.children().stream().anyMatch(w -> w instanceof EditBox box && box.isVisible())) return;

      // The key alone opens nothing. It is cancelled over a filled slot so that holding it for the
      // click chord in inventoryClick does not also reach the container screen.
      Slot hovered = screen.getSlotUnderMouse();
      if (hovered == null || !hovered.hasItem()) return;

      // Swallow the key while an item is hovered so the inventory does not react to it.
      event.setCanceled(true);
    }

    @SubscribeEvent
    public static void inventoryClick(final ScreenEvent.MouseButtonPressed.Pre event) {
      if (!browserEnabled()) return;
      // Only left and right clicks open the tree.
      if (event.getButton() > 1) return;
      if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
      Minecraft minecraft = Minecraft.getInstance();
      // The chord needs the OPEN key to be physically held at click time. If OPEN is bound to a
      // mouse button, the KEYSYM check fails and clicks never open the tree.
      boolean chord = OPEN.getKey().getType() == InputConstants.Type.KEYSYM
          && InputConstants.isKeyDown(minecraft.getWindow().getWindow(), OPEN.getKey().getValue());
      if (!chord) return;
      // Same creative search-field guard as the key handler, so clicks in the creative search tab
      // are left alone.
      if (screen instanceof net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen
          && screen.children().stream().anyMatch(w -> w instanceof EditBox box && box.isVisible())) return;
      Slot slot = screen.getSlotUnderMouse();
      if (slot == null || !slot.hasItem()) return;
      DaldaLorScreen tree = new DaldaLorScreen(screen);
      net.neoforged.neoforge.client.ClientHooks.pushGuiLayer(minecraft, tree);
      // The layer is pushed before select is called. A right click or held Shift passes true, so
      // holding R and right-clicking a stack opens the tree over the inventory with that flag set.
      tree.select(slot.getItem(), event.getButton() == 1 || Screen.hasShiftDown());
      event.setCanceled(true);
    }

    /**
     * Drains queued key presses to open screens in-world, and closes a
     * non-cheated browser once the browser is disabled.
     */
    @SubscribeEvent
    public static void tick(final ClientTickEvent.Post event) {
      Minecraft minecraft = Minecraft.getInstance();
      // Each loop drains every queued press even when it cannot act, so presses made while a
      // screen was open do not fire later.
      while (GUIDES.consumeClick()) {
        if (minecraft.level != null && minecraft.screen == null) {
          minecraft.setScreen(new KnowledgeScreen(null, ""));
        }
      }

      while (SHOPPING.consumeClick()) {
        if (minecraft.level != null && minecraft.screen == null) minecraft.setScreen(new ShoppingListScreen(null));
      }
      boolean browser = browserEnabled();
      while (OPEN.consumeClick()) {
        // Using continue rather than break keeps draining the queue while the browser is off or no
        // world is loaded.
        if (!browser || minecraft.level == null) continue;
        if (minecraft.screen == null) {
          // World-level open: no parent screen.
          minecraft.setScreen(new DaldaLorScreen());
        }
      }
      // Closes the browser only when it has become disabled and the open screen is not cheated;
      // cheated browsers stay open.
      if (browser || !(minecraft.screen instanceof DaldaLorScreen screen) || screen.isCheated()) return;
      screen.onClose();
    }
  }
}
