/*
 * Records where a connector's paired storage lives as a dimension id, position, the storage's
 * identity UUID and the binding owner, and re-finds the live block entity on demand on the server.
 * resolve returns the entity only when its chunk is loaded and the block there has the same
 * identity, the host's tier and the expected kind. The owner must also pass the automation check
 * at both ends. save, load and the static bind all use the same StorageLink compound layout.
 */
package dev.telsaria;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** Server-resolved link from a connector to its paired storage. */
public final class StorageLink {
    public final FactoryEntity host;
    public String dimension = "";
    public BlockPos pos;
    public UUID identity;
    public UUID owner;
    public StorageLink(FactoryEntity host) { this.host = host; }

    public void bind(FactoryEntity storage, UUID owner) {
        this.owner = owner;
        dimension = storage.getLevel().dimension().location().toString(); pos = storage.getBlockPos(); identity = storage.identity;
    }

    public FactoryEntity resolve() {
        if (!(host.getLevel() instanceof ServerLevel level) || pos == null || identity == null) return null;
        // A dimension id that cannot be parsed, or that names no level on the server, makes
        // resolve return null.
        ResourceLocation id = ResourceLocation.tryParse(dimension); ServerLevel storageLevel = id == null ? null : level.getServer().getLevel(ResourceKey.create(Registries.DIMENSION, id));
        // Comparing identity keeps a different block placed at the same position from being taken
        // for the paired storage.
        if (storageLevel == null || !storageLevel.hasChunkAt(pos) || !(storageLevel.getBlockEntity(pos) instanceof FactoryEntity entity)
            || !entity.identity.equals(identity) || entity.tier != host.tier) return null;
        boolean chest = host.kind == TelsaRia.Kind.DOPPEL_CHEST;
        // Remote connectors pair with remote connectors, doppel chests with chests, and every
        // other host kind with a tank.
        if (entity.kind != (host.kind == TelsaRia.Kind.REMOTE_CONNECTOR ? TelsaRia.Kind.REMOTE_CONNECTOR : chest ? TelsaRia.Kind.CHEST : TelsaRia.Kind.TANK)
            || !Access.automation(owner, level, host.getBlockPos(), host.getBlockPos()) || !Access.automation(owner, storageLevel, pos, pos)) return null;
        return entity;
    }

    public boolean mayUse(ServerPlayer player) {
        // The player is checked against the storage's position, not the host's, and is refused
        // when the link does not resolve.
        FactoryEntity storage = resolve(); return storage != null && Access.mayUse(player, (ServerLevel) storage.getLevel(), storage.getBlockPos());
    }

    public void save(CompoundTag root) {
        CompoundTag tag = new CompoundTag(); tag.putString("Dimension", dimension);
        // Fields that are unset are left out, and load turns them back into null.
        if (pos != null) tag.putLong("Position", pos.asLong()); if (identity != null) tag.putUUID("Identity", identity);
        if (owner != null) tag.putUUID("Owner", owner); root.put("StorageLink", tag);
    }

    public void load(CompoundTag root) {
        // A missing StorageLink key yields an empty compound, so the link loads with null
        // position, identity and owner.
        CompoundTag tag = root.getCompound("StorageLink"); dimension = tag.getString("Dimension");
        pos = tag.contains("Position") ? BlockPos.of(tag.getLong("Position")) : null;
        identity = tag.hasUUID("Identity") ? tag.getUUID("Identity") : null; owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
    }

    @SuppressWarnings("deprecation")
    public static void bind(ItemStack stack, FactoryEntity storage, UUID owner) {
        CompoundTag root = new CompoundTag(); CompoundTag tag = new CompoundTag();
        tag.putString("Dimension", storage.getLevel().dimension().location().toString()); tag.putLong("Position", storage.getBlockPos().asLong());
        tag.putUUID("Identity", storage.identity); tag.putUUID("Owner", owner); root.put("StorageLink", tag);
        BlockItem.setBlockEntityData(stack, TelsaRia.ENTITY.get(), root);
    }

    @SuppressWarnings("deprecation")
    public static void clear(ItemStack stack) {
        // The tag is edited as a copy and then set back as a new component.
        CompoundTag data = stack.getOrDefault(DataComponents.BLOCK_ENTITY_DATA, CustomData.EMPTY).copyTag();
        data.remove("StorageLink");
        // Once only one key or none is left, the whole component is removed rather than kept
        // without a link.
        if (data.size() <= 1) stack.remove(DataComponents.BLOCK_ENTITY_DATA);
        else stack.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(data));
    }
}
