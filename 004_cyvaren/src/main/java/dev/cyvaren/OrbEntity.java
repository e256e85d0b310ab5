/*
 * Keeps one planet stack in a block entity, saves it to NBT and sends it to clients. Setting the
 * planet stores a one-item copy, marks the entity changed and, on the server, sends a block
 * update; the update packet and tag carry the full save, so clients see the same stack. Once a
 * second the server tick copies a bound planet, writes its upkeep status, loaded chunks and rate
 * into the copy's custom data, and stores the copy back through the setter only if it differs.
 */
package dev.cyvaren;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The planet held by a planet or exit orb. */
public final class OrbEntity extends BlockEntity {
    /**
     * Starts empty; an empty stack is left out of the save, and loading then restores EMPTY.
     */
    private ItemStack planet = ItemStack.EMPTY;

    public OrbEntity(BlockPos pos, BlockState state) {
        super(CyvaRen.ORB_ENTITY.get(), pos, state);
    }

    /**
     * Returns a copy, so edits reach the stored stack only through the setter.
     */
    public ItemStack planet() { return planet.copy(); }
    public void planet(ItemStack stack) {
        // copyWithCount(1) stores one item even when a larger stack is passed in.
        planet = stack.copyWithCount(1); setChanged();
        // level is null until the entity is in a world; clients never send block updates.
        if (level != null && !level.isClientSide()) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    /** Every second, the upkeep reading of a bound planet is written onto its stack for the Planet Monitor. */
    public static void tick(Level level, BlockPos pos, BlockState state, OrbEntity orb) {
        MinecraftServer server = level.getServer();
        // Runs only when the game time is a multiple of 20: at time 40 it runs, at 41 it returns.
        // A stack with no Planet UUID returns too.
        if (server == null || level.getGameTime() % 20 != 0 || PlanetItem.bound(orb.planet) == null) return;
        ItemStack stack = orb.planet();
        // A stack without a readable design still gets status and chunks, with rate 0.
        PlanetDesign design = PlanetDesign.read(stack);
        int chunks = PlanetUpkeep.loadedChunks(server, stack), status = PlanetUpkeep.status(server, stack);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putInt("Status", status); tag.putInt("Chunks", chunks); tag.putInt("Rate", design == null ? 0 : PlanetUpkeep.cost(design, chunks));
        });
        // matches compares item, count and components, so an unchanged reading skips the setter
        // and sends no update.
        if (!ItemStack.matches(stack, orb.planet)) orb.planet(stack);
    }

    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
    /**
     * The update tag is the full save, which is what carries the planet to the client.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider lookup) { return saveWithoutMetadata(lookup); }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup);
        if (!planet.isEmpty()) tag.put("planet", planet.save(lookup));
    }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        // A missing key yields an empty compound, which parses to EMPTY.
        planet = ItemStack.parseOptional(lookup, tag.getCompound("planet"));
    }
}
