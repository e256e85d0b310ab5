// Stand-in for Minecraft 1.21.1: the in-game HUD: the health layer, the action-bar message and the chat.
package net.minecraft.client.gui;

import javax.annotation.Nullable;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    private final ChatComponent chat = new ChatComponent();
    @Nullable private Component overlayMessage;
    private int overlayMessageTime;

    private final Minecraft minecraft;

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }

    // The HUD layers provided here (the health bar), each announced to NeoForge's listeners, which may skip it.
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(guiGraphics, deltaTracker, VanillaGuiLayers.PLAYER_HEALTH)).isCanceled())
            renderHearts(guiGraphics);
    }

    // One container per two points of max health, filled full or half; sprites draw nothing here.
    private void renderHearts(GuiGraphics guiGraphics) {
        int health = Mth.ceil(minecraft.player.getHealth());
        for (int i = 0; i < Mth.ceil(minecraft.player.getMaxHealth() / 2.0F); i++) {
            int x = guiGraphics.guiWidth() / 2 - 91 + i % 10 * 8, y = guiGraphics.guiHeight() - 39 - i / 10 * 10;
            guiGraphics.blitSprite(ResourceLocation.withDefaultNamespace("hud/heart/container"), x, y, 9, 9);
            if (i * 2 < health)
                guiGraphics.blitSprite(ResourceLocation.withDefaultNamespace(i * 2 + 1 < health ? "hud/heart/full" : "hud/heart/half"), x, y, 9, 9);
        }
    }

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
