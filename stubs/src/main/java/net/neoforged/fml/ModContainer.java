// Stand-in for FML (NeoForge 21.1): one loaded mod with its own event bus and configs.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModContainer {
    private final String modId, displayName;
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();
    private final IEventBus eventBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    private final List<String> keyMappings = new ArrayList<>();
    final Map<String, Integer> presentModChecks = new TreeMap<>();

    public ModContainer(String modId, String displayName) {
        this.modId = modId;
        this.displayName = displayName;
    }

    public String getModId() { return modId; }

    public IModInfo getModInfo() { return () -> displayName; }

    public <T> void registerExtensionPoint(Class<? extends T> point, T extension) { extensionPoints.put(point, extension); }

    /** What the mod list asks for, such as the config screen factory. */
    public <T> Optional<T> getCustomExtension(Class<T> point) { return Optional.ofNullable(point.cast(extensionPoints.get(point))); }

    public IEventBus getEventBus() { return eventBus; }

    public final <T extends Event & IModBusEvent> void acceptEvent(T e) {
        ModLoadingContext context = ModLoadingContext.get();
        ModContainer previous = context.getActiveContainer();
        context.setActiveContainer(this);
        try {
            eventBus.post(e);
        } finally {
            context.setActiveContainer(previous);
        }
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        registerConfig(type, spec, String.format(Locale.ROOT, "%s-%s.toml", modId, type.extension()));
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        ConfigTracker.INSTANCE.trackConfig(new ModConfig(type, spec, this, fileName));
    }

    /** Stand-in (loader report): names of the key mappings registered while this mod handled RegisterKeyMappingsEvent. */
    public List<String> keyMappings() { return keyMappings; }

    /** Stand-in (loader report): present mods this mod asked ModList.isLoaded about, with how often. */
    public Map<String, Integer> presentModChecks() { return presentModChecks; }
}
