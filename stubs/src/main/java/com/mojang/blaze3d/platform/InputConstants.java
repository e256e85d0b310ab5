// Stand-in for Mojang's blaze3d: GLFW key codes, input keys and the key-down state fed by KeyboardHandler.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final int KEY_E = GLFW.GLFW_KEY_E, KEY_H = GLFW.GLFW_KEY_H, KEY_R = GLFW.GLFW_KEY_R, KEY_V = GLFW.GLFW_KEY_V, KEY_Z = GLFW.GLFW_KEY_Z;
    public static final int KEY_GRAVE = GLFW.GLFW_KEY_GRAVE_ACCENT, KEY_ESCAPE = GLFW.GLFW_KEY_ESCAPE;
    public static final int KEY_BACKSPACE = GLFW.GLFW_KEY_BACKSPACE, KEY_DELETE = GLFW.GLFW_KEY_DELETE;
    public static final int KEY_LEFT = GLFW.GLFW_KEY_LEFT, KEY_RIGHT = GLFW.GLFW_KEY_RIGHT;
    public static final int KEY_HOME = GLFW.GLFW_KEY_HOME, KEY_END = GLFW.GLFW_KEY_END;
    public static final int KEY_RETURN = GLFW.GLFW_KEY_ENTER, KEY_SPACE = GLFW.GLFW_KEY_SPACE;
    public static final int KEY_LSHIFT = GLFW.GLFW_KEY_LEFT_SHIFT, KEY_RSHIFT = GLFW.GLFW_KEY_RIGHT_SHIFT;
    public static final int KEY_LCONTROL = GLFW.GLFW_KEY_LEFT_CONTROL, KEY_RCONTROL = GLFW.GLFW_KEY_RIGHT_CONTROL;
    public static final int PRESS = GLFW.GLFW_PRESS, RELEASE = GLFW.GLFW_RELEASE;

    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);
    private static final Set<Integer> DOWN = new HashSet<>();

    public static Key getKey(int keysym, int scancode) {
        return keysym == -1 ? Type.SCANCODE.getOrCreate(scancode) : Type.KEYSYM.getOrCreate(keysym);
    }

    /**
     * Ignores the window and reads the set written by setKeyDown, unlike the real class, which
     * asks GLFW for that window's key state.
     */
    public static boolean isKeyDown(long window, int key) { return DOWN.contains(key); }

    /** Stand-in: the key state a real window would report; written by KeyboardHandler.keyPress. */
    public static void setKeyDown(int key, boolean down) {
        if (down) DOWN.add(key); else DOWN.remove(key);
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int value) { return keys.computeIfAbsent(value, v -> new Key(this, v)); }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        Key(Type type, int value) { this.type = type; this.value = value; }

        public Type getType() { return type; }

        public int getValue() { return value; }

        @Override public String toString() { return type + ":" + value; }
    }
}
