// Stand-in for Minecraft 1.21.1: the NBT list tag (all elements of one type).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ListTag extends CollectionTag<Tag> {
    private final List<Tag> list;
    private byte type;

    public ListTag() {
        this(new ArrayList<>(), TAG_END);
    }

    ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    public void write(DataOutput output) throws IOException {
        type = list.isEmpty() ? TAG_END : list.get(0).getId();
        output.writeByte(type);
        output.writeInt(list.size());
        for (Tag tag : list) tag.write(output);
    }

    public byte getId() { return TAG_LIST; }

    public byte getElementType() { return type; }

    public ListTag copy() {
        List<Tag> copy = new ArrayList<>(list.size());
        for (Tag tag : list) copy.add(tag.copy());
        return new ListTag(copy, type);
    }

    public int size() { return list.size(); }

    public Tag get(int index) { return list.get(index); }

    public boolean setTag(int index, Tag tag) {
        if (!accepts(tag)) return false;
        list.set(index, tag);
        return true;
    }

    public boolean addTag(int index, Tag tag) {
        if (!accepts(tag)) return false;
        list.add(index, tag);
        return true;
    }

    private boolean accepts(Tag tag) {
        if (tag.getId() == TAG_END) return false;
        if (type == TAG_END) {
            type = tag.getId();
            return true;
        }
        return type == tag.getId();
    }

    /**
     * This stub accepts any numeric tag and throws on an out-of-range index; Minecraft returns 0
     * both for an index outside the list and for any tag that is not an int tag.
     */
    public int getInt(int index) { return list.get(index) instanceof NumericTag n ? n.getAsInt() : 0; }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }

    @Override public int hashCode() { return list.hashCode(); }

    @Override public String toString() {
        return list.stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]"));
    }
}
