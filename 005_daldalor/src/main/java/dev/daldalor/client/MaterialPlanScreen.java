/*
 * Shows a recursive crafting plan for one recipe, built from station stock plus the items already
 * in the open menu's crafting inputs. It offers to bookmark missing supplies or to ask the server
 * to perform the craft. refresh runs in init before the buttons are made, so the plan exists when
 * their state is set. The plan is computed only there, so it is rebuilt on every init.
 */
package dev.daldalor.client;

import dev.daldalor.crafting.CraftingTransfer;
import dev.daldalor.crafting.RecursiveCrafting;
import dev.daldalor.crafting.StationPayloads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.network.PacketDistributor;

final class MaterialPlanScreen extends Screen {
    private final Screen parent; private final RecipeHolder<?> root; private RecursiveCrafting.Result plan; private int x,y,w,h,page; private List<Component> lines=List.of();
    MaterialPlanScreen(Screen parent, RecipeHolder<?> root) { super(Component.literal("Materials and crafting request")); this.parent=parent; this.root=root; }
    @Override protected void init() {
        int inset=ShoppingHud.inset(); w=Math.min(420,width-16-inset); h=Math.min(300,height-16); x=inset+(width-inset-w)/2; y=(height-h)/2;
        refresh();
        // Each missing entry with a known item is bookmarked; holding Shift also adds its count to
        // shopping, and state is saved once after the loop.
        addRenderableWidget(Button.builder(Component.literal("Bookmark missing"), b -> { for (var m : plan.missing()) if (!m.item().isEmpty()) { ClientPlanningState.get().bookmark(m.item()); if (hasShiftDown()) ClientPlanningState.get().add(m.item(), m.count()); } ClientPlanningState.get().save(); })
            .bounds(x+8,y+h-50,w/2-12,20).build()).setTooltip(Tooltip.create(Component.literal("Bookmark missing supplies. Hold Shift to also add their quantities to Shopping.")));
        // The click rechecks plan.ready, sends the open menu's container id with the recipe id,
        // then closes the screen.
        Button request=addRenderableWidget(Button.builder(Component.literal("Request craft"), b -> { if (plan.ready()) { PacketDistributor.sendToServer(new StationPayloads.Request(minecraft.player.containerMenu.containerId, root.id())); onClose(); } })
            .bounds(x+w/2+4,y+h-50,w/2-12,20).build());
        // Enabled only when the plan is ready, the open menu has a crafting grid and the cursor
        // holds nothing; this is evaluated once per init.
        request.active = plan.ready() && CraftingTransfer.width(minecraft.player.containerMenu) > 0 && minecraft.player.containerMenu.getCarried().isEmpty();
        addRenderableWidget(Button.builder(Component.literal("<"), b -> page=Math.max(0,page-1)).bounds(x+8,y+h-26,24,20).build());
        addRenderableWidget(Button.builder(Component.literal(">"), b -> page=Math.min(pages()-1,page+1)).bounds(x+38,y+h-26,24,20).build());
        addRenderableWidget(Button.builder(Component.literal("Back"), b -> onClose()).bounds(x+w-68,y+h-26,60,20).build());
    }
    private void refresh() {
        // Stock goes into a new list so copies of the menu's input stacks can be appended without
        // changing the list ClientStations returned.
        int size=CraftingTransfer.width(minecraft.player.containerMenu); ArrayList<ItemStack> stock=new ArrayList<>(ClientStations.stock());
        CraftingTransfer.inputs(minecraft.player.containerMenu).forEach(s -> stock.add(s.getItem().copy()));
        // A width of 0 (no crafting grid) falls back to planning for a 3-wide grid.
        plan=RecursiveCrafting.plan(minecraft.level,size==0?3:size,root,stock);
        var result=new ArrayList<Component>(); result.add(Component.literal(plan.ready()?"Materials available":"Missing supplies / machine work"));
        // Each missing line reads "count × name — reason"; an empty item is shown as "Unknown
        // ingredient".
        for (var m:plan.missing()) result.add(Component.literal(m.count()+" × "+(m.item().isEmpty()?"Unknown ingredient":m.item().getHoverName().getString())+" — "+m.reason()));
        for (String step:plan.steps()) result.add(Component.literal("Craft: "+step));
        // Non-crafting recipes get a note that requests still need their machine.
        if (!(root.value() instanceof CraftingRecipe)) result.add(Component.literal("Use the recipe's machine; requests do not bypass it."));
        lines=List.copyOf(result);
    }
    /**
     * Lines per page after 90 pixels of header and buttons, at least one; pages rounds up.
     */
    private int count(){return Math.max(1,(h-90)/12);} private int pages(){return Math.max(1,(lines.size()+count()-1)/count());}
    @Override public void render(GuiGraphics g,int mx,int my,float delta){renderBackground(g,mx,my,delta);g.fill(x-2,y-2,x+w+2,y+h+2,0xFF554261);g.fill(x,y,x+w,y+h,0xFFEEE7F5);g.drawString(font,title,x+8,y+8,0xFF292231,false);
        // Each line is cut to the panel's inner width rather than wrapped, so each entry takes
        // exactly one row.
        for(int i=0;i<count()&&page*count()+i<lines.size();i++)g.drawString(font,font.plainSubstrByWidth(lines.get(page*count()+i).getString(),w-16),x+8,y+28+i*12,0xFF292231,false);for(Renderable widget:renderables)widget.render(g,mx,my,delta);}
    /**
     * Closing always pops this screen's GUI layer.
     */
    @Override public void onClose(){ClientHooks.popGuiLayer(minecraft);}@Override public boolean isPauseScreen(){return false;}
}
