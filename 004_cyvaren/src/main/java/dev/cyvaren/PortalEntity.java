/*
 * Block entity that holds one item for a portal block, saves it to NBT and mirrors it to clients.
 * The setter stores a single-count copy, marks the entity changed and, on the server, pushes a
 * block update. The update tag is the full saved data, so clients get the item through the same
 * save and load path.
 */
package dev.cyvaren;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class PortalEntity extends BlockEntity {
    private ItemStack item = ItemStack.EMPTY;

    public PortalEntity(BlockPos pos, BlockState state) {
        super(CyvaRen.PORTAL_ENTITY.get(), pos, state);
    }

    /**
     * Returns a copy so callers cannot change the stored stack.
     */
    public ItemStack item() { return item.copy(); }
    public void item(ItemStack stack) {
        item = stack.copyWithCount(1); setChanged();
        if (level != null && !level.isClientSide()) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    /**
     * Needs a level, which is null until the entity is placed in one.
     */
    public GlobalPos location() { return GlobalPos.of(level.dimension(), worldPosition); }

    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider lookup) { return saveWithoutMetadata(lookup); }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup);
        if (!item.isEmpty()) tag.put("item", item.save(lookup));
    }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        // A missing item key gives an empty compound, which parses to an empty stack.
        item = ItemStack.parseOptional(lookup, tag.getCompound("item"));
    }
}
