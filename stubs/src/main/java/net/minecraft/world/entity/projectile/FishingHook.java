// Stand-in for Minecraft 1.21.1: the fishing bobber (a player's casting and reeling are not simulated, so its water counts as open).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class FishingHook extends Projectile {
    public FishingHook(EntityType<? extends FishingHook> type, Level level) { super(type, level); }

    // Asked by the fishing loot table's in_open_water check.
    public boolean isOpenWaterFishing() { return true; }
}
