/*
 * Draws a floating recipe card beside the cursor while the open key is physically held over an
 * occupied slot in a container screen, showing the first recipe found for the item, or with Shift
 * the first that uses it. The lookup result is cached in static fields and repeated only when the
 * recipe manager, the hovered item and its components, or the Shift state changes, so holding the
 * key over one slot does not search again each frame.
 */
package dev.daldalor.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.daldalor.browser.RecipeLookup;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * While the open key is held over a container slot, previews a recipe for the hovered item,
 * or with Shift a recipe that uses it.
 */
@EventBusSubscriber(modid = "recipe_tree", value = Dist.CLIENT)
public final class HoverRecipe {

    /**
     * Cache key and result shared by every screen; selected may stay null when no recipe was
     * found.
     */
    private static ItemStack last = ItemStack.EMPTY;
    private static RecipeManager manager;
    private static boolean uses;
    private static RecipeHolder<?> selected;

    @SubscribeEvent
    public static void render(ScreenEvent.Render.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (!DaldaLorClient.browserEnabled()
                || mc.level == null
                || !(event.getScreen() instanceof AbstractContainerScreen<?> screen)) {
            return;
        }

        // The creative screen may show a search field; the key should type there rather than
        // show a preview.
        if (screen instanceof CreativeModeInventoryScreen
                && screen.children().stream()
                .anyMatch(widget -> widget instanceof EditBox box && box.isVisible())) {
            return;
        }

        // Only keyboard keys are polled directly, so a binding to a mouse button never shows the
        // card.
        InputConstants.Key key = DaldaLorClient.OPEN.getKey();
        if (key.getType() != InputConstants.Type.KEYSYM
                || !InputConstants.isKeyDown(mc.getWindow().getWindow(), key.getValue())) {
            return;
        }
        // Don't show the preview while typing into a focused text field.
        if (screen.getFocused() instanceof EditBox box && box.isFocused()) {
            return;
        }

        Slot slot = screen.getSlotUnderMouse();
        if (slot == null || !slot.hasItem()) {
            return;
        }

        ItemStack stack = slot.getItem();
        boolean showUses = Screen.hasShiftDown();
        // A different level brings a different recipe manager, which forces a new lookup even for
        // the same item.
        if (manager != mc.level.getRecipeManager()
                || !ItemStack.isSameItemSameComponents(last, stack)
                || uses != showUses) {
            manager = mc.level.getRecipeManager();
            // A copy is kept so later changes to the slot's stack cannot alter the cached key.
            last = stack.copy();
            uses = showUses;
            selected = RecipeLookup.find(manager, mc.level.registryAccess(), stack, uses).stream()
                    .findFirst()
                    .orElse(null);
        }
        // A failed lookup stays cached, so nothing is drawn and nothing is searched again until
        // the key changes.
        if (selected == null) {
            return;
        }

        Recipe<?> recipe = selected.value();
        int w = 174;
        int h = 104;
        // Placed 14 pixels down and right of the cursor and kept 2 pixels inside the screen: mouse
        // x 400 on a 427-wide screen gives min(251, 414) = 251.
        int x = Math.max(2, Math.min(screen.width - w - 2, event.getMouseX() + 14));
        int y = Math.max(2, Math.min(screen.height - h - 2, event.getMouseY() + 14));
        GuiGraphics g = event.getGuiGraphics();
        g.pose().pushPose();
        // Raising z by 500 draws the card above slots and their items.
        g.pose().translate(0, 0, 500);
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF8A70A0);
        g.fill(x, y, x + w, y + h, 0xFF201827);
        g.drawString(mc.font, Component.literal(recipe instanceof CraftingRecipe ? "Crafting table"
                : recipe.getType().toString()), x + 6, y + 6, 0xFFFFFF, false);

        // Shaped recipes wrap at their own width, so a 2-wide recipe with 4 ingredients shows as 2
        // by 2; other recipes wrap at 3, and at most 9 ingredients are drawn.
        int columns = recipe instanceof ShapedRecipe shaped ? shaped.getWidth() : 3;
        for (int n = 0; n < recipe.getIngredients().size() && n < 9; n++) {
            Ingredient ingredient = recipe.getIngredients().get(n);
            int sx = x + 8 + (n % columns) * 20;
            int sy = y + 22 + (n / columns) * 20;
            g.fill(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF4C4055);
            if (!ingredient.isEmpty()) {
                // Only the first alternative of each ingredient is shown.
                ItemStack item = ingredient.getItems()[0];
                g.renderFakeItem(item, sx, sy);
                g.renderItemDecorations(mc.font, item, sx, sy);
            }
        }

        ItemStack output = recipe.getResultItem(mc.level.registryAccess());
        g.drawString(mc.font, "=", x + 94, y + 45, 0xFFFFFF, false);
        g.renderFakeItem(output, x + 128, y + 42);
        g.renderItemDecorations(mc.font, output, x + 128, y + 42);
        g.drawString(mc.font, "R + click: open recipes", x + 6, y + h - 12, 0xD8C5E8, false);
        g.pose().popPose();
    }
}
