// Stand-in for NeoForge 21.1: screen layers: a screen pushed over the open one, which comes back when the layer is popped.
package net.neoforged.neoforge.client;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class ClientHooks {
    private static final Deque<Screen> guiLayers = new ArrayDeque<>();

    public static void pushGuiLayer(Minecraft minecraft, Screen screen) {
        if (minecraft.screen != null) guiLayers.push(minecraft.screen);
        minecraft.screen = screen;
        screen.init(minecraft, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
    }

    public static void popGuiLayer(Minecraft minecraft) {
        if (guiLayers.isEmpty()) {
            minecraft.setScreen(null);
            return;
        }
        if (minecraft.screen != null) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(minecraft.screen));
            minecraft.screen.removed();
        }
        minecraft.screen = guiLayers.pop();
    }

    /** Closes the layers under the open screen (Minecraft.setScreen replaces the whole stack). */
    public static void clearGuiLayers(Minecraft minecraft) {
        while (!guiLayers.isEmpty()) {
            Screen layer = guiLayers.pop();
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(layer));
            layer.removed();
        }
    }
}
