// Stand-in for NeoForge 21.1: fires RegisterCapabilitiesEvent once mods are loaded (no vanilla providers are registered here).
package net.neoforged.neoforge.capabilities;

import net.neoforged.fml.ModLoader;

public final class CapabilityHooks {
    private static boolean initialized;

    private CapabilityHooks() {
    }

    public static synchronized void init() {
        if (initialized) return;
        initialized = true;
        ModLoader.postEvent(new RegisterCapabilitiesEvent());
    }
}
