// Stand-in for Minecraft 1.21.1: the packet that adds an entity on the client (id, UUID, position, rotation, data).
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

public class ClientboundAddEntityPacket {
    private final int id, data;
    private final UUID uuid;
    private final double x, y, z;
    private final float yRot, xRot;

    public ClientboundAddEntityPacket(Entity entity, int data) {
        this.id = entity.getId();
        this.uuid = entity.getUUID();
        this.x = entity.getX();
        this.y = entity.getY();
        this.z = entity.getZ();
        // Rotations are kept as exact floats, whereas Minecraft packs each one into a byte of
        // 1/256 turn, so its getters return multiples of 1.40625 degrees.
        this.yRot = entity.getYRot();
        this.xRot = entity.getXRot();
        this.data = data;
    }

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public int getData() { return data; }
}
