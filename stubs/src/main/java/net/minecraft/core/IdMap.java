// Stand-in for Minecraft 1.21.1: values with stable integer ids.
package net.minecraft.core;

public interface IdMap<T> extends Iterable<T> {
}
