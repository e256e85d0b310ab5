// Stand-in for Minecraft 1.21.1: per-item use cooldowns of a player, counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, long[]> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) {
        return getCooldownPercent(item, 0.0F) > 0.0F;
    }

    public float getCooldownPercent(Item item, float partialTick) {
        long[] span = cooldowns.get(item);
        if (span == null) return 0.0F;
        float left = span[1] - (tickCount + partialTick);
        return Math.max(0.0F, Math.min(1.0F, left / (span[1] - span[0])));
    }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(span -> span[1] <= tickCount);
    }

    public void addCooldown(Item item, int ticks) {
        // A length of zero or less clears the cooldown here; Minecraft stores it regardless.
        if (ticks > 0) cooldowns.put(item, new long[] {tickCount, tickCount + ticks});
        else cooldowns.remove(item);
    }

}
