// Stand-in for Minecraft 1.21.1: a block that falls when unsupported (falling is not simulated).
package net.minecraft.world.level.block;

public abstract class FallingBlock extends Block {
    public FallingBlock(Properties properties) {
        super(properties);
    }
}
