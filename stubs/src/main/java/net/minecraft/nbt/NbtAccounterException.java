// Stand-in for Minecraft 1.21.1: thrown when NBT being read exceeds its size or depth quota.
package net.minecraft.nbt;

public class NbtAccounterException extends RuntimeException {
    public NbtAccounterException(String message) {
        super(message);
    }
}
