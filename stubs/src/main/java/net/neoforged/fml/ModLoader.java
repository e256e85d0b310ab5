// Stand-in for FML (NeoForge 21.1): posts mod-bus events to every mod's bus in load order.
package net.neoforged.fml;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

public final class ModLoader {
    private ModLoader() { }

    public static <T extends Event & IModBusEvent> void postEvent(T event) {
        boolean keys = event instanceof RegisterKeyMappingsEvent;
        ModLoadingContext context = ModLoadingContext.get();
        for (ModContainer mod : ModList.get().getSortedMods()) {
            List<KeyMapping> before = keys ? keyMappings() : List.of();
            ModContainer previous = context.getActiveContainer();
            context.setActiveContainer(mod);
            try {
                mod.getEventBus().post(event);
            } finally {
                context.setActiveContainer(previous);
            }
            if (keys) for (KeyMapping k : keyMappings()) if (!before.contains(k)) mod.keyMappings.add(k.getName());
        }
    }

    private static List<KeyMapping> keyMappings() {
        Minecraft mc = Minecraft.getInstance();
        return mc == null || mc.options == null ? List.of() : Arrays.asList(mc.options.keyMappings);
    }
}
