// Stand-in for Minecraft 1.21.1: base of the NBT list and array tags.
package net.minecraft.nbt;

import java.util.AbstractList;

/**
 * Unlike Minecraft, whose CollectionTag declares remove(int) abstract for each subclass to
 * implement, this stub leaves remove to AbstractList, which throws UnsupportedOperationException.
 */
public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
    protected CollectionTag() {
    }

    public abstract byte getElementType();

    public abstract boolean setTag(int index, Tag tag);

    public abstract boolean addTag(int index, Tag tag);

    @Override public T set(int index, T tag) {
        T old = get(index);
        if (!setTag(index, tag)) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + getElementType());
        return old;
    }

    @Override public void add(int index, T tag) {
        if (!addTag(index, tag)) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + getElementType());
    }
}
