/*
 * Lists the machine's book shop offers filtered by a search box, sends the clicked offer to the
 * server, and draws a themed panel with the selected offer's payment progress. Opening the screen
 * runs init, which sizes the panel and builds the search box, whose text changes rebuild the
 * visible list through filter. Clicking, scrolling, background drawing and tooltips all read that
 * list through the shared scroll offset, using 14-pixel rows in a 13-row window from topPos+44 to
 * topPos+226.
 */
package dev.telsaria.client;

import dev.telsaria.BookSelect;
import dev.telsaria.BookShop;
import dev.telsaria.BookShopMenu;
import dev.telsaria.Theme;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

public final class BookShopScreen extends AbstractContainerScreen<BookShopMenu> {
    private EditBox search;
    private int scroll;
    private List<BookShop.Offer> visible = List.of();

    public BookShopScreen(BookShopMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        imageWidth = 580; imageHeight = 240; inventoryLabelY = 146;
    }

    @Override protected void init() {
        // Windows at least 596 wide get the full 580 panel; narrower ones get width-16 capped at
        // 398, e.g. width 420 gives 398 and width 300 gives 284. Only the full width shows the
        // storage area.
        imageWidth = width >= 596 ? 580 : Math.min(398, width - 16);
        menu.storageVisible = imageWidth == 580;
        // super.init derives leftPos and topPos from imageWidth, so the width must be set first
        // and the search box placed after.
        super.init();
        search = new EditBox(font, leftPos + 184, topPos + 20,
                Math.min(206, imageWidth - 192), 18,
                Component.literal("Search enchantments"));
        // Scroll resets to the top so a shorter filtered list is never scrolled past its end.
        search.setResponder(s -> { scroll = 0; filter(); });
        addRenderableWidget(search);
        filter();
    }

    private void filter() {
        // Matching is a case-insensitive substring test, so an empty query keeps every offer.
        String query = search.getValue().toLowerCase(Locale.ROOT);
        visible = menu.machine.bookShop.offers().stream()
                .filter(o -> o.label().toLowerCase(Locale.ROOT).contains(query)).toList();
    }

    @Override public boolean keyPressed(int key, int scan, int mods) {
        // While the box has focus every key except Escape goes to it, so typing cannot trigger the
        // container's own key actions, yet Escape still closes the screen.
        if (search.isFocused() && key != GLFW.GLFW_KEY_ESCAPE) return search.keyPressed(key, scan, mods);
        return super.keyPressed(key, scan, mods);
    }

    @Override public boolean mouseClicked(double x, double y, int button) {
        search.setFocused(search.isMouseOver(x, y));
        if (button == 0 && x >= leftPos + 184
                && x < leftPos + Math.min(390, imageWidth - 8)
                && y >= topPos + 44 && y < topPos + 226) {
            // Row index is scroll plus the 14-pixel row under the pointer, e.g. y at topPos+72
            // with scroll 3 gives 3 + 28/14 = 5.
            int n = scroll + ((int) y - topPos - 44) / 14;
            if (n < visible.size() && minecraft.gameMode != null) {
                BookShop.Offer offer = visible.get(n);
                // The packet carries the position in the full offer list, not the filtered one;
                // indexOf returns the first equal offer.
                int id = menu.machine.bookShop.offers().indexOf(offer);
                PacketDistributor.sendToServer(new BookSelect(menu.containerId, id));
                return true;
            }
        }
        return super.mouseClicked(x, y, button);
    }

    @Override public boolean mouseScrolled(double x, double y, double dx, double dy) {
        if (x >= leftPos + 180) {
            // Scroll is clamped to 0 through size-13, e.g. 20 offers allow offsets 0 to 7; a
            // downward wheel (dy < 0) advances one row.
            scroll = Math.max(0, Math.min(Math.max(0, visible.size() - 13),
                    scroll + (dy < 0 ? 1 : -1)));
            return true;
        }
        return super.mouseScrolled(x, y, dx, dy);
    }

    @Override protected void renderBg(GuiGraphics g, float partial, int mx, int my) {
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, Theme.frame());
        g.fill(leftPos + 2, topPos + 2, leftPos + imageWidth - 2, topPos + imageHeight - 2, Theme.panel());
        for (Slot slot : menu.slots) if (slot.isActive()) {
            int x = leftPos + slot.x, y = topPos + slot.y;
            g.fill(x - 1, y - 1, x + 17, y + 17, Theme.border());
            g.fill(x, y, x + 16, y + 16, Theme.slot());
        }
        if (menu.storageVisible)
            g.drawString(font, "Connected storage", leftPos + 408, topPos + 20, 0xff302638, false);
        g.drawString(font, "Book", leftPos + 8, topPos + 54, Theme.frame(), false);
        g.drawString(font, "Power", leftPos + 108, topPos + 132, Theme.frame(), false);
        BookShop.Offer chosen = menu.machine.bookShop.selected();
        if (chosen != null) {
            g.renderItem(new ItemStack(chosen.payment()), leftPos + 8, topPos + 25);
            // Shows the amount already paid against the offer's cost.
            g.drawString(font, menu.machine.bookShop.paid(chosen) + " / " + chosen.cost(),
                    leftPos + 28, topPos + 29, Theme.frame(), false);
            g.drawString(font, font.plainSubstrByWidth(chosen.label(), 160),
                    leftPos + 8, topPos + 81, Theme.frame(), false);
        }
        // At most 13 rows are drawn, filling the 182-pixel list area exactly.
        for (int n = 0; n < 13 && scroll + n < visible.size(); n++) {
            BookShop.Offer offer = visible.get(scroll + n);
            int y = topPos + 44 + n * 14;
            g.drawString(font, font.plainSubstrByWidth(offer.label(), Math.min(202, imageWidth - 196)),
                    leftPos + 184, y, Theme.frame(), false);
        }
    }

    @Override public void render(GuiGraphics g, int x, int y, float partial) {
        super.render(g, x, y, partial);
        // Uses the same hit area as mouseClicked; outside it the default slot tooltips are
        // rendered instead.
        if (x >= leftPos + 184 && x < leftPos + Math.min(390, imageWidth - 8)
                && y >= topPos + 44 && y < topPos + 226) {
            int n = scroll + (y - topPos - 44) / 14;
            if (n < visible.size()) {
                BookShop.Offer offer = visible.get(n);
                g.renderTooltip(font, Component.literal(
                        offer.cost() + " × " + new ItemStack(offer.payment()).getHoverName().getString()), x, y);
            }
        } else renderTooltip(g, x, y);
    }
}
