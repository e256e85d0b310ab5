// Stand-in for Minecraft 1.21.1: the trident (throwing is not modelled).
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties properties) { super(properties); }
}
