// Stand-in for Minecraft 1.21.1: a set of holders, either listed directly or named by a tag.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    boolean contains(Holder<T> holder);

    static <T> HolderSet<T> direct(List<? extends Holder<T>> contents) {
        List<Holder<T>> list = List.copyOf(contents);
        return new ListBacked<>() {
            protected List<Holder<T>> contents() { return list; }
            public boolean contains(Holder<T> holder) { return list.contains(holder); }
        };
    }

    abstract class ListBacked<T> implements HolderSet<T> {
        protected abstract List<Holder<T>> contents();

        public Iterator<Holder<T>> iterator() { return contents().iterator(); }
    }

    class Named<T> extends ListBacked<T> {
        private final TagKey<T> key;
        private final Supplier<List<Holder<T>>> contents;

        Named(TagKey<T> key, Supplier<List<Holder<T>>> contents) {
            this.key = key;
            this.contents = contents;
        }

        public TagKey<T> key() { return key; }

        /**
         * This stub re-resolves the contents through the supplier on each call, rather than
         * holding a list bound when tags load as Minecraft does.
         */
        protected List<Holder<T>> contents() { return contents.get(); }
        public boolean contains(Holder<T> holder) { return holder.is(key); }
        @Override public String toString() { return "NamedSet(" + key + ")" + contents(); }
    }
}
