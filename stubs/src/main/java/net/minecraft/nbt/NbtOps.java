// Stand-in for Minecraft 1.21.1: DynamicOps over NBT tags.
package net.minecraft.nbt;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    public Tag empty() { return EndTag.INSTANCE; }

    @SuppressWarnings("unchecked")
    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        if (outOps == this) return (U) input;
        return switch (input) {
            // A null input gives the empty value here; Minecraft switches on the tag's id first,
            // so null there throws NullPointerException.
            case null -> outOps.empty();
            case EndTag e -> outOps.empty();
            case ByteTag b -> outOps.createByte(b.getAsByte());
            case ShortTag s -> outOps.createShort(s.getAsShort());
            case IntTag i -> outOps.createInt(i.getAsInt());
            case LongTag l -> outOps.createLong(l.getAsLong());
            case FloatTag f -> outOps.createFloat(f.getAsFloat());
            case DoubleTag d -> outOps.createDouble(d.getAsDouble());
            case ByteArrayTag a -> outOps.createByteList(ByteBuffer.wrap(a.getAsByteArray()));
            case IntArrayTag a -> outOps.createIntList(Arrays.stream(a.getAsIntArray()));
            case LongArrayTag a -> outOps.createLongList(Arrays.stream(a.getAsLongArray()));
            case StringTag s -> outOps.createString(s.getAsString());
            case ListTag l -> convertList(outOps, l);
            case CompoundTag c -> convertMap(outOps, c);
            default -> throw new IllegalStateException("Unknown tag type: " + input);
        };
    }

    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }

    public Tag createNumeric(Number value) { return DoubleTag.valueOf(value.doubleValue()); }

    public Tag createByte(byte value) { return ByteTag.valueOf(value); }

    public Tag createShort(short value) { return ShortTag.valueOf(value); }

    public Tag createInt(int value) { return IntTag.valueOf(value); }

    public Tag createLong(long value) { return LongTag.valueOf(value); }

    public Tag createFloat(float value) { return FloatTag.valueOf(value); }

    public Tag createDouble(double value) { return DoubleTag.valueOf(value); }

    public Tag createBoolean(boolean value) { return ByteTag.valueOf(value); }

    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + input);
    }

    public Tag createString(String value) { return StringTag.valueOf(value); }

    public DataResult<Tag> mergeToList(Tag list, Tag value) {
        return mergeToList(list, List.of(value));
    }

    public DataResult<Tag> mergeToList(Tag list, List<Tag> values) {
        if (list != EndTag.INSTANCE && !(list instanceof CollectionTag<?>))
            return DataResult.error(() -> "mergeToList called with not a list: " + list, list);
        List<Tag> all = new ArrayList<>();
        // Every merge is rebuilt through createList, so merging IntTags into a ListTag of ints
        // yields an IntArrayTag here, and bytes or longs likewise become array tags, whereas
        // Minecraft keeps the ListTag of the list being merged into.
        if (list instanceof CollectionTag<?> c) getStream(c).getOrThrow().forEach(all::add);
        all.addAll(values);
        return DataResult.success(createList(all.stream()));
    }

    public DataResult<Tag> mergeToMap(Tag map, Tag key, Tag value) {
        return mergeToMap(map, Map.of(key, value));
    }

    public DataResult<Tag> mergeToMap(Tag map, Map<Tag, Tag> values) {
        if (map != EndTag.INSTANCE && !(map instanceof CompoundTag))
            return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
        CompoundTag result = map instanceof CompoundTag c ? c.shallowCopy() : new CompoundTag();
        for (Map.Entry<Tag, Tag> e : values.entrySet()) {
            if (!(e.getKey() instanceof StringTag key)) return DataResult.error(() -> "key is not a string: " + e.getKey(), map);
            result.put(key.getAsString(), e.getValue());
        }
        return DataResult.success(result);
    }

    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (!(input instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + input);
        return DataResult.success(c.getAllKeys().stream().map(k -> Pair.of(createString(k), c.get(k))));
    }

    public DataResult<MapLike<Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + input);
        return DataResult.success(new MapLike<>() {
            public Tag get(String key) { return c.get(key); }
            public Stream<Pair<Tag, Tag>> entries() { return getMapValues(c).getOrThrow(); }
            @Override public String toString() { return "MapLike[" + c + "]"; }
        });
    }

    public Tag createMap(Stream<Pair<Tag, Tag>> map) {
        CompoundTag result = new CompoundTag();
        map.forEach(p -> result.put(p.getFirst().getAsString(), p.getSecond()));
        return result;
    }

    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag l && l.getElementType() == Tag.TAG_COMPOUND)
            return DataResult.success(l.stream().map(t -> t instanceof CompoundTag c && c.size() == 1 && c.contains("") ? c.get("") : t));
        if (input instanceof CollectionTag<?> c) return DataResult.success(c.stream().map(t -> t));
        return DataResult.error(() -> "Not a list: " + input);
    }

    public Tag createList(Stream<Tag> input) {
        List<Tag> tags = input.toList();
        if (tags.isEmpty()) return new ListTag();
        if (tags.stream().allMatch(t -> t instanceof ByteTag)) {
            byte[] data = new byte[tags.size()];
            for (int i = 0; i < data.length; i++) data[i] = ((ByteTag) tags.get(i)).getAsByte();
            return new ByteArrayTag(data);
        }
        if (tags.stream().allMatch(t -> t instanceof IntTag)) return new IntArrayTag(tags.stream().mapToInt(t -> ((IntTag) t).getAsInt()).toArray());
        if (tags.stream().allMatch(t -> t instanceof LongTag)) return new LongArrayTag(tags.stream().mapToLong(t -> ((LongTag) t).getAsLong()).toArray());
        boolean mixed = tags.stream().anyMatch(t -> t.getId() != tags.get(0).getId());
        ListTag list = new ListTag();
        for (Tag t : tags) list.add(mixed ? wrapElement(t) : t);
        return list;
    }

    private static Tag wrapElement(Tag tag) {
        if (tag instanceof CompoundTag c && !(c.size() == 1 && c.contains(""))) return c;
        CompoundTag wrapper = new CompoundTag();
        wrapper.put("", tag);
        return wrapper;
    }

    public Tag createByteList(ByteBuffer input) {
        ByteBuffer buffer = input.duplicate().clear();
        byte[] data = new byte[input.capacity()];
        buffer.get(0, data, 0, data.length);
        return new ByteArrayTag(data);
    }

    public DataResult<IntStream> getIntStream(Tag input) {
        return input instanceof IntArrayTag a ? DataResult.success(Arrays.stream(a.getAsIntArray())) : DynamicOps.super.getIntStream(input);
    }

    public Tag createIntList(IntStream input) { return new IntArrayTag(input.toArray()); }

    public Tag createLongList(LongStream input) { return new LongArrayTag(input.toArray()); }

    @Override public String toString() { return "NBT"; }
}
