// Stand-in for DataFixerUpper: the stability marker of registered or decoded data.
package com.mojang.serialization;

public final class Lifecycle {
    private static final Lifecycle STABLE = new Lifecycle("Stable");
    private final String name;

    private Lifecycle(String name) {
        this.name = name;
    }

    public static Lifecycle stable() { return STABLE; }

    @Override public String toString() { return name; }
}
