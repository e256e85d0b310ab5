// Stand-in for FML (NeoForge 21.1): the loaded mods, in load order.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.fml.loading.MixinAgent;

public class ModList {
    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);
    private static ModList instance;
    private final List<ModContainer> mods;
    private final Map<String, ModContainer> byId = new LinkedHashMap<>();

    private ModList(List<ModContainer> mods) {
        this.mods = List.copyOf(mods);
        for (ModContainer m : mods) byId.put(m.getModId(), m);
    }

    /** Stand-in: set by the loader once the mods are found. */
    public static ModList of(List<ModContainer> mods) { return instance = new ModList(mods); }

    public static ModList get() { return instance; }

    public boolean isLoaded(String modId) {
        ModContainer asked = byId.get(modId);
        if (asked != null) {
            MixinAgent.ModFile caller = MixinAgent.modOf(WALKER.getCallerClass());
            ModContainer asker = caller == null ? null : byId.get(caller.modId());
            // Unlike FML, which only answers, a hit asked from another loaded mod's class is also
            // tallied, per id, in that caller's container.
            if (asker != null && asker != asked) asker.presentModChecks.merge(modId, 1, Integer::sum);
        }
        return asked != null || modId.equals("minecraft") || modId.equals("neoforge");
    }

    public List<ModContainer> getSortedMods() { return mods; }

    public Optional<? extends ModContainer> getModContainerById(String modId) { return Optional.ofNullable(byId.get(modId)); }
}
