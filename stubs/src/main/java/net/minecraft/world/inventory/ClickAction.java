// Stand-in for Minecraft 1.21.1: left (PRIMARY) or right (SECONDARY) click on a slot.
package net.minecraft.world.inventory;

public enum ClickAction {
    PRIMARY,
    SECONDARY
}
