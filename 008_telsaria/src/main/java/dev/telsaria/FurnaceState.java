/*
 * Runs up to four independent smelting lanes for a factory machine, each looking up a vanilla
 * smelting recipe from its own input slot and accumulating work until that recipe's cook time is
 * met. Each tick() reads input slots 0–3, writes to output slots 4–7, scales speed by the crystal
 * in slot 8, and stores the highest lane's progress on the machine. Per-lane work and recipe ids
 * persist through save and load.
 */
package dev.telsaria;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;

/** Up to four independent smelting lanes with per-lane cook progress. */
public final class FurnaceState {
    private final FactoryEntity machine;
    /**
     * Work units per lane. A lane needs cook time × 10 units, so tier and level rates divide
     * evenly against vanilla cook times.
     */
    private final long[] work = new long[4];
    /**
     * Recipe id each lane's work belongs to; an empty string means no recipe, so any found recipe
     * counts as a change and restarts from zero.
     */
    private final String[] recipes = {"", "", "", ""};
    public FurnaceState(FactoryEntity machine) { this.machine = machine; }
    /**
     * Lane count by tier: 0 gives 1, 1 gives 2, and any other tier gives 4, which bounds the loop
     * over the four arrays.
     */
    public int lanes() { return machine.tier == 0 ? 1 : machine.tier == 1 ? 2 : 4; }
    /**
     * Negative levels count as zero. For example, base 10 and per-level 5 at level 3 gives 25
     * units per tick.
     */
    public static long workPerTick(int tier, int level) {
        return Config.FURNACE_BASE.get(tier).get() + (long) Config.FURNACE_LEVEL.get(tier).get() * Math.max(0, level);
    }
    public boolean tick() {
        if (!machine.running || !machine.ports.workAllowed()) return false;
        boolean active = false;
        int visible = 0;
        int level = PowerCrystal.powerLevel(machine.getLevel(), machine.items.getStackInSlot(8));
        for (int lane = 0; lane < lanes(); lane++) {
            SingleRecipeInput input = new SingleRecipeInput(machine.items.getStackInSlot(lane));
            Optional<RecipeHolder<SmeltingRecipe>> recipe = machine.getLevel().getRecipeManager().getRecipeFor(RecipeType.SMELTING, input, machine.getLevel());
            if (recipe.isEmpty()) { work[lane] = 0; recipes[lane] = ""; continue; }
            String id = recipe.get().id().toString();
            if (!id.equals(recipes[lane])) { work[lane] = 0; recipes[lane] = id; } // A changed input resets the previous recipe’s partial progress.
            ItemStack result = recipe.get().value().assemble(input, machine.getLevel().registryAccess());
            // A cook time of 200 gives 2000 units; at 25 per tick the item is done after 80 ticks.
            // A cook time of zero or less still needs 10 units.
            long required = Math.max(1, recipe.get().value().getCookingTime()) * 10L;
            // Progress advances only if the result fits the lane's output slot and a dry-run
            // payment succeeds; otherwise the work already done is kept unchanged.
            if (!result.isEmpty() && machine.output(lane + 4, result) && machine.pay(false)) {
                active = true;
                // Capped at required, so if the real payment below fails, the lane waits at full
                // progress and retries on the next tick.
                work[lane] = Math.min(required, work[lane] + workPerTick(machine.tier, level));
                // Charge only on the finishing tick.
                if (work[lane] >= required && machine.pay(true)) {
                    machine.finish(lane, lane + 4, result); work[lane] = 0;
                }
            }
            // Progress is per mille of the most advanced lane, e.g. 1500 of 2000 shows 750.
            visible = Math.max(visible, (int) (work[lane] * 1000L / required));
        }
        machine.progress = visible;
        return active;
    }
    public void save(CompoundTag tag) { tag.putLongArray("FurnaceWork", work); for (int i = 0; i < 4; i++) tag.putString("FurnaceRecipe" + i, recipes[i]); }
    /**
     * Missing entries become 0, and saved values are clamped to 0 through Integer.MAX_VALUE × 10,
     * which is the most the cook-time formula can require.
     */
    public void load(CompoundTag tag) { long[] saved = tag.getLongArray("FurnaceWork"); for (int i = 0; i < 4; i++) { work[i] = i < saved.length ? Math.min((long) Integer.MAX_VALUE * 10L, Math.max(0, saved[i])) : 0; recipes[i] = tag.getString("FurnaceRecipe" + i); } }
}
