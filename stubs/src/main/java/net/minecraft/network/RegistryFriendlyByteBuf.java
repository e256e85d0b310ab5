// Stand-in for Minecraft 1.21.1: a FriendlyByteBuf that carries the registry access codecs of registry objects need.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        super(source);
    }

    public RegistryFriendlyByteBuf(RegistryAccess registryAccess) {
        this(Unpooled.EMPTY_BUFFER, registryAccess);
    }
}
