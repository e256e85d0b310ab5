// Stand-in for Minecraft 1.21.1: a container lock opened by an item whose custom name is the key.
package net.minecraft.world;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public record LockCode(String key) {
    public static final LockCode NO_LOCK = new LockCode("");
    public static final String TAG_LOCK = "Lock";

    public boolean unlocksWith(ItemStack stack) {
        if (key.isEmpty()) return true;
        Component name = stack.get(DataComponents.CUSTOM_NAME);
        return !stack.isEmpty() && name != null && key.equals(name.getString());
    }

    public void addToTag(CompoundTag tag) {
        if (!key.isEmpty()) tag.putString(TAG_LOCK, key);
    }

    public static LockCode fromTag(CompoundTag tag) {
        return tag.contains(TAG_LOCK, Tag.TAG_STRING) ? new LockCode(tag.getString(TAG_LOCK)) : NO_LOCK;
    }
}
