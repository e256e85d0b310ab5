// Stand-in for Minecraft 1.21.1: a screen that shows a recipe book.
package net.minecraft.client.gui.screens.recipebook;

public interface RecipeUpdateListener {
    RecipeBookComponent getRecipeBookComponent();
}
