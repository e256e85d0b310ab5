// Stand-in for Minecraft 1.21.1: a kind of chunk ticket and how many ticks one lasts (0: until removed).
package net.minecraft.server.level;

import java.util.Comparator;

import net.minecraft.util.Unit;

public record TicketType<T>(String name, Comparator<T> comparator, long timeout) {
    public static final TicketType<Unit> START = create("start", (a, b) -> 0, 0);

    public static <T> TicketType<T> create(String name, Comparator<T> comparator, int lifespan) {
        return new TicketType<>(name, comparator, lifespan);
    }
}
