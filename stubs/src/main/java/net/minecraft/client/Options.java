// Stand-in for Minecraft 1.21.1: the client options the mods read, and the key mappings.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
    public boolean advancedItemTooltips;
    public KeyMapping[] keyMappings = new KeyMapping[0];
}
