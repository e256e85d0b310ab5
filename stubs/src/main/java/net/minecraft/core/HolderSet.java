// Stand-in for Minecraft 1.21.1: a set of holders, either listed directly or named by a tag.
package net.minecraft.core;

import com.mojang.datafixers.util.Either;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    Stream<Holder<T>> stream();

    int size();

    boolean isBound();

    Either<TagKey<T>, List<Holder<T>>> unwrap();

    Optional<Holder<T>> getRandomElement(RandomSource random);

    Holder<T> get(int index);

    boolean contains(Holder<T> holder);

    Optional<TagKey<T>> unwrapKey();

    static <T> Direct<T> empty() { return new Direct<>(List.of()); }

    @SafeVarargs
    static <T> Direct<T> direct(Holder<T>... holders) { return new Direct<>(List.of(holders)); }

    static <T> Direct<T> direct(List<? extends Holder<T>> holders) { return new Direct<>(List.copyOf(holders)); }

    @SafeVarargs
    static <E, T> Direct<T> direct(Function<E, Holder<T>> mapper, E... values) { return direct(Stream.of(values).map(mapper).toList()); }

    static <E, T> Direct<T> direct(Function<E, Holder<T>> mapper, Collection<E> values) { return direct(values.stream().map(mapper).toList()); }

    abstract class ListBacked<T> implements HolderSet<T> {
        protected abstract List<Holder<T>> contents();

        public int size() { return contents().size(); }
        public Iterator<Holder<T>> iterator() { return contents().iterator(); }
        public Stream<Holder<T>> stream() { return contents().stream(); }
        public Holder<T> get(int index) { return contents().get(index); }

        public Optional<Holder<T>> getRandomElement(RandomSource random) {
            List<Holder<T>> list = contents();
            return list.isEmpty() ? Optional.empty() : Optional.of(list.get(random.nextInt(list.size())));
        }
    }

    final class Direct<T> extends ListBacked<T> {
        private final List<Holder<T>> contents;

        Direct(List<Holder<T>> contents) { this.contents = contents; }

        protected List<Holder<T>> contents() { return contents; }
        public boolean isBound() { return true; }
        public Either<TagKey<T>, List<Holder<T>>> unwrap() { return Either.right(contents); }
        public Optional<TagKey<T>> unwrapKey() { return Optional.empty(); }
        public boolean contains(Holder<T> holder) { return contents.contains(holder); }
        @Override public String toString() { return "DirectSet[" + contents + "]"; }
    }

    class Named<T> extends ListBacked<T> {
        private final TagKey<T> key;
        private final Supplier<List<Holder<T>>> contents;

        Named(TagKey<T> key, Supplier<List<Holder<T>>> contents) {
            this.key = key;
            this.contents = contents;
        }

        public TagKey<T> key() { return key; }
        protected List<Holder<T>> contents() { return contents.get(); }
        public boolean isBound() { return true; }
        public Either<TagKey<T>, List<Holder<T>>> unwrap() { return Either.left(key); }
        public Optional<TagKey<T>> unwrapKey() { return Optional.of(key); }
        public boolean contains(Holder<T> holder) { return holder.is(key); }
        @Override public String toString() { return "NamedSet(" + key + ")" + contents(); }
    }
}
