// Stand-in for Minecraft 1.21.1: the client options the mods read, and the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public boolean hideGui;
    public boolean advancedItemTooltips;
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.KEY_E, "key.categories.inventory");
    private final OptionInstance<Boolean> operatorItemsTab = new OptionInstance<>(false);
    public KeyMapping[] keyMappings = new KeyMapping[0];

    public OptionInstance<Boolean> operatorItemsTab() { return operatorItemsTab; }
}
