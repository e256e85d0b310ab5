/*
 * Draws a compact pinned panel of shopping entries at the top left. It draws once per frame
 * in-world through the GUI render event, and on top of the active screen through the screen render
 * event. Both paths call draw, which reads the shared ClientPlanningState and shows up to seven
 * unchecked entries with owned/wanted counts; the hover tooltip appears on screens only. inset
 * reports the panel's reserved width for screen layouts, and the logout handler resets client-side
 * planning, station and knowledge state.
 */
package dev.daldalor.client;

import dev.daldalor.planning.CompactCount;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

/** Tiny owned-vs-wanted pin shown in-game and on screens, including inventories. */
@EventBusSubscriber(modid = "recipe_tree", value = Dist.CLIENT)
public final class ShoppingHud {

  private ShoppingHud() {
  }

  /** Horizontal space taken by the pinned HUD panel, or 0 when it is not shown. */
  public static int inset() {
    Minecraft minecraft = Minecraft.getInstance();
    if (minecraft.level == null || minecraft.player == null || ClientPlanningState.contextPath(minecraft) == null) return 0;
    var state = ClientPlanningState.get();
    // Returns a fixed 72 under the same pinned and unchecked conditions that draw uses to show
    // anything.
    return state.pinned() && state.entries().stream().anyMatch(entry -> !entry.checked()) ? 72 : 0;
  }

  @SubscribeEvent
  public static void world(final RenderGuiEvent.Post event) {
    // A Screen.Render event always supplies the real pointer. For the in-game
    // layer, pass a negative sentinel that cannot hit the HUD footprint.
    if (Minecraft.getInstance().screen == null) draw(event.getGuiGraphics(), -1, -1);
  }

  @SubscribeEvent
  public static void screen(final ScreenEvent.Render.Post event) {
    // Only the active screen owns this HUD; offscreen backgrounds do not.
    if (event.getScreen() != Minecraft.getInstance().screen) return;
    draw(event.getGuiGraphics(), event.getMouseX(), event.getMouseY());
  }

  @SubscribeEvent
  public static void logout(final ClientPlayerNetworkEvent.LoggingOut event) {
    // Clears per-connection client state so nothing carries over to the next server or world.
    ClientPlanningState.disconnect();
    ClientStations.reset();
    KnowledgeScreen.reset();
  }

  static void draw(GuiGraphics graphics, int mouseX, int mouseY) {
    Minecraft minecraft = Minecraft.getInstance();
    if (minecraft.level == null || minecraft.player == null || minecraft.options.hideGui
        || ClientPlanningState.contextPath(minecraft) == null) return;
    var state = ClientPlanningState.get();
    if (!state.pinned()) return;
    // At most seven unchecked entries are shown, in list order.
    var shown = state.entries().stream().filter(entry -> !entry.checked()).limit(7).toList();
    if (shown.isEmpty()) return;
    var counts = shown.stream().map(entry -> compact(ClientPlanningState.owned(entry.item())) + "/" + compact(entry.wanted())).toList();
    // Width fits the widest count string, at least 16 px for the item icon, plus 6 px of padding.
    // Each row is 28 px, so three entries give a height of 6 + 84 = 90.
    int width = Math.max(16, counts.stream().mapToInt(minecraft.font::width).max().orElse(16)) + 6;
    int height = 6 + shown.size() * 28;

    graphics.pose().pushPose();
    // Raises the z offset so the panel and its items render above screen content drawn earlier.
    graphics.pose().translate(0.0F, 0.0F, 100.0F);
    graphics.fill(4, 4, 4 + width, height, 0xC0181520);
    for (int index = 0; index < shown.size(); index++) {
      var entry = shown.get(index);
      int y = 6 + index * 28;
      graphics.renderItem(entry.item(), 4 + (width - 16) / 2, y);
      // Count text turns green once owned reaches wanted, for example 64/64.
      graphics.drawString(minecraft.font, counts.get(index), 4 + (width - minecraft.font.width(counts.get(index))) / 2,
          y + 17, ClientPlanningState.owned(entry.item()) >= entry.wanted() ? 0xFF91E591 : 0xFFFFFFFF, false);
    }
    graphics.pose().popPose();
    // Tooltips only appear on screens, since the in-world call passes -1. Rows start at y 6 and
    // are 28 px tall, so mouseY 40 maps to (40 - 6) / 28 = 1, the second entry.
    if (minecraft.screen != null && mouseX >= 4 && mouseX < 4 + width && mouseY >= 6 && mouseY < height) {
      graphics.renderTooltip(minecraft.font, shown.get((mouseY - 6) / 28).item(), mouseX, mouseY);
    }
  }

  static String compact(long value) {
    return CompactCount.format(value);
  }

}
