/*
 * Two client settings decide whether this mod's map and target-sensor features run. ON and OFF
 * force the result, while AUTO disables a feature when any listed mod of that kind is loaded: with
 * Jade present, sensor() returns false.
 */
package dev.cybernetics;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClientFeatures {
    public enum Policy { AUTO, ON, OFF }

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.EnumValue<Policy> MAP, SENSOR;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        MAP = b.comment("AUTO yields minimap/fullscreen-map input and HUD to Xaero or JourneyMap. Saved map data and modules remain intact.")
                .defineEnum("mapPolicy", Policy.AUTO);

        SENSOR = b.comment("AUTO yields target information to Jade, WTHIT or The One Probe.")
                .defineEnum("sensorPolicy", Policy.AUTO);

        SPEC = b.build();
    }

    private static boolean allow(Policy p, String... mods) {
        if (p == Policy.OFF) return false;
        if (p == Policy.ON) return true;
        for (String mod : mods)
            if (ModList.get().isLoaded(mod)) return false;
        return true;
    }

    public static boolean map() {
        return allow(MAP.get(), "xaerominimap", "journeymap", "xaeroworldmap");
    }

    public static boolean sensor() {
        return allow(SENSOR.get(), "jade", "wthit", "theoneprobe");
    }
}
