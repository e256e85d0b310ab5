/*
 * Edits a crafting pattern: it shows two 3×3 grids of ghost stacks (inputs on the left, outputs on
 * the right) and sends every edit to the server as a numbered button id. cell() turns a mouse
 * position into a grid index, and mouseClicked and mouseScrolled encode that index into ids.
 * containerTick relabels the mode and face buttons each tick from menu.pattern(), and renderBg
 * draws both grids from the same pattern.
 */
package dev.telsaria.client;

import dev.telsaria.Theme;
import dev.telsaria.crafting.Pattern;
import dev.telsaria.crafting.PatternMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class PatternScreen extends AbstractContainerScreen<PatternMenu> {
    /**
     * These buttons are kept as fields so containerTick can change their labels and enabled state
     * after init.
     */
    private Button mode, inputFace, outputFace;

    public PatternScreen(PatternMenu menu, Inventory inv, Component title) {
        super(menu, inv, title); imageHeight=224; inventoryLabelY=130;
    }

    @Override protected void init() {
        super.init();
        // The starting labels are placeholders that containerTick replaces. The ids are 0 for
        // mode, 2 for input face and 1 for output face.
        mode = addRenderableWidget(Button.builder(Component.literal("Crafting"), b->send(0))
                .bounds(leftPos+8, topPos+18, 70, 18).build());
        inputFace = addRenderableWidget(Button.builder(Component.literal("Input ↑"), b->send(2))
                .bounds(leftPos+8, topPos+108, 76, 18).build());
        outputFace = addRenderableWidget(Button.builder(Component.literal("Output ↓"), b->send(1))
                .bounds(leftPos+90, topPos+108, 78, 18).build());
        mode.setTooltip(Tooltip.create(Component.literal("Switch crafting or manual processing. Shift-use the card on a machine to bind its input face.")));
    }

    private void send(int action) {
        if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
    }

    @Override protected void containerTick() {
        super.containerTick();
        Pattern p = menu.pattern();
        mode.setMessage(Component.literal(p.manual ? "Processing" : "Crafting"));
        inputFace.setMessage(Component.literal("In: "+p.inputSide.getName()));
        outputFace.setMessage(Component.literal("Out: "+p.outputSide.getName()));
        // The face buttons can only be pressed in manual (processing) mode.
        inputFace.active = outputFace.active = p.manual;
    }

    /**
     * Gives 0–8 for the left grid (local x 8–61) and 9–17 for the right grid (local x 108–161),
     * for rows at local y 40–93, and -1 anywhere else. For example, local (30, 60) gives 22/18 +
     * (20/18)*3 = 1 + 3 = 4.
     */
    private int cell(double x, double y) {
        int localX=(int)x-leftPos, localY=(int)y-topPos;
        if (localY<40 || localY>=94) return -1;
        if (localX>=8 && localX<62) return ((localX-8)/18)+((localY-40)/18)*3;
        if (localX>=108 && localX<162) return 9+((localX-108)/18)+((localY-40)/18)*3;
        return -1;
    }

    @Override public boolean mouseClicked(double x, double y, int button) {
        int n=cell(x,y);
        // A left click on a cell sends 10+n. Other mouse buttons fall through to the normal
        // handling.
        if (n>=0 && button==0) { send(10+n); return true; }
        return super.mouseClicked(x,y,button);
    }

    @Override public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        int n=cell(x,y);
        // Scrolling up sends 30+2n and scrolling down sends 31+2n; for example, scrolling down
        // over cell 9 sends 49.
        if (n>=0) { send(30+n*2+(vertical<0?1:0)); return true; }
        return super.mouseScrolled(x,y,horizontal,vertical);
    }

    @Override protected void renderBg(GuiGraphics g, float p, int mx, int my) {
        g.fill(leftPos,topPos,leftPos+176,topPos+224,Theme.frame());
        g.fill(leftPos+2,topPos+2,leftPos+174,topPos+222,Theme.panel());
        for (Slot slot : menu.slots) cell(g, leftPos+slot.x, topPos+slot.y);
        Pattern pattern=menu.pattern();
        for (int n=0;n<18;n++) {
            // The position follows the same mapping as cell(x, y): column n%3, row (n%9)/3, left
            // grid for n < 9.
            int x=leftPos+(n<9?8:108)+(n%3)*18,y=topPos+40+((n%9)/3)*18;
            // Reading index n%9 requires the inputs and outputs lists to each hold at least nine
            // entries.
            cell(g,x,y); ItemStack stack=(n<9?pattern.inputs:pattern.outputs).get(n%9);
            g.renderFakeItem(stack,x,y); g.renderItemDecorations(font,stack,x,y);
        }
        g.drawString(font,"→",leftPos+82,topPos+55,Theme.frame(),false);
    }

    /**
     * Draws an 18-pixel border square with a 16-pixel slot face inside it.
     */
    private static void cell(GuiGraphics g,int x,int y) { g.fill(x-1,y-1,x+17,y+17,Theme.border()); g.fill(x,y,x+16,y+16,Theme.slot()); }

    @Override public void render(GuiGraphics g, int x, int y, float p) { super.render(g,x,y,p); renderTooltip(g,x,y); }
}
