/*
 * Keeps a static list of callbacks that turn an item stack into search metadata. metadata() runs
 * each one on a copy of the stack, keeps the non-null results, and logs and skips any callback
 * that throws a RuntimeException.
 */
package dev.daldalor.browser;

import dev.daldalor.DaldaLor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import net.minecraft.world.item.ItemStack;

public final class CatalogProviders {
    public record Metadata(String tags, String type, String colour, String category, boolean visible) {}

    private static final List<Function<ItemStack, Metadata>> PROVIDERS = new ArrayList<>();

    private CatalogProviders() {}

    public static synchronized void register(Function<ItemStack, Metadata> provider) {
        PROVIDERS.add(Objects.requireNonNull(provider));
    }

    public static List<Metadata> metadata(ItemStack item) {
        var list = new ArrayList<Metadata>();
        // Because the loop runs over a snapshot, a provider registered from inside another
        // provider's apply is only used from the next call.
        for (var provider : List.copyOf(PROVIDERS)) {
            try { var entry = provider.apply(item.copy()); if (entry != null) list.add(entry); }
            catch (RuntimeException e) { DaldaLor.LOGGER.warn("Recipe Tree catalogue provider failed", e); }
        }
        return List.copyOf(list);
    }
}
