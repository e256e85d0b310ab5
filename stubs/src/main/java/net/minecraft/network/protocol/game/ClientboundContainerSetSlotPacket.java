// Stand-in for Minecraft 1.21.1: the server sets one slot of a menu on the client (container id -1: the carried stack).
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public class ClientboundContainerSetSlotPacket implements Packet<ClientPacketListener> {
    private final int containerId, stateId, slot;
    private final ItemStack itemStack;

    public ClientboundContainerSetSlotPacket(int containerId, int stateId, int slot, ItemStack itemStack) {
        this.containerId = containerId;
        this.stateId = stateId;
        this.slot = slot;
        this.itemStack = itemStack.copy();
    }

    @Override public void handle(ClientPacketListener handler) { handler.handleContainerSetSlot(this); }

    public int getContainerId() { return containerId; }

    public int getSlot() { return slot; }

    public ItemStack getItem() { return itemStack; }
}
