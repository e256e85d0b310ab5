/*
 * Bounded back stack: push appends to the tail and evicts the oldest entry once limit is reached,
 * and back pops the newest.
 */
package dev.daldalor.browser;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;

public final class BackHistory<T> {
    private final Deque<T> entries = new ArrayDeque<>(); private final int limit;
    public BackHistory(int limit) { if (limit < 1) throw new IllegalArgumentException("limit"); this.limit = limit; }
    /**
     * With limit 3 and entries a, b, c, pushing d drops a.
     */
    public void push(T value) { if (entries.size() == limit) entries.removeFirst(); entries.addLast(value); }
    public Optional<T> back() { return entries.isEmpty() ? Optional.empty() : Optional.of(entries.removeLast()); }
    public boolean isEmpty() { return entries.isEmpty(); }
}
