// Stand-in for Minecraft 1.21.1 + NeoForge 21.1: the container component, copies of the stacks an item holds.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    private record Slot(int index, ItemStack item) {
        static final Codec<Slot> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.intRange(0, 255).fieldOf("slot").forGetter(Slot::index),
                ItemStack.CODEC.fieldOf("item").forGetter(Slot::item)).apply(i, Slot::new));
    }
    public static final Codec<ItemContainerContents> CODEC = Slot.CODEC.sizeLimitedListOf(256).xmap(slots -> {
        int size = slots.stream().mapToInt(s -> s.index() + 1).max().orElse(0);
        List<ItemStack> items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
        slots.forEach(s -> items.set(s.index(), s.item()));
        return fromItems(items);
    }, contents -> {
        List<Slot> slots = new ArrayList<>();
        for (int i = 0; i < contents.items.size(); i++)
            if (!contents.items.get(i).isEmpty()) slots.add(new Slot(i, contents.items.get(i)));
        return slots;
    });

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    // Copies the stacks, dropping empty slots at the end.
    public static ItemContainerContents fromItems(List<ItemStack> items) {
        int last = items.size() - 1;
        while (last >= 0 && items.get(last).isEmpty()) last--;
        if (last < 0) return EMPTY;
        List<ItemStack> copy = new ArrayList<>(last + 1);
        for (int i = 0; i <= last; i++) copy.add(items.get(i).copy());
        return new ItemContainerContents(List.copyOf(copy));
    }

    public Stream<ItemStack> stream() {
        return items.stream().map(ItemStack::copy);
    }

    /**
     * Returns a list of copies made once, so iterating it again yields the same stack objects;
     * Minecraft instead returns a lazy view that copies each stack afresh on every iteration.
     */
    public Iterable<ItemStack> nonEmptyItemsCopy() {
        return nonEmptyStream().toList();
    }

    public Stream<ItemStack> nonEmptyStream() {
        return stream().filter(stack -> !stack.isEmpty());
    }

    public void copyInto(NonNullList<ItemStack> list) {
        for (int i = 0; i < list.size(); i++) list.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
    }

    public ItemStack copyOne() {
        return items.isEmpty() ? ItemStack.EMPTY : items.getFirst().copy();
    }

    public int getSlots() {
        return items.size();
    }

    public ItemStack getStackInSlot(int slot) {
        if (slot < 0 || slot >= items.size()) throw new UnsupportedOperationException("Slot " + slot + " not in valid range - [0," + items.size() + ")");
        return items.get(slot).copy();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemContainerContents other && ItemStack.listMatches(items, other.items);
    }

    @Override
    public int hashCode() {
        return ItemStack.hashStackList(items);
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
