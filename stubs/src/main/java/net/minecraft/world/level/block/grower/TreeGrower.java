// Stand-in for Minecraft 1.21.1: the tree a sapling would grow (tree growth itself is not simulated).
package net.minecraft.world.level.block.grower;

public final class TreeGrower {
    public static final TreeGrower OAK = new TreeGrower("oak");
    public static final TreeGrower SPRUCE = new TreeGrower("spruce");
    public static final TreeGrower CHERRY = new TreeGrower("cherry");

    private final String name;

    public TreeGrower(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
