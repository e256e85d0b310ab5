/*
 * Holds the decoded "Pattern" compound from a card's custom data. That is nine input and nine
 * output stacks, a manual flag, and for manual patterns the target machine's position, dimension,
 * block id and input and output faces. read decodes a card, and write encodes the pattern back,
 * limiting a non-blank card's stack size to 1 and restoring the default when blank. For crafting
 * patterns, validate derives the single output from the crafting recipe that matches the input
 * grid.
 */
package dev.telsaria.crafting;

import dev.telsaria.PipeOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

public final class Pattern {
    public final List<ItemStack> inputs = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
    public final List<ItemStack> outputs = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
    public boolean manual;
    public BlockPos machine;
    public String dimension = "", block = "";
    public Direction inputSide = Direction.UP;
    public Direction outputSide = Direction.DOWN;

    public static Pattern read(ItemStack card, HolderLookup.Provider lookup) {
        Pattern result = new Pattern();
        CompoundTag root = card.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getCompound("Pattern");
        result.manual = root.getBoolean("Manual");
        result.machine = root.contains("Machine") ? BlockPos.of(root.getLong("Machine")) : null;
        result.dimension = root.getString("Dimension");
        result.block = root.getString("Block");
        // InputSide falls back to UP only when absent. An absent OutputSide reads as 0 before
        // PipeOptions.clamp with bounds 0 and 5, so it has no separate default path.
        if (root.contains("InputSide")) result.inputSide = Direction.values()[PipeOptions.clamp(root.getInt("InputSide"), 0, 5)];
        result.outputSide = Direction.values()[PipeOptions.clamp(root.getInt("OutputSide"), 0, 5)];
        for (int n = 0; n < 9; n++) {
            // Missing In or Out keys give empty compounds, which parse to empty stacks, so unused
            // slots stay empty.
            result.inputs.set(n, ItemStack.parseOptional(lookup, root.getCompound("In" + n)));
            result.outputs.set(n, ItemStack.parseOptional(lookup, root.getCompound("Out" + n)));
        }
        return result;
    }

    public boolean blank() {
        return machine == null && inputs.stream().allMatch(ItemStack::isEmpty) && outputs.stream().allMatch(ItemStack::isEmpty);
    }

    public void write(ItemStack card, HolderLookup.Provider lookup) {
        CompoundTag root = card.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // A blank pattern drops its compound and restores the default maximum stack size, letting
        // cleared cards stack again.
        if (blank()) { root.remove("Pattern"); card.set(DataComponents.MAX_STACK_SIZE, Item.DEFAULT_MAX_STACK_SIZE); }
        else {
            CompoundTag tag = new CompoundTag();
            tag.putBoolean("Manual", manual);
            tag.putString("Dimension", dimension);
            tag.putString("Block", block);
            tag.putInt("InputSide", inputSide.ordinal());
            tag.putInt("OutputSide", outputSide.ordinal());
            if (machine != null) tag.putLong("Machine", machine.asLong());
            for (int n = 0; n < 9; n++) {
                if (!inputs.get(n).isEmpty()) tag.put("In" + n, inputs.get(n).save(lookup));
                if (!outputs.get(n).isEmpty()) tag.put("Out" + n, outputs.get(n).save(lookup));
            }
            root.put("Pattern", tag);
            card.set(DataComponents.MAX_STACK_SIZE, 1);
        }
        // Removes the custom data component entirely when nothing else remains in it.
        if (root.isEmpty()) card.remove(DataComponents.CUSTOM_DATA);
        else card.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    public CraftingInput grid() {
        // Each slot is copied with count 1, so recipe lookup ignores the stored ingredient counts.
        return CraftingInput.of(3, 3, inputs.stream().map(s -> s.isEmpty() ? ItemStack.EMPTY : s.copyWithCount(1)).toList());
    }

    public Optional<RecipeHolder<CraftingRecipe>> recipe(ServerLevel level) {
        return level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grid(), level);
    }

    public void validate(ServerLevel level) {
        if (manual) return;
        // All outputs are cleared first. With no matching recipe they stay empty, and valid() then
        // returns false.
        for (int n = 0; n < 9; n++) outputs.set(n, ItemStack.EMPTY);
        recipe(level).ifPresent(holder -> outputs.set(0, holder.value().assemble(grid(), level.registryAccess())));
    }

    /**
     * Needs at least one input and one output, and a manual pattern also needs a machine position.
     */
    public boolean valid() { return inputs.stream().anyMatch(s -> !s.isEmpty()) && outputs.stream().anyMatch(s -> !s.isEmpty()) && (!manual || machine != null); }
    /**
     * Writing a fresh, blank pattern removes the Pattern compound and resets the stack size. The
     * lookup is never used on that path, because no stacks are saved.
     */
    public static void clear(ItemStack card) { new Pattern().write(card, RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY)); }
}
