// Stand-in for Minecraft 1.21.1: one client option's value.
package net.minecraft.client;

public final class OptionInstance<T> {
    private final T value;

    public OptionInstance(T initialValue) { this.value = initialValue; }

    public T get() { return value; }
}
