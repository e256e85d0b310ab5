// Stand-in for DataFixerUpper: a value that is either a left or a right.
package com.mojang.datafixers.util;

import java.util.Objects;
import java.util.function.Function;

/**
 * Only map is offered in this stub; DataFixerUpper's Either also has left() and right() as
 * Optionals, mapLeft, mapRight, ifLeft, ifRight and swap.
 */
public abstract class Either<L, R> {
    private Either() {
    }

    public static <L, R> Either<L, R> left(L value) { return new Left<>(value); }

    public static <L, R> Either<L, R> right(R value) { return new Right<>(value); }

    public abstract <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r);

    private static final class Left<L, R> extends Either<L, R> {
        private final L value;
        Left(L value) { this.value = value; }
        public <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r) { return l.apply(value); }
        @Override public boolean equals(Object o) { return o instanceof Left<?, ?> e && Objects.equals(value, e.value); }
        @Override public int hashCode() { return Objects.hashCode(value); }
        @Override public String toString() { return "Either.Left{" + value + "}"; }
    }

    private static final class Right<L, R> extends Either<L, R> {
        private final R value;
        Right(R value) { this.value = value; }
        public <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r) { return r.apply(value); }
        @Override public boolean equals(Object o) { return o instanceof Right<?, ?> e && Objects.equals(value, e.value); }
        @Override public int hashCode() { return Objects.hashCode(value); }
        @Override public String toString() { return "Either.Right{" + value + "}"; }
    }
}
