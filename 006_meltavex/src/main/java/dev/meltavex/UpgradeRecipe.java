/*
 * Implements a shaped upgrade recipe that matches exactly like its parsed ShapedRecipe but builds
 * its result from gear found in the grid. On assembly, the first qualifying gear stack is copied
 * onto the result item, keeping its components. Its damage is then set: a winged GearArmor result
 * takes the highest wear fraction of all damageable inputs, and any other result takes the
 * original's raw damage. The serializer reuses the shaped codecs and wraps each decoded recipe.
 */
package dev.meltavex;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * A shaped tier-upgrade recipe whose result keeps the components and the wear of the gear item
 * it upgrades. A winged chestplate takes the highest wear fraction among the damageable inputs.
 */
public final class UpgradeRecipe extends ShapedRecipe {
    public UpgradeRecipe(ShapedRecipe shaped) {
        super(shaped.getGroup(), shaped.category(), shaped.pattern, shaped.getResultItem(null), shaped.showNotification());
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // The plain result supplies the target item and its max damage for the steps below.
        var out = super.assemble(input, registries);

        // The first unstackable tool, armour piece, elytra, shield, bow, wand or staff in the grid
        // passes its components on.
        for (var original : input.items()) {
            if (original.getMaxStackSize() != 1 || original.isEmpty()
                    || !(original.getItem() instanceof TieredItem
                    || original.getItem() instanceof ArmorItem
                    || original.getItem() instanceof ElytraItem
                    || original.getItem() instanceof ShieldItem
                    || original.getItem() instanceof BowItem
                    || original.getItem() instanceof BuildingWandItem
                    || original.getItem() instanceof Staff))
                continue;

            // transmuteCopy moves the original's components onto the result item with a count of
            // 1.
            var stack = original.transmuteCopy(out.getItem(), 1);
            if (out.getItem() instanceof GearArmor wings && wings.wings) {
                double damage = 0;
                for (var component : input.items()) {
                    if (component.isDamageableItem())
                        damage = Math.max(damage, (double) component.getDamageValue() / component.getMaxDamage());
                }
                // Inputs with damage 100/400 and 30/60 give 0.5, so a 500-durability result gets
                // ceil(250) = 250. Capping at max minus 1 keeps the result from arriving broken.
                stack.setDamageValue(Math.min(stack.getMaxDamage() - 1, (int) Math.ceil(damage * stack.getMaxDamage())));
            } else {
                // The raw damage number carries over, capped. For example, damage 300 on a result
                // with max 250 becomes 249.
                stack.setDamageValue(Math.min(out.getMaxDamage() - 1, original.getDamageValue()));
            }
            // Results without durability keep no damage.
            if (out.getMaxDamage() == 0)
                stack.remove(DataComponents.DAMAGE);
            return stack;
        }
        // With no qualifying gear in the grid, the plain shaped result is returned.
        return out;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return MeltaVex.UPGRADE.get();
    }

    public static final class Serializer implements RecipeSerializer<UpgradeRecipe> {
        @Override
        public MapCodec<UpgradeRecipe> codec() {
            // Encoding passes the recipe through unchanged, which works because it is a
            // ShapedRecipe.
            return ShapedRecipe.Serializer.CODEC.xmap(UpgradeRecipe::new, recipe -> recipe);
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, UpgradeRecipe> streamCodec() {
            return ShapedRecipe.Serializer.STREAM_CODEC.map(UpgradeRecipe::new, recipe -> recipe);
        }
    }
}
