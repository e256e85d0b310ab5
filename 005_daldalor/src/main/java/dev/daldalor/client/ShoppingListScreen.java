/*
 * Lists the shopping entries from ClientPlanningState in pages, with row buttons to check, adjust
 * or remove entries and global buttons to pin the HUD, add bookmarks, clear and change page. init
 * builds the layout and widgets from the current state. Every action changes the state and then
 * calls rebuildWidgets, so init runs again with fresh labels, page counts and HUD inset. render
 * reads the same state each frame for icons, names and have/wanted/missing text, using the page
 * and row count init computed.
 */
package dev.daldalor.client;

/** Paginated shopping checklist with a global HUD pin. */
public final class ShoppingListScreen extends net.minecraft.client.gui.screens.Screen {

  /**
   * Null when opened from the world; otherwise the screen this one was layered over, which decides
   * how onClose leaves.
   */
  private final net.minecraft.client.gui.screens.Screen parent;
  /**
   * Zero-based page index, kept across rebuilds and clamped in init when the list shrinks.
   */
  private int page;
  private int left;
  private int top;
  private int w;
  private int rows;

  public ShoppingListScreen(net.minecraft.client.gui.screens.Screen parent) {
    super(net.minecraft.network.chat.Component.literal("Shopping List"));
    this.parent = parent;
  }

  @Override
  protected void init() {
    int inset = ShoppingHud.inset();
    // The panel sits right of the HUD inset and is centred in the remaining width. With width 480
    // and inset 72, w = min(460, 392) = 392 and left = 72 + (480 - 72 - 392) / 2 = 80.
    w = Math.min(460, width - inset - 16);
    left = inset + (width - inset - w) / 2;
    top = 8;
    // Rows are 27 px tall below a 132 px allowance for header and footer, with at least one row; a
    // height of 300 gives 168 / 27 = 6 rows.
    rows = Math.max(1, (height - 132) / 27);
    var state = ClientPlanningState.get();
    var pin = net.minecraft.client.gui.components.Checkbox.builder(net.minecraft.network.chat.Component.literal("Pin HUD"),
            font).pos(left + w - 110, top + 5).selected(state.pinned())
        .onValueChange((box, value) -> { state.pinned(value); rebuildWidgets(); }).build();
    pin.setTooltip(net.minecraft.client.gui.components.Tooltip.create(net.minecraft.network.chat.Component.literal(
        "Show unchecked items with inventory have/wanted counts at the top left, including in inventories.")));
    addRenderableWidget(pin);
    button("Add saved items", left + 8, top + 28, 126, () -> {
      for (var stack : state.bookmarks()) state.add(stack, 1);
      rebuildWidgets();
    }, "Add one of each saved bookmark to the shopping list.");
    button("Clear checked", left + 140, top + 28, 100, () -> {
      for (var entry : state.entries()) if (entry.checked()) state.remove(entry);
      rebuildWidgets();
    }, "Remove completed entries, keeping unchecked items and bookmarks.");

    var entries = state.entries();
    // Ceiling division with at least one page: 13 entries in 6-row pages give (13 + 5) / 6 = 3.
    // The page is then clamped so removing entries never leaves it past the last page.
    int pages = Math.max(1, (entries.size() + rows - 1) / rows);
    page = Math.min(page, pages - 1);
    for (int row = 0; row < rows; row++) {
      int index = page * rows + row;
      if (index >= entries.size()) break;
      var entry = entries.get(index);
      int y = top + 70 + row * 27;
      // Row buttons capture their entry, so each action applies to the entry shown when the
      // widgets were built.
      button(entry.checked() ? "Undo" : "Done", left + w - 145, y + 2, 42, () -> {
        state.check(entry); rebuildWidgets(); }, "Toggle this checklist entry; checked items are hidden from the HUD.");
      button("\u2212", left + w - 99, y + 2, 22, () -> {
        // Shift steps by 64 instead of 1; hasShiftDown is read when the button fires.
        state.adjust(entry, hasShiftDown() ? -64 : -1); rebuildWidgets(); }, "Reduce wanted quantity by 1; Shift: 64. Minimum 1.");
      button("+", left + w - 73, y + 2, 22, () -> {
        state.adjust(entry, hasShiftDown() ? 64 : 1); rebuildWidgets(); }, "Increase wanted quantity by 1; Shift: 64.");
      button("\u00d7", left + w - 47, y + 2, 22, () -> { state.remove(entry); rebuildWidgets(); },
          "Remove this shopping entry; bookmarks are unchanged.");
    }
    button("Back", left + 8, height - 32, 58, this::onClose, "Return to the previous screen");
    button("Clear all", left + 72, height - 32, 72, () -> { state.clearShopping(); rebuildWidgets(); },
        "Clear shopping quantities/checklist entries, keeping bookmarks.");
    // Arrows are disabled at either end, and the page change takes effect through the rebuild.
    button("<", left + w - 96, height - 32, 24, () -> { page = Math.max(0, page - 1); rebuildWidgets(); },
        "Previous shopping page").active = page > 0;
    button(">", left + w - 32, height - 32, 24, () -> { page = Math.min(pages - 1, page + 1); rebuildWidgets(); },
        "Next shopping page").active = page + 1 < pages;
  }

  private net.minecraft.client.gui.components.Button button(
      String label, int x, int y, int buttonWidth, Runnable action, String help) {
    // Every button is 20 px tall and gets a tooltip. It is returned after being added so callers
    // can set active.
    var button = net.minecraft.client.gui.components.Button.builder(
        net.minecraft.network.chat.Component.literal(label), value -> action.run())
        .bounds(x, y, buttonWidth, 20).build();
    button.setTooltip(net.minecraft.client.gui.components.Tooltip.create(
        net.minecraft.network.chat.Component.literal(help)));
    return addRenderableWidget(button);
  }

  @Override
  public void render(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    renderBackground(graphics, mouseX, mouseY, partialTick);
    graphics.fill(left - 1, top - 1, left + w + 1, height - 7, 0xFF554261);
    graphics.fill(left, top, left + w, height - 8, 0xFFEEE7F5);
    graphics.drawString(font, title, left + 8, top + 10, 0xFF292231, false);
    graphics.drawString(font, "Have / wanted \u00b7 missing \u00b7 Shift \u00b164", left + 8, top + 54, 0xFF292231, false);
    // Widgets are drawn before the row text so that row tooltips appear over the buttons.
    for (var widget : renderables) widget.render(graphics, mouseX, mouseY, partialTick);

    var entries = ClientPlanningState.get().entries();
    for (int row = 0; row < rows; row++) {
      int index = page * rows + row;
      if (index >= entries.size()) break;
      var entry = entries.get(index);
      int y = top + 70 + row * 27;
      long owned = ClientPlanningState.owned(entry.item());
      // Missing never goes negative: wanted 64 with 70 owned gives 0 and green detail text.
      long missing = Math.max(0L, entry.wanted() - owned);
      graphics.renderItem(entry.item(), left + 8, y + 3);
      graphics.drawString(font, font.plainSubstrByWidth(entry.item().getHoverName().getString(), Math.max(20, w - 182)),
          left + 28, y + 2, entry.checked() ? 0xFF73697B : 0xFF292231, false);
      String detail = owned + "/" + entry.wanted() + " \u00b7 need " + missing;
      graphics.drawString(font, font.plainSubstrByWidth(detail, Math.max(20, w - 182)), left + 28, y + 13,
          missing == 0 ? 0xFF246526 : 0xFF5A415F, false);
      // The tooltip area stops short of the button column, which starts at left + w - 145.
      if (mouseX >= left + 7 && mouseX < left + w - 150 && mouseY >= y && mouseY < y + 25) {
        graphics.renderComponentTooltip(font, java.util.List.of(entry.item().getHoverName(),
            net.minecraft.network.chat.Component.literal("Have: " + owned),
            net.minecraft.network.chat.Component.literal("Wanted: " + entry.wanted()),
            net.minecraft.network.chat.Component.literal("Missing: " + missing)), mouseX, mouseY);
      }
    }
    if (entries.isEmpty()) {
      graphics.drawString(font, "Add outputs or ingredients from Recipe Tree.", left + 8, top + 82, 0xFF292231, false);
    }
    // Recomputes the page count the same way as init, drawn between the arrow buttons.
    String status = (page + 1) + "/" + Math.max(1, (entries.size() + rows - 1) / rows);
    graphics.drawString(font, status, left + w - 56 - font.width(status) / 2, height - 26, 0xFF292231, false);
  }

  @Override public void onClose() {
    // With a parent, the screen was pushed as a layer, so it is popped. A DaldaLorScreen parent is
    // resized to the current window so its layout is recomputed. Without a parent, closing returns
    // to the game.
    if (parent != null) {
      net.neoforged.neoforge.client.ClientHooks.popGuiLayer(minecraft);
      if (parent instanceof DaldaLorScreen) parent.resize(minecraft,
          minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
    } else minecraft.setScreen(null);
  }
  /**
   * Keeps the game running while the list is open.
   */
  @Override public boolean isPauseScreen() { return false; }
}
