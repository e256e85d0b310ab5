// Stand-in for DataFixerUpper: an applicative over F; apN combines N boxed values with a function of their contents.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    interface Mu extends K1 {
    }

    <R> App<F, R> apN(List<? extends App<F, ?>> args, Function<Object[], R> function);
}
