/*
 * Draws a centred text box at the top of the screen while the crosshair rests on an orb block
 * holding a planet item. The first line is the item's name, followed by whatever lines
 * PlanetMonitor adds for that item. Nothing is drawn while the HUD is hidden, a screen is open, or
 * no world is loaded.
 */
package dev.cyvaren.client;

import dev.cyvaren.OrbEntity;
import dev.cyvaren.PlanetMonitor;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/** Renders the Planet Monitor while the player looks directly at an orb with a planet inserted. */
@EventBusSubscriber(modid = "pocket_planets", value = Dist.CLIENT)
public final class PlanetMonitorHud {
    @SubscribeEvent public static void render(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Any failed condition ends the handler before anything is measured or drawn.
        if (mc.options.hideGui || mc.screen != null || mc.level == null || !(mc.hitResult instanceof BlockHitResult hit)
                || !(mc.level.getBlockEntity(hit.getBlockPos()) instanceof OrbEntity orb) || orb.planet().isEmpty()) return;
        ItemStack stack = orb.planet();
        ArrayList<Component> lines = new ArrayList<>();
        lines.add(stack.getHoverName());
        PlanetMonitor.describe(stack, lines);
        int width = 0;
        for (Component line : lines) width = Math.max(width, mc.font.width(line));
        // The box is centred on the widest line; a 100 px line on a 480 px scaled screen starts at
        // x 190.
        int x = (mc.getWindow().getGuiScaledWidth() - width) / 2, y = 6;
        GuiGraphics g = event.getGuiGraphics();
        // The translucent backdrop pads 4 px sideways and leaves 11 px per line for the text drawn
        // below.
        g.fill(x - 4, y - 3, x + width + 4, y + lines.size() * 11 + 2, 0xb0000000);
        for (Component line : lines) { g.drawString(mc.font, line, x, y, 0xffffffff, false); y += 11; }
    }
}
