/*
 * Sizes the mirror menu's screen from the menu's row count and paints a flat themed frame, an
 * inner panel and a box behind each slot before the contents are drawn. Tooltips are added after
 * the fitted rendering pass.
 */
package dev.telsaria.client;

import dev.telsaria.MirrorMenu;
import dev.telsaria.Theme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** Static layout sized from the menu's row count. */
public final class MirrorScreen extends FittedContainerScreen<MirrorMenu> {
    public MirrorScreen(MirrorMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Each row adds 18 pixels to a fixed 116, so with 3 rows the height is 170 and the
        // inventory label sits at y 77.
        imageWidth = 340; imageHeight = menu.rows * 18 + 116;
        inventoryLabelX = 89; inventoryLabelY = menu.rows * 18 + 23;
    }

    @Override protected void renderBg(GuiGraphics g, float partial, int mx, int my) {
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, Theme.frame());
        // The panel is inset by 2 pixels, which leaves the frame colour showing as the border.
        g.fill(leftPos + 2, topPos + 2, leftPos + imageWidth - 2, topPos + imageHeight - 2, Theme.panel());
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x, y = topPos + slot.y;
            // An 18-pixel border square sits one pixel outside the 16-pixel slot fill drawn next.
            g.fill(x - 1, y - 1, x + 17, y + 17, Theme.border());
            g.fill(x, y, x + 16, y + 16, Theme.slot());
        }
    }

    @Override protected void renderFitted(GuiGraphics g, int mx, int my, float pt) {
        super.renderFitted(g, mx, my, pt);
        // Runs after the superclass pass so that tooltips are drawn over the rendered contents.
        renderTooltip(g, mx, my);
    }
}
