/*
 * Records which suite mods are loaded; discover asks the predicate about each SuiteMod id and
 * keeps the ids it accepts.
 */
package dev.daldalor.integration;

import java.util.Arrays;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public record IntegrationEnvironment(Set<String> loadedMods) {
    public IntegrationEnvironment {
        // Copies into an unmodifiable set, so later changes to the caller's set have no effect.
        loadedMods = Set.copyOf(loadedMods);
    }

    public boolean has(SuiteMod mod) {
        return loadedMods.contains(mod.id());
    }

    public static IntegrationEnvironment discover(Predicate<String> loaded) {
        return new IntegrationEnvironment(Arrays.stream(SuiteMod.values())
                .map(SuiteMod::id)
                .filter(loaded)
                .collect(Collectors.toSet()));
    }
}
