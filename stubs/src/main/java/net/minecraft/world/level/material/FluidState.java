// Stand-in for Minecraft 1.21.1: the fluid in a block position (type, amount 1..8, falling).
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class FluidState {
    private final Fluid type;
    private final int amount;
    private final boolean falling;

    FluidState(Fluid type, int amount, boolean falling) {
        this.type = type;
        this.amount = amount;
        this.falling = falling;
    }

    public Fluid getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isFalling() {
        return falling;
    }

    public boolean isSource() {
        return type.isSource(this);
    }

    public boolean isEmpty() {
        return type.isEmpty();
    }

    public boolean is(TagKey<Fluid> tag) {
        return type.builtInRegistryHolder().is(tag);
    }

    public float getOwnHeight() {
        return amount / 9.0F;
    }

    // A fluid under more of the same fluid fills its block.
    public float getHeight(BlockGetter level, BlockPos pos) {
        // Types are compared with ==, so the flowing and source forms of one fluid do not match;
        // the game uses isSame here.
        return level.getFluidState(pos.above()).getType() == type ? 1.0F : getOwnHeight();
    }

    public BlockState createLegacyBlock() {
        return type.createLegacyBlock(this);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        // The game uses getHeight here, not own height.
        return isEmpty() ? Shapes.empty() : Shapes.box(0, 0, 0, 1, getOwnHeight(), 1);
    }

    @Override
    public String toString() {
        return "FluidState{" + type.builtInRegistryHolder().getRegisteredName() + ", amount=" + amount + (falling ? ", falling" : "") + "}";
    }
}
