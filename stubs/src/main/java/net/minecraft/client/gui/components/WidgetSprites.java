// Stand-in for Minecraft 1.21.1: the sprites of a button (enabled and focused); nothing draws textures here.
package net.minecraft.client.gui.components;

import net.minecraft.resources.ResourceLocation;

public record WidgetSprites(ResourceLocation enabled, ResourceLocation enabledFocused) {
}
