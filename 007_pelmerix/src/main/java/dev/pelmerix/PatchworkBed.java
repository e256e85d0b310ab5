/*
 * A bed block with yellow bed colour and properties copied in full from the vanilla yellow bed. It
 * overrides the render shape so it draws as a plain block model instead of through the animated
 * entity renderer.
 */
package dev.pelmerix;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class PatchworkBed extends BedBlock {
    public PatchworkBed() {
        super(DyeColor.YELLOW, BlockBehaviour.Properties.ofFullCopy(Blocks.YELLOW_BED));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }
}
