/*
 * Chest-style inventory for vault blocks, sized at creation from the owning block's treasury flag
 * and shown through a vanilla chest menu with matching rows. prepareNatural can attach a seeded
 * loot table to an empty vault, so its contents are generated later instead of stored. Saving and
 * loading write either that pending loot table or the item list, never both.
 */
package dev.braravia;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Chest-like storage for vault blocks; naturally placed vaults can be given a seeded loot table. */
public final class VaultEntity extends RandomizableContainerBlockEntity {
    /**
     * Attached to the mod event bus by the BraraVia constructor.
     */
    public static final DeferredRegister<BlockEntityType<?>> TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, BraraVia.ID);
    /**
     * The supplier resolves both vault blocks through BraraVia.block, so it must run after block
     * registration.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VaultEntity>> TYPE = TYPES.register(
            "vault", () -> BlockEntityType.Builder.of(VaultEntity::new,
                    BraraVia.block("goblin_lockbox"), BraraVia.block("crucible_gold_treasury")).build(null));
    private NonNullList<ItemStack> items;

    public VaultEntity(BlockPos pos, BlockState state) {
        super(TYPE.get(), pos, state);
        // Treasury blocks get 54 slots; any other block state gets 27.
        items = NonNullList.withSize(state.getBlock() instanceof VaultBlock vaultBlock && vaultBlock.treasury ? 54 : 27,
                ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        // Follows the list, so a list replaced by setItems or a load decides the size.
        return items.size();
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> value) {
        items = value;
    }

    @Override
    protected Component getDefaultName() {
        // Uses the block's own description id, so a lockbox and a treasury show different titles.
        return Component.translatable(getBlockState().getBlock().getDescriptionId());
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        // 54 slots give a 9x6 menu with 54/9 = 6 rows; 27 slots give 9x3 with 3 rows.
        return new ChestMenu(items.size() == 54 ? MenuType.GENERIC_9x6 : MenuType.GENERIC_9x3, id, inventory, this,
                items.size() / 9);
    }

    /**
     * Acts only when there is no loot table yet and every slot is empty, so a repeat call does
     * nothing. The seed XORs the two packed positions, so the same bank and vault pair always
     * gives the same seed. A 54-slot vault uses chests/treasury.
     */
    public void prepareNatural(BlockPos bank) {
        if (lootTable == null && isEmpty()) {
            setLootTable(ResourceKey.create(Registries.LOOT_TABLE,
                    BraraVia.id(getContainerSize() == 54 ? "chests/treasury" : "chests/crucible_vault")),
                    bank.asLong() ^ worldPosition.asLong());
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // When a loot table is still pending, it is saved in place of the items.
        if (!trySaveLootTable(tag)) ContainerHelper.saveAllItems(tag, items, registries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Starts from an empty list of the current size, so items from before the load do not
        // survive it.
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        // If a loot table was loaded, the slots stay empty until the table is unpacked.
        if (!tryLoadLootTable(tag)) ContainerHelper.loadAllItems(tag, items, registries);
    }
}
