// Stand-in for Minecraft 1.21.1: the in-game HUD state: the action-bar message and the chat.
package net.minecraft.client.gui;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

public class Gui {
    private final ChatComponent chat = new ChatComponent();
    @Nullable private Component overlayMessage;
    private int overlayMessageTime;

    public Gui(Minecraft minecraft) { }

    public void setOverlayMessage(Component message, boolean animateColor) {
        overlayMessage = message;
        overlayMessageTime = 60;
    }

    public ChatComponent getChat() { return chat; }

    public void tick() {
        if (overlayMessageTime > 0 && --overlayMessageTime == 0) overlayMessage = null;
    }

    /** Stand-in: the action-bar message shown now (it lasts 60 client ticks), or null. */
    @Nullable public Component getOverlayMessage() { return overlayMessage; }
}
