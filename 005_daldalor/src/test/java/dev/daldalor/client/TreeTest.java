package dev.daldalor.client;

import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.world.item.Item;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.BeforeEach;
import org.lwjgl.glfw.GLFW;

/** Recipe Tree tests start without planning state, with no key held; helpers act on the open screen as a player does. */
abstract class TreeTest extends StandInGameTest {
    @BeforeEach
    void freshPlanning() throws Exception {
        // Key-down state is static, so a key left held by one test would change the next one.
        for (int key : new int[]{InputConstants.KEY_R, InputConstants.KEY_LSHIFT, InputConstants.KEY_LCONTROL}) InputConstants.setKeyDown(key, false);
        // The saved file is deleted before the state resets, so the next get starts empty instead
        // of reading it back.
        Files.deleteIfExists(ClientPlanningState.contextPath(mc));
        ClientPlanningState.disconnect();
    }

    /** Types the text into the screen's focused field. */
    static void type(String text) {
        for (char c : text.toCharArray()) mc.keyboardHandler.charTyped(mc.getWindow().getWindow(), c, 0);
    }

    /** Moves the mouse to (x, y), draws a frame, presses a button and releases it, then runs a tick. */
    static void mouse(int button, int x, int y) {
        long window = mc.getWindow().getWindow();
        mc.mouseHandler.onMove(window, x, y);
        // A frame is drawn between the move and the press, so hover state is current when the
        // click lands.
        mc.renderFrame(0);
        mc.mouseHandler.onPress(window, button, GLFW.GLFW_PRESS, 0);
        mc.mouseHandler.onPress(window, button, GLFW.GLFW_RELEASE, 0);
        game.tick();
    }

    /** Clicks with a key held (Shift, Ctrl, R). */
    static void mouse(int button, int x, int y, int held) {
        InputConstants.setKeyDown(held, true);
        // The finally block releases the key even when the click or a check inside it throws.
        try { mouse(button, x, y); } finally { InputConstants.setKeyDown(held, false); }
    }

    /** The texts of a frame rendered now. */
    static List<String> texts() {
        return texts(mc.renderFrame(0));
    }

    /** Renders a frame and returns the centre of the first drawn stack of the item. */
    static int[] at(Item item) {
        // Item stacks are drawn 16 px square, so +8 on each axis is the centre.
        for (GuiGraphics.DrawnItem d : mc.renderFrame(0).items()) if (d.stack().is(item)) return new int[]{d.x() + 8, d.y() + 8};
        // fail always throws; its generic return type only satisfies the method's return type.
        return fail(item + " is not drawn");
    }

    static void click(Item item, int button) {
        int[] p = at(item);
        mouse(button, p[0], p[1]);
    }

    /** The open screen's n-th visible widget with this label. */
    static AbstractWidget widget(String label, int n) {
        // Only visible widgets count, and n counts only the widgets with this exact label, in
        // child order.
        return mc.screen.children().stream().filter(w -> w instanceof AbstractWidget a && a.visible && a.getMessage().getString().equals(label))
                .map(AbstractWidget.class::cast).skip(n).findFirst().orElseThrow(() -> new AssertionError("no " + label + " on " + mc.screen));
    }

    static void press(String label, int n) {
        AbstractWidget w = widget(label, n);
        // Clicks 2 px inside the widget's top-left corner.
        mouse(0, w.getX() + 2, w.getY() + 2);
    }

    static void press(String label) {
        press(label, 0);
    }

    static void bind(KeyMapping mapping, int key) {
        mapping.setKey(InputConstants.Type.KEYSYM.getOrCreate(key));
    }
}
