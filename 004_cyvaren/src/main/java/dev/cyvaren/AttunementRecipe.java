/*
 * Crafts a preset planet from a 3x3 grid. The centre must be a plain PlanetItem with no binding,
 * no design, and not the custom planet. All eight surrounding cells must hold the same material.
 * The shared selection method decides both whether the recipe matches and which preset is
 * produced, so matches and assemble cannot disagree.
 */
package dev.cyvaren;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class AttunementRecipe extends CustomRecipe {
    public AttunementRecipe(CraftingBookCategory category) { super(category); }
    /**
     * Returns the preset key, or null when the grid does not qualify. Example: grass blocks around
     * a plain planet give "overworld". One empty cell, one differing item, or a material other
     * than the four listed gives null.
     */
    private String selection(CraftingInput input) {
        if (input.width()!=3 || input.height()!=3 || input.getItem(1,1).getItem() instanceof PlanetItem==false
            || PlanetItem.bound(input.getItem(1,1))!=null || PlanetDesign.read(input.getItem(1,1))!=null
            || input.getItem(1,1).is(CyvaRen.CUSTOM_PLANET.get())) return null;
        Item material=null;
        for(int y=0;y<3;y++) for(int x=0;x<3;x++) {
            if(x==1&&y==1) continue;
            ItemStack stack=input.getItem(x,y); if(stack.isEmpty()) return null;
            if(material==null) material=stack.getItem(); else if(stack.getItem()!=material) return null;
        }
        return material==Items.GRASS_BLOCK ? "overworld" : material==Items.DIRT ? "superflat"
                : material==Items.STONE ? "mining" : material==Items.OBSIDIAN ? "void" : null;
    }
    @Override public boolean matches(CraftingInput input, Level level) { return selection(input)!=null; }
    @Override public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        String preset=selection(input);
        // Selection runs again on the given input, so a grid that no longer qualifies yields an
        // empty stack. A valid key is looked up in CyvaRen.PLANETS.
        return preset==null ? ItemStack.EMPTY : new ItemStack(CyvaRen.PLANETS.get(preset).get());
    }
    @Override public boolean canCraftInDimensions(int width,int height){return width>=3&&height>=3;}
    @Override public RecipeSerializer<?> getSerializer(){return CyvaRen.ATTUNEMENT.get();}
}
