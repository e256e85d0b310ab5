/*
 * Holds one side's pipe settings and stores them as a "PipeOptions" compound inside an attachment
 * item's custom data. It also answers the checks a transfer needs: whether a stack matches a
 * template, which delivery mode applies, whether redstone lets the side run, and which resource
 * type it handles.
 */
package dev.telsaria;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/** Typed per-side policy stored on an attachment. */
public final class PipeOptions {
    public static final int SLOTS = 9;
    public static final int MAX_STOCK = 4096;
    /**
     * Redstone 0 ignores the signal, 1 needs a signal and 2 needs none. Resource 0 accepts every
     * type. When read, priority is kept within -10..10.
     */
    public int redstone, resource, priority, delivery;
    public boolean exact, roundRobin, overflow, craftMissing;
    public final ItemStack[] templates = new ItemStack[SLOTS];
    /**
     * Per-slot target amounts are kept between 1 and MAX_STOCK. The constructor's default of 1
     * agrees with read, because a missing key reads as 0 and clamps to 1.
     */
    public final int[] amounts = new int[SLOTS];

    public PipeOptions() {
        Arrays.fill(templates, ItemStack.EMPTY);
        Arrays.fill(amounts, 1);
    }

    /**
     * Starts from a fresh instance, so absent keys read as 0 or false and are then clamped into
     * range. A saved priority of 25, for example, comes back as 10.
     */
    public static PipeOptions read(ItemStack attachment, HolderLookup.Provider provider) {
        PipeOptions o = new PipeOptions();
        CompoundTag root = attachment.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        CompoundTag t = root.getCompound("PipeOptions");
        o.redstone = clamp(t.getInt("Redstone"), 0, 2); o.resource = clamp(t.getInt("Resource"), 0, 3);
        o.priority = clamp(t.getInt("Priority"), -10, 10); o.delivery = clamp(t.getInt("Delivery"), 0, 2);
        o.exact = t.getBoolean("Exact"); o.roundRobin = t.getBoolean("RoundRobin");
        o.overflow = t.getBoolean("Overflow"); o.craftMissing = t.getBoolean("CraftMissing");
        for (int i = 0; i < SLOTS; i++) {
            o.templates[i] = ItemStack.parseOptional(provider, t.getCompound("Template" + i));
            // Templates act as one-item samples, so any saved count is discarded.
            if (!o.templates[i].isEmpty()) o.templates[i].setCount(1);
            o.amounts[i] = clamp(t.getInt("Amount" + i), 1, MAX_STOCK);
        }
        return o;
    }

    public void write(ItemStack attachment, HolderLookup.Provider provider) {
        CompoundTag t = new CompoundTag();
        t.putInt("Redstone", redstone); t.putInt("Resource", resource); t.putInt("Priority", priority);
        t.putInt("Delivery", delivery); t.putBoolean("Exact", exact); t.putBoolean("RoundRobin", roundRobin);
        t.putBoolean("Overflow", overflow); t.putBoolean("CraftMissing", craftMissing);
        for (int i = 0; i < SLOTS; i++) {
            // Empty slots get no key, and read parses that absent compound back as an empty stack.
            if (!templates[i].isEmpty()) t.put("Template" + i, templates[i].copyWithCount(1).save(provider));
            t.putInt("Amount" + i, clamp(amounts[i], 1, MAX_STOCK));
        }
        // Merges into the existing custom data rather than replacing it, so other keys on the
        // attachment survive.
        CompoundTag root = attachment.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        root.put("PipeOptions", t);
        attachment.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    public boolean matches(ItemStack template, ItemStack stack, int tier) {
        // Component-exact matching applies only when exact is set and tier is at least 1;
        // otherwise any stack of the same item matches. An empty template matches nothing.
        return !template.isEmpty() && (tier < 1 || !exact ? ItemStack.isSameItem(template, stack) : ItemStack.isSameItemSameComponents(template, stack));
    }
    /**
     * Below tier 2 the stored delivery setting is ignored and mode 0 is used.
     */
    public int mode(int tier) { return tier >= 2 ? delivery : 0; }
    public boolean enabled(Level level, BlockPos pos) {
        boolean powered = level.hasNeighborSignal(pos);
        return redstone == 0 || (redstone == 1 && powered) || (redstone == 2 && !powered);
    }
    public boolean handles(int type) { return resource == 0 || resource == type; }
    public static int clamp(int value, int minimum, int maximum) { return Math.max(minimum, Math.min(maximum, value)); }

    public static ItemStack sample(ItemStack stack, HolderLookup.Provider provider) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack one = stack.copyWithCount(1);
        // Rejects a sample whose one-item save exceeds 8192 bytes and returns an empty stack
        // instead.
        return one.save(provider).sizeInBytes() <= 8192 ? one : ItemStack.EMPTY;
    }
}
