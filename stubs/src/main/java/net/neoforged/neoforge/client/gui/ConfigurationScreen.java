// Stand-in for NeoForge 21.1: the generic config screen the mod list opens (the game's editor UI is not rebuilt).
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.literal(mod.getModInfo().getDisplayName()));
        this.parent = parent;
    }

    @Override public void onClose() { minecraft.setScreen(parent); }
}
