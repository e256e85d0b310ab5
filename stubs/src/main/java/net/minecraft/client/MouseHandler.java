// Stand-in for Minecraft 1.21.1: mouse input: moves, presses and scrolling, to the open screen or the game.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos, ypos;
    private int activeButton = -1;
    private final boolean[] pressed = new boolean[3];

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public double xpos() { return xpos; }

    public double ypos() { return ypos; }

    /** Stand-in: whether the button is held, as GLFW answers it for the window. */
    public boolean isPressed(int button) { return button >= 0 && button < 3 && pressed[button]; }

    /** Stand-in (private in the game): the cursor moved to (x, y) in window pixels. */
    public void onMove(long window, double x, double y) {
        if (window != minecraft.getWindow().getWindow()) return;
        double dx = x - xpos, dy = y - ypos;
        xpos = x;
        ypos = y;
        Screen screen = minecraft.screen;
        if (screen != null) {
            screen.mouseMoved(x, y);
            if (activeButton != -1) screen.mouseDragged(x, y, activeButton, dx, dy);
        }
    }

    /** Stand-in (private in the game): a mouse button pressed (action 1) or released (action 0). */
    public void onPress(long window, int button, int action, int modifiers) {
        if (window != minecraft.getWindow().getWindow()) return;
        boolean press = action == GLFW.GLFW_PRESS;
        if (button >= 0 && button < 3) pressed[button] = press;
        if (NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action, modifiers)).isCanceled()) return;
        InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(button);
        Screen screen = minecraft.screen;
        if (press) activeButton = button;
        else KeyMapping.set(key, false);
        if (screen != null) {
            if (press) {
                if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, xpos, ypos, button)).isCanceled())
                    screen.mouseClicked(xpos, ypos, button);
            }
            else screen.mouseReleased(xpos, ypos, button);
        } else if (press) {
            KeyMapping.set(key, true);
            KeyMapping.click(key);
        }
        if (!press && activeButton == button) activeButton = -1;
        NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, action, modifiers));
    }

    /** Stand-in (private in the game): the wheel turned; with a screen it scrolls the screen, else the hotbar. */
    public void onScroll(long window, double xOffset, double yOffset) {
        if (window != minecraft.getWindow().getWindow()) return;
        Screen screen = minecraft.screen;
        if (screen != null) {
            if (NeoForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(screen, xpos, ypos, xOffset, yOffset)).isCanceled()) return;
            if (screen.mouseScrolled(xpos, ypos, xOffset, yOffset)) return;
            NeoForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Post(screen, xpos, ypos, xOffset, yOffset));
        } else if (minecraft.player != null) {
            if (NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(xOffset, yOffset, pressed[0], pressed[2], pressed[1], xpos, ypos)).isCanceled())
                return;
            if (!minecraft.player.isSpectator() && yOffset != 0) minecraft.player.getInventory().swapPaint(yOffset);
        }
    }
}
