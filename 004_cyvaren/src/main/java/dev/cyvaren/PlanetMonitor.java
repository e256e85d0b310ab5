/*
 * Builds the text lines a Planet Monitor shows for a planet stack, appending them to the caller's
 * list. It adds the preset or custom label, then the design summary and price if the stack carries
 * a design, then whether the stack is bound, and last an upkeep reading from the stack's custom
 * data if one is stored.
 */
package dev.cyvaren;

import java.util.ArrayList;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** The Planet Monitor's lines for a planet stack: its kind, design and price, binding and the orb's last upkeep reading. */
public final class PlanetMonitor {
    public static void describe(ItemStack stack, ArrayList<Component> lines) {
        // Any other item adds no lines.
        if (!(stack.getItem() instanceof PlanetItem planet)) return;
        lines.add(Component.literal(planet.preset().equals("custom") ? "Custom planet" : "Preset: " + planet.preset()));
        PlanetDesign d = PlanetDesign.read(stack);
        if (d != null) {
            // Clamping keeps out-of-range values from indexing past the name arrays; a shape of 7
            // reads as SHAPES[3], and -1 reads as SHAPES[0].
            lines.add(Component.literal(PlanetDesign.SHAPES[Math.clamp(d.shape(), 0, 3)] + " \u00b7 " + PlanetDesign.TIMES[Math.clamp(d.time(), 0, 2)]
                    + " \u00b7 " + PlanetDesign.WEATHERS[Math.clamp(d.weather(), 0, 2)] + " \u00b7 " + (d.mobs() ? "Mobs: enabled" : "Mobs: disabled")));
            // Empty strings stand for the default and are left out.
            for (String[] part : new String[][]{{"Terrain", d.terrain()}, {"Ocean", d.liquid()}, {"Biome", d.biome()}})
                if (!part[1].isEmpty()) lines.add(Component.literal(part[0] + ": " + part[1]));
            PlanetDesign.Price price = d.price();
            lines.add(Component.literal("Minimum level: " + price.level() + " \u00b7 Base: " + price.xpPerSecond() + " XP/s"));
        }
        lines.add(Component.literal(PlanetItem.bound(stack) == null ? "Unused" : "Bound to its planet"));
        CompoundTag t = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // With no Status key, no reading was ever stored, so the upkeep line is skipped.
        if (!t.contains("Status")) return;
        // Codes 1 to 3 name a state; 0 and any unknown code read as "Unbound".
        String status = switch (t.getInt("Status")) { case 1 -> "Powered"; case 2 -> "Needs XP"; case 3 -> "Suspended"; default -> "Unbound"; };
        lines.add(Component.literal(status + " \u00b7 " + t.getInt("Chunks") + " chunks \u00b7 " + t.getInt("Rate") + " XP/s"));
    }
}
