// Stand-in for Minecraft 1.21.1: a widget's tooltip text.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/**
 * Keeps only the message, without the game's narration text.
 */
public class Tooltip {
    private final Component message;

    private Tooltip(Component message) { this.message = message; }

    public static Tooltip create(Component message) { return new Tooltip(message); }

    Component message() { return message; }
}
