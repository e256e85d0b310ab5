// Stand-in for Minecraft 1.21.1: the recipes a player has unlocked (none are unlocked here).
package net.minecraft.stats;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;

public class ServerRecipeBook {
    private final Set<ResourceLocation> known = new HashSet<>();

    /**
     * Nothing ever adds to known, so this is always false, unlike the game's book.
     */
    public boolean contains(RecipeHolder<?> recipe) { return known.contains(recipe.id()); }
}
