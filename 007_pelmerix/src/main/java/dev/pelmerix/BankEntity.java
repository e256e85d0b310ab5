/*
 * A block entity that holds the bank's single stack, saves it under the "Bank" key and keeps the
 * block's FILL state matched to how full it is.
 */
package dev.pelmerix;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class BankEntity extends BlockEntity {
    /**
     * BankBlock changes this field directly, so any change must be followed by setChanged to save
     * it and redraw FILL.
     */
    public ItemStack stack = ItemStack.EMPTY;

    public BankEntity(BlockPos position, BlockState state) {
        super((BlockEntityType<?>) PelmeRix.BANK_ENTITY.get(), position, state);
    }

    @Override
    public void setChanged() {
        super.setChanged();
        if (level != null && !level.isClientSide && getBlockState().hasProperty(BankBlock.FILL)) {
            // The ratio is rounded up: 250 of 1000 gives 2.0, which is 2, while 1 of 1000 gives
            // ceil(0.008), which is 1, so any non-empty bank shows at least one step.
            int fill = stack.isEmpty() ? 0
                    : (int) Math.ceil(8.0 * BankItem.stored(stack) / ((BankItem) stack.getItem()).limit());
            // The state is written only when the value differs, which avoids needless block
            // updates.
            if (getBlockState().getValue(BankBlock.FILL) != fill) {
                level.setBlock(worldPosition, getBlockState().setValue(BankBlock.FILL, fill), Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (!stack.isEmpty()) {
            tag.put("Bank", stack.save(registries));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // When the key is missing, getCompound gives an empty tag, which parses to
        // ItemStack.EMPTY.
        stack = ItemStack.parseOptional(registries, tag.getCompound("Bank"));
    }
}
