// Stand-in for DataFixerUpper: a value that is either a left or a right.
package com.mojang.datafixers.util;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

public abstract class Either<L, R> {
    private Either() {
    }

    public static <L, R> Either<L, R> left(L value) { return new Left<>(value); }

    public static <L, R> Either<L, R> right(R value) { return new Right<>(value); }

    public abstract Optional<L> left();

    public abstract Optional<R> right();

    public abstract <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r);

    public <C> Either<C, R> mapLeft(Function<? super L, ? extends C> f) { return map(l -> left(f.apply(l)), Either::right); }

    public <C> Either<L, C> mapRight(Function<? super R, ? extends C> f) { return map(Either::left, r -> right(f.apply(r))); }

    public Either<L, R> ifLeft(Consumer<? super L> consumer) { left().ifPresent(consumer); return this; }

    public Either<L, R> ifRight(Consumer<? super R> consumer) { right().ifPresent(consumer); return this; }

    private static final class Left<L, R> extends Either<L, R> {
        private final L value;
        Left(L value) { this.value = value; }
        public Optional<L> left() { return Optional.of(value); }
        public Optional<R> right() { return Optional.empty(); }
        public <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r) { return l.apply(value); }
        @Override public boolean equals(Object o) { return o instanceof Left<?, ?> e && Objects.equals(value, e.value); }
        @Override public int hashCode() { return Objects.hashCode(value); }
        @Override public String toString() { return "Either.Left{" + value + "}"; }
    }

    private static final class Right<L, R> extends Either<L, R> {
        private final R value;
        Right(R value) { this.value = value; }
        public Optional<L> left() { return Optional.empty(); }
        public Optional<R> right() { return Optional.of(value); }
        public <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r) { return r.apply(value); }
        @Override public boolean equals(Object o) { return o instanceof Right<?, ?> e && Objects.equals(value, e.value); }
        @Override public int hashCode() { return Objects.hashCode(value); }
        @Override public String toString() { return "Either.Right{" + value + "}"; }
    }
}
