// Stand-in for Minecraft 1.21.1: a named key binding with its down state and queued clicks.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) { this(name, InputConstants.Type.KEYSYM, keyCode, category); }

    /**
     * The category is not kept here, unlike Minecraft, which stores it with the mapping.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        ALL.put(name, this);
    }

    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : ALL.values()) if (mapping.key == key) ++mapping.clickCount;
    }

    public static void set(InputConstants.Key key, boolean held) {
        for (KeyMapping mapping : ALL.values()) if (mapping.key == key) mapping.setDown(held);
    }

    public static void releaseAll() {
        for (KeyMapping mapping : ALL.values()) { mapping.clickCount = 0; mapping.setDown(false); }
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        --clickCount;
        return true;
    }

    public boolean isDown() { return isDown; }

    public void setDown(boolean value) { isDown = value; }

    public String getName() { return name; }

    public InputConstants.Key getKey() { return key; }

    public void setKey(InputConstants.Key key) { this.key = key; }

    public boolean isUnbound() { return key.equals(InputConstants.UNKNOWN); }

    public boolean same(KeyMapping other) { return key.equals(other.key); }

    // Key names are not translated here: a printable key shows its character, others their code.
    public Component getTranslatedKeyMessage() {
        int value = key.getValue();
        return Component.literal(value > 32 && value < 127 ? String.valueOf((char) value) : key.toString());
    }

    public boolean matches(int keysym, int scancode) {
        return keysym == InputConstants.UNKNOWN.getValue()
                ? key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scancode
                : key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keysym;
    }

}
