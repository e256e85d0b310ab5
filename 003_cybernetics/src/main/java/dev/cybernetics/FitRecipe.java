/*
 * One special crafting recipe covers four grid shapes. A lone shell with modules yields the shell
 * minus its last module. A lone fitted armor yields the bare armor, and a shell with its modules
 * stays in the grid. A shell plus a module yields the shell with the module inserted, and a shell
 * plus unfitted armor of the same slot yields that armor fitted with the shell. matches and
 * assemble find ingredients through the same three helpers, and getRemainingItems supplies the
 * leftovers for the one-ingredient shapes.
 */
package dev.cybernetics;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class FitRecipe extends CustomRecipe {
    public FitRecipe(CraftingBookCategory c) {
        super(c);
    }

    private ItemStack shell(CraftingInput in) {
        return in.items().stream().filter(s -> Cybernetics.standalone(s) != null).findFirst().orElse(ItemStack.EMPTY);
    }

    private ItemStack armor(CraftingInput in) {
        // Any equipable item that is not a bare shell, including armor that already has a shell
        // fitted.
        return in.items().stream().filter(s -> !s.isEmpty() && Cybernetics.standalone(s) == null
                && Cybernetics.slot(s) != null).findFirst().orElse(ItemStack.EMPTY);
    }

    private ItemStack module(CraftingInput in) {
        return in.items().stream().filter(s -> Cybernetics.module(s) != null).findFirst().orElse(ItemStack.EMPTY);
    }

    @Override
    public boolean matches(CraftingInput in, Level l) {
        ItemStack shell = shell(in);
        ItemStack armor = armor(in);
        ItemStack module = module(in);
        if (in.ingredientCount() == 1) {
            // A lone shell needs at least one module to remove. A lone non-shell item must be
            // armor with a valid fitted shell.
            return !shell.isEmpty() ? !Modules.contents(shell).isEmpty() : Cybernetics.piece(armor) != null;
        }
        if (in.ingredientCount() == 2 && !shell.isEmpty()) {
            if (!module.isEmpty()) {
                // The insert is tried on copies, so checking a match never changes the grid; its
                // result decides the match.
                return Modules.insert(shell.copy(), module.copy());
            }
            Cybernetics.Piece p = Cybernetics.standalone(shell);
            // The armor must be unfitted and worn in the shell's slot. A backpack shell is refused
            // when the armor already holds container contents, which copyModules would otherwise
            // overwrite.
            return !armor.isEmpty() && Cybernetics.piece(armor) == null
                    && Cybernetics.slot(armor) == p.slot()
                    && (!Cybernetics.installed(shell, "backpack")
                    || !armor.has(DataComponents.CONTAINER));
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput in, HolderLookup.Provider r) {
        ItemStack shell = shell(in);
        ItemStack armor = armor(in);
        ItemStack module = module(in);
        if (!shell.isEmpty()) {
            if (!module.isEmpty()) {
                ItemStack out = shell.copyWithCount(1);
                Modules.insert(out, module.copy());
                return out;
            }
            if (in.ingredientCount() == 1) {
                ItemStack out = shell.copyWithCount(1);
                // The output is the shell with its last module removed; the removed part is handed
                // back through getRemainingItems.
                Modules.remove(out, Modules.contents(out).size() - 1);
                return out;
            }
            // Shell plus armor: the armor copy gets the Shell id, then every module flag and any
            // backpack contents.
            ItemStack out = armor.copyWithCount(1);
            Cybernetics.fit(out, Cybernetics.standalone(shell));
            Cybernetics.copyModules(shell, out);
            return out;
        }
        ItemStack out = armor.copyWithCount(1);
        // The container is dropped before the flags are cleared, because installed reads the
        // backpack flag that the loop below removes.
        if (Cybernetics.installed(out, "backpack")) {
            out.remove(DataComponents.CONTAINER);
        }
        Cybernetics.fit(out, null);
        for (Cybernetics.Module m : Cybernetics.MODULES) {
            Cybernetics.set(out, m.family(), false);
        }
        return out;
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput in) {
        NonNullList<ItemStack> out = NonNullList.withSize(in.size(), ItemStack.EMPTY);
        // In two-ingredient shapes nothing is left behind; both inputs are consumed.
        if (in.ingredientCount() != 1) {
            return out;
        }
        for (int i = 0; i < in.size(); i++) {
            ItemStack s = in.getItem(i);
            if (s.isEmpty()) {
                continue;
            }
            if (Cybernetics.standalone(s) != null) {
                // The shell's slot keeps the stack that Modules.remove returns for a copy of the
                // shell.
                out.set(i, Modules.remove(s.copy(), Modules.contents(s).size() - 1));
            } else {
                Cybernetics.Piece p = Cybernetics.piece(s);
                if (p != null) {
                    // A fitted armor's slot is refilled with a fresh shell carrying its modules,
                    // so splitting the pair loses neither part.
                    ItemStack shell = new ItemStack((ItemLike) p.item().get());
                    Cybernetics.copyModules(s, shell);
                    out.set(i, shell);
                }
            }
        }
        return out;
    }

    @Override
    public boolean canCraftInDimensions(int w, int h) {
        // Shapeless, so any grid with at least one cell can hold it.
        return w * h >= 1;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return Cybernetics.FIT.get();
    }
}
