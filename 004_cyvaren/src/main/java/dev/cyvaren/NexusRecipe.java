/*
 * Crafts a nexus item from a plain planet item surrounded by eight unlinked portal items in a 3x3
 * grid. The result carries no data from the inputs.
 */
package dev.cyvaren;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class NexusRecipe extends CustomRecipe {
    public NexusRecipe(CraftingBookCategory c){super(c);}
    /**
     * The centre tests are the same as AttunementRecipe's. Every other cell must be a portal item
     * with a null link, so any empty cell, other item or linked portal fails.
     */
    @Override public boolean matches(CraftingInput in,Level l){if(in.width()!=3||in.height()!=3)return false;ItemStack center=in.getItem(1,1);if(!(center.getItem() instanceof PlanetItem)||PlanetItem.bound(center)!=null||PlanetDesign.read(center)!=null||center.is(CyvaRen.CUSTOM_PLANET.get()))return false;for(int y=0;y<3;y++)for(int x=0;x<3;x++)if((x!=1||y!=1)&&(!in.getItem(x,y).is(CyvaRen.PORTAL_ITEM.get())||PortalItem.link(in.getItem(x,y))!=null))return false;return true;}
    @Override public ItemStack assemble(CraftingInput in,HolderLookup.Provider lookup){return new ItemStack(CyvaRen.NEXUS_ITEM.get());}
    @Override public boolean canCraftInDimensions(int w,int h){return w>=3&&h>=3;}
    @Override public RecipeSerializer<?> getSerializer(){return CyvaRen.NEXUS_RECIPE.get();}
}
