// Stand-in for Minecraft 1.21.1: keyboard input: to the open screen, else to the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public void keyPress(long window, int key, int scancode, int action, int modifiers) {
        if (window != minecraft.getWindow().getWindow()) return;
        InputConstants.setKeyDown(key, action != InputConstants.RELEASE);
        InputConstants.Key input = InputConstants.getKey(key, scancode);
        Screen screen = minecraft.screen;
        if (action == InputConstants.RELEASE) KeyMapping.set(input, false);
        if (screen != null) {
            // Unlike NeoForge, no ScreenEvent.KeyReleased is posted here, and a press posts only
            // the Pre event, not ScreenEvent.KeyPressed.Post.
            if (action == InputConstants.RELEASE) screen.keyReleased(key, scancode, modifiers);
            else if (!NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, key, scancode, modifiers)).isCanceled())
                screen.keyPressed(key, scancode, modifiers);
        } else if (action != InputConstants.RELEASE) {
            KeyMapping.set(input, true);
            if (action == InputConstants.PRESS) KeyMapping.click(input);
        }
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, scancode, action, modifiers));
    }

    /** Stand-in (private in the game): a typed character, handed to the open screen. */
    public void charTyped(long window, int codePoint, int modifiers) {
        Screen screen = minecraft.screen;
        if (window != minecraft.getWindow().getWindow() || screen == null) return;
        for (char c : Character.toChars(codePoint))
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.CharacterTyped.Pre(screen, c, modifiers)).isCanceled()) screen.charTyped(c, modifiers);
    }
}
