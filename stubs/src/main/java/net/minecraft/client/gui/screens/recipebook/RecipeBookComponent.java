// Stand-in for Minecraft 1.21.1: the recipe book beside a crafting screen; here only whether it is shown.
package net.minecraft.client.gui.screens.recipebook;

import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.resources.ResourceLocation;

public class RecipeBookComponent {
    public static final WidgetSprites RECIPE_BUTTON_SPRITES = new WidgetSprites(
            ResourceLocation.withDefaultNamespace("recipe_book/button"), ResourceLocation.withDefaultNamespace("recipe_book/button_highlighted"));
    private boolean visible;

    public boolean isVisible() { return visible; }

    public void toggleVisibility() { visible = !visible; }
}
