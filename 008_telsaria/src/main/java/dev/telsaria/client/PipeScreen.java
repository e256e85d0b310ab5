/*
 * Configures a pipe side or, when menu.pipe is null, a filter item. Buttons are created once in
 * init, keyed by action id. containerTick enables each one according to the side's tier and writes
 * its label from menu.options() or the filter's blacklist flag. A row of template cells selects an
 * index; mouseClicked sends ids for it and renderBg draws it. Every change is sent as a button id,
 * and the screen shows whatever state the menu holds.
 */
package dev.telsaria.client;

import dev.telsaria.PipeFilterItem;
import dev.telsaria.PipeMenu;
import dev.telsaria.PipeOptions;
import dev.telsaria.Theme;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class PipeScreen extends AbstractContainerScreen<PipeMenu> {
    /**
     * LinkedHashMap keeps the buttons in the order they were added. The map is cleared in init
     * because init runs again, for example on resize.
     */
    private final Map<Integer, Button> controls = new LinkedHashMap<>();

    public PipeScreen(PipeMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The filter-item layout is 22 pixels shorter because it only has one control.
        imageHeight = menu.pipe==null?224:246;
        inventoryLabelY = menu.pipe==null?130:152;
    }

    @Override protected void init() {
        super.init();
        controls.clear();
        if (menu.pipe == null) { button(0, 8, 20, 160, "Toggle whitelist / blacklist"); return; }
        button(0,8,20,78,"Redstone activation"); button(1,90,20,78,"Choose items, fluids or electricity");
        button(2,8,42,78,"Destination priority (Energised+)"); button(3,90,42,78,"Match components exactly (Energised+)");
        button(4,8,64,78,"Round-robin destinations"); button(5,90,64,78,"Normal, stocked or complete-batch delivery (Emblazoned+)");
        // Ids 7–10 adjust the stock target for the selected template; ids 9 and 10 step by 64.
        button(9,8,110,34,"Reduce selected stock target by 64"); button(7,44,110,34,"Reduce selected target by one");
        button(8,98,110,34,"Increase selected target by one"); button(10,134,110,34,"Increase selected target by 64");
        button(11,8,132,160,"Enderic: request encoded crafts for missing stocked items");
    }

    private void button(int id,int x,int y,int width,String tip) {
        // The label starts empty and is filled in on the next containerTick.
        Button b=Button.builder(Component.literal(""), v->send(id)).bounds(leftPos+x,topPos+y,width,18).build();
        b.setTooltip(Tooltip.create(Component.literal(tip+". Right-click cycling controls to go backwards.")));
        controls.put(id, addRenderableWidget(b));
    }

    private void send(int action) {
        if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
    }

    @Override protected void containerTick() {
        super.containerTick();
        PipeOptions options=menu.options();
        if (menu.pipe!=null) {
            int tier=menu.pipe.pipe.tier(menu.side);
            // Ids 0, 1 and 4 are always enabled. Ids 2 and 3 need tier 1 or more, id 5 and ids
            // 7–10 need tier 2, and id 11 needs tier 3 and a depositing side. For example, at tier
            // 1 only ids 0–4 are enabled.
            controls.forEach((id,b)->b.active=(id!=11 || (tier==3 && menu.pipe.pipe.depositing(menu.side))) && (id!=2&&id!=3 || tier>=1) && (id!=5&&id<7 || tier>=2));
        }
        controls.forEach((id,b)->{ String s=""; if(menu.pipe==null) s=PipeFilterItem.blacklist(menu.host())?"Blacklist":"Whitelist";
            else switch(id){ case 0->s=(new String[]{"Ignore RS","Need RS","No RS"})[options.redstone]; case 1->s=(new String[]{"All types","Items","Fluids","Energy"})[options.resource];case 2->s="Priority "+options.priority;case 3->s=options.exact?"Exact":"Item type";case 4->s=options.roundRobin?"Round robin":"Priority first";case 5->s=(new String[]{"Normal","Stock","Batch"})[options.delivery];case 7->s="−1";case 8->s="+1";case 9->s="−64";case 10->s="+64";case 11->s=options.craftMissing?"Craft missing: ON":"Craft missing: OFF";}
            b.setMessage(Component.literal(s)); });
    }

    @Override public boolean mouseClicked(double x,double y,int button) {
        // The template row has 8 cells at y 62 for a filter item, or 9 cells at y 88 for a pipe.
        // This matches the layout drawn in renderBg.
        int count=menu.pipe==null?8:9; int top=topPos+(menu.pipe==null?62:88);
        if (x>=leftPos+8&&x<leftPos+8+count*18&&y>=top&&y<top+18) {
            // The selection is set on the client before anything is sent. A left click sends
            // 100+index and a right click sends 20+index; for example, a right click on the third
            // cell sends 22.
            int n=(int)x-leftPos-8; menu.selected=n/18;
            if(button==0) send(100+menu.selected); else if(button==1) send(20+menu.selected); return true;
        }
        // Right-clicking a cycling control (id 0–5) sends 40+id to step it backwards. The ±1/±64
        // and craft-missing buttons ignore right-clicks.
        if (button==1) for(var e:controls.entrySet()) if(e.getValue().isMouseOver(x,y)&&e.getKey()<=5) { send(40+e.getKey()); return true; }
        return super.mouseClicked(x,y,button);
    }

    @Override protected void renderBg(GuiGraphics g,float p,int mx,int my){ g.fill(leftPos,topPos,leftPos+176,topPos+imageHeight,Theme.frame()); g.fill(leftPos+2,topPos+2,leftPos+174,topPos+imageHeight-2,Theme.panel());
        for(Slot s:menu.slots) cell(g,leftPos+s.x,topPos+s.y); int count=menu.pipe==null?8:9; int top=topPos+(menu.pipe==null?62:88); PipeOptions o=menu.options();
        // The selected cell gets a gold border. Filter items show the ghost stack decoded from the
        // host item; pipes show the option templates.
        for(int x=0;x<count;x++){ g.fill(leftPos+7+x*18,top-1,leftPos+25+x*18,top+17,x==menu.selected?0xFFC8A53E:Theme.border()); g.fill(leftPos+8+x*18,top,leftPos+24+x*18,top+16,Theme.slot()); ItemStack stack=menu.pipe==null?PipeFilterItem.ghost(menu.host(),x,minecraft.level.registryAccess()):o.templates[x]; g.renderFakeItem(stack,leftPos+8+x*18,top); }
        // A pipe shows the stock amount for the selected template between the −1 and +1 buttons.
        if(menu.pipe!=null) g.drawString(font,o.amounts[menu.selected]+"",leftPos+79,topPos+115,Theme.frame(),false); else g.drawString(font,"Click with item: set ghost",leftPos+8,topPos+90,Theme.frame(),false);
    }
    private static void cell(GuiGraphics g,int x,int y){ g.fill(x-1,y-1,x+17,y+17,Theme.border()); g.fill(x,y,x+16,y+16,Theme.slot()); }
    @Override public void render(GuiGraphics g,int mx,int my,float p){ super.render(g,mx,my,p); renderTooltip(g,mx,my); }
}
