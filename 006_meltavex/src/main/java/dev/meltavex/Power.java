package dev.meltavex;

import net.minecraft.world.entity.player.Player;

/**
 * The point economy: items cost from the experience points the player carries.
 */
public final class Power {
    /** Vanilla's level-to-points formula, plus the fraction through the current bar. */
    public static int points(Player player) {
        int level = player.experienceLevel;
        long whole = level <= 16 ? (long) level * level + 6L * level
                : level <= 31 ? (5L * level * level - 81L * level + 720L) / 2
                : (9L * level * level - 325L * level + 4440L) / 2;
        return (int) Math.min(Integer.MAX_VALUE,
                whole + Math.round(player.experienceProgress * player.getXpNeededForNextLevel()));
    }

    /** Take {@code cost} points; false, untaken, if the player cannot afford it. Never charges creative. */
    public static boolean spend(Player player, int cost) {
        if (player.isCreative())
            return true;
        if (points(player) < cost)
            return false;
        player.giveExperiencePoints(-cost);
        return true;
    }
}
