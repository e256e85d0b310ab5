// Stand-in for Minecraft 1.21.1: the stream codecs of primitive values, strings, NBT, collections and registry objects.
package net.minecraft.network.codec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.EndTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.Utf8String;
import net.minecraft.network.VarInt;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of((b, v) -> b.writeBoolean(v), ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((b, v) -> VarInt.write(b, v), VarInt::read);
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(FriendlyByteBuf.MAX_STRING_LENGTH);
    StreamCodec<ByteBuf, Tag> TAG = tagCodec(() -> NbtAccounter.create(FriendlyByteBuf.DEFAULT_NBT_QUOTA));
    StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = TAG.map(tag -> {
        if (tag instanceof CompoundTag compound) return compound;
        throw new IllegalStateException("Not a compound tag: " + tag);
    }, tag -> tag);

    /** A value sent as the NBT its codec writes. */
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        // Encodes and parses with plain NbtOps, so codecs that look up registries get no registry
        // access, unlike Minecraft, which builds registry-aware ops from the buffer.
        return StreamCodec.of((b, v) -> TAG.encode(b, codec.encodeStart(NbtOps.INSTANCE, v).getOrThrow()),
                b -> codec.parse(NbtOps.INSTANCE, TAG.decode(b)).getOrThrow());
    }

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((b, v) -> Utf8String.write(b, v, maxLength), b -> Utf8String.read(b, maxLength));
    }

    /** A list of at most maxSize elements, its size first. */
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> StreamCodec.of((b, list) -> {
            // Oversized counts throw IllegalArgumentException here, where Minecraft throws
            // EncoderException on write and DecoderException on read.
            if (list.size() > maxSize) throw new IllegalArgumentException(list.size() + " elements exceeded max size of: " + maxSize);
            VarInt.write(b, list.size());
            for (V value : list) codec.encode(b, value);
        }, b -> {
            int size = VarInt.read(b);
            if (size > maxSize) throw new IllegalArgumentException(size + " elements exceeded max size of: " + maxSize);
            List<V> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) list.add(codec.decode(b));
            return list;
        });
    }

    static StreamCodec<ByteBuf, Tag> tagCodec(Supplier<NbtAccounter> accounter) {
        return StreamCodec.of(FriendlyByteBuf::writeNbt, b -> {
            Tag tag = FriendlyByteBuf.readNbt(b, accounter.get());
            // A missing tag decodes to EndTag here, where Minecraft's tag codec throws a
            // DecoderException.
            return tag == null ? EndTag.INSTANCE : tag;
        });
    }
}
