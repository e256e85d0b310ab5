// Stand-in for Minecraft 1.21.1: an entity that a player may own (tamed animals).
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

public interface OwnableEntity {
    @Nullable UUID getOwnerUUID();
}
