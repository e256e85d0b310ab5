/*
 * Decides whether the built-in recipe browser is enabled, from a mode and a predicate asked about
 * each id in OTHER_VIEWERS; the Decision also reports which of those ids were found.
 */
package dev.daldalor.integration;

import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class RecipeViewerPolicy {
    public enum Mode { AUTO, ALWAYS_ON, OFF }

    public static final Set<String> OTHER_VIEWERS = Set.of("jei", "roughlyenoughitems", "emi", "nei");

    public record Decision(boolean browserEnabled, Set<String> detectedViewers) {
        public Decision { detectedViewers = Set.copyOf(detectedViewers); }
    }

    private RecipeViewerPolicy() {}

    public static Decision decide(Mode mode, Predicate<String> loaded) {
        Set<String> detected = OTHER_VIEWERS.stream().filter(loaded).collect(Collectors.toSet());
        boolean enabled = switch (mode) {
            // AUTO enables the browser only when none of the other viewers is found: with "emi"
            // loaded, it stays off.
            case AUTO -> detected.isEmpty();
            case ALWAYS_ON -> true;
            case OFF -> false;
        };
        return new Decision(enabled, detected);
    }
}
