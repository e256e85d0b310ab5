// Stand-in for FML (NeoForge 21.1): posts mod-bus events to every mod's bus in load order.
package net.neoforged.fml;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public final class ModLoader {
    private ModLoader() { }

    public static <T extends Event & IModBusEvent> void postEvent(T event) {
        for (ModContainer mod : ModList.get().getSortedMods()) mod.acceptEvent(event);
    }
}
