/*
 * Draws a crafting-queue monitor whose buttons send numeric ids to the server through the menu's
 * container id, while the background shows the menu's synced data array. In that array, index 0
 * holds the queue length, index 1 the running flag, and each queued entry takes five values
 * starting at index 2. The screen only displays that state and sends button ids.
 */
package dev.telsaria.client;

import dev.telsaria.MonitorMenu;
import dev.telsaria.Theme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public final class MonitorScreen extends AbstractContainerScreen<MonitorMenu> {
    /**
     * A label Y of -100 puts the inventory label 100 pixels above the panel's top edge, so it is
     * drawn outside the panel.
     */
    public MonitorScreen(MonitorMenu menu, Inventory inv, Component title) { super(menu, inv, title); imageWidth = 260; imageHeight = 236; inventoryLabelY = -100; }
    @Override protected void init() {
        super.init();
        // Eighteen pattern buttons in two rows of nine on an 18-pixel grid: buttons 1–9 are on the
        // row at y 74 and buttons 10–18 on the row at y 92.
        for (int i=0; i<18; i++) {
            // The lambda cannot use the changing loop variable, so it takes this per-iteration
            // copy.
            int n = i;
            // A plain click sends ids 0–17 and Shift adds 40; for example, Shift on button 3 (i =
            // 2) sends 42.
            addRenderableWidget(Button.builder(Component.literal(""+(i+1)), b -> send((hasShiftDown()?40:0)+n))
                    .tooltip(Tooltip.create(Component.literal("Request this pattern's output; Shift requests a stack")))
                    .bounds(leftPos+8+(i%9)*18, topPos+74+(i/9)*18, 17, 17).build());
        }
        // Ids 90 and 91 are kept outside both pattern ranges (0–17 and 40–57).
        addRenderableWidget(Button.builder(Component.literal("Cancel first"), b -> send(90)).bounds(leftPos+8, topPos+210, 116, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Start / Stop"), b -> send(91)).bounds(leftPos+132, topPos+210, 116, 20).build());
    }
    /**
     * Does nothing when gameMode is null, so a click with no game mode is dropped.
     */
    private void send(int id) { if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id); }
    @Override protected void renderBg(GuiGraphics g, float p, int x, int y) { g.fill(leftPos,topPos,leftPos+imageWidth,topPos+imageHeight,Theme.frame());
        g.fill(leftPos+2,topPos+2,leftPos+imageWidth-2,topPos+imageHeight-2,Theme.panel());
        for (Slot slot : menu.slots) { int sx=leftPos+slot.x, sy=topPos+slot.y; g.fill(sx-1,sy-1,sx+17,sy+17,Theme.border()); g.fill(sx,sy,sx+16,sy+16,Theme.slot()); }
        g.drawString(font, "Queue: "+menu.data.get(0)+" / 8  "+(menu.data.get(1)==1?"Running":"Stopped"), leftPos+8, topPos+20, 0xFF25212D, false);
        // Entry i reads five ints from 2 + i*5; entry 2 (i = 1) uses indices 7–11. The cancelling
        // flag at at+3 wins over the processing flag at at+2, and at+4 is shown in brackets.
        for (int i=0;i<menu.data.get(0);i++) { int at=2+i*5; String text=(i+1)+". "+menu.data.get(at)+" / "+menu.data.get(at+1)+"  "+(menu.data.get(at+3)==1?"Cancelling":(menu.data.get(at+2)==1?"Processing":"Queued / crafting"))+"  ["+menu.data.get(at+4)+"]"; g.drawString(font,text,leftPos+8,topPos+120+i*10,0xFF25212D,false); }
    }
    /**
     * The tooltip is drawn after super.render so it appears on top of the widgets.
     */
    @Override public void render(GuiGraphics g, int x, int y, float p){ super.render(g,x,y,p); renderTooltip(g,x,y); }
}
