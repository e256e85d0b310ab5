/*
 * Holds the atomic-mode state of a FactoryEntity and runs one tick of its work. In input mode it
 * consumes items from slot 1 into soup fluid worth each item's configured value, recording every
 * new item id as learned. In reconstruct mode it spends soup and energy to add one of the selected
 * learned item to slot 2. Item values come from config entries of the form id=number, parsed into
 * a static cache shared by all machines. The fluid port and the mode flags work together: which
 * tanks accept or release fluid depends on reconstruct.
 */
package dev.telsaria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public final class AtomicState {
    final FactoryEntity machine;
    public boolean reconstruct;
    public boolean inputRunning;
    public boolean outputRunning;
    /**
     * Item id of the item to rebuild; the empty string means nothing is selected.
     */
    public String selected = "";
    /**
     * Ids in the order they were first consumed; tick and load keep it free of duplicates.
     */
    public final List<String> learned = new ArrayList<>();

    AtomicState(FactoryEntity machine) {
        this.machine = machine;
    }

    /**
     * The raw config list last parsed, compared with the live one so the map is rebuilt only after
     * the config changes.
     */
    private static List<? extends String> configured = List.of();
    private static Map<String, Integer> values = Map.of();

    /**
     * Splits each entry at its last '=', so "minecraft:iron_ingot=8" maps that id to 8. Entries
     * with no key before the '=' or a non-integer number are skipped. Items not in the map are
     * worth 0, which tick treats as unusable.
     */
    public static int value(ItemStack stack) {
        if (stack.isEmpty()) return 0;
        List<? extends String> config = Config.ATOMIC_VALUES.get();
        if (!config.equals(configured)) {
            HashMap<String, Integer> map = new HashMap<>();
            for (String entry : config) {
                int split = entry.lastIndexOf('=');
                if (split > 0) {
                    try { map.put(entry.substring(0, split), Integer.parseInt(entry.substring(split + 1))); }
                    catch (NumberFormatException ignored) {}
                }
            }
            configured = List.copyOf(config);
            values = Map.copyOf(map);
        }
        return values.getOrDefault(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(), 0);
    }

    /**
     * In reconstruct mode the cost scales with the item's value, for example value 8 with output
     * FE 100 gives 800, computed as a long so it cannot overflow. An unparseable selection costs
     * 0.
     */
    public long requiredEnergy() {
        if (!reconstruct) return Config.ATOMIC_INPUT_FE.get();
        ResourceLocation key = ResourceLocation.tryParse(selected);
        int amount = key == null ? 0 : value(new ItemStack(BuiltInRegistries.ITEM.get(key)));
        return (long) amount * Config.ATOMIC_OUTPUT_FE.get();
    }

    boolean pay(int energy, boolean execute) {
        return machine.payEnergy(energy, execute);
    }

    /**
     * Each tick only simulates payment; energy, fluid and items change once progress reaches the
     * configured ticks. For example, with 100 ticks and speed 4, an operation completes on the
     * 25th working tick.
     */
    public boolean tick() {
        boolean work = false;
        if (!reconstruct && inputRunning) {
            ItemStack in = machine.items.getStackInSlot(1);
            int value = value(in);
            // The tank needs room for the item's whole value, so no soup is lost on completion.
            work = value > 0 && machine.fluid.getSpace() >= value
                && pay(Config.ATOMIC_INPUT_FE.get(), false);
            if (work && (machine.progress += machine.speed()) >= Config.ATOMIC_TICKS.get()) {
                machine.progress = 0;
                pay(Config.ATOMIC_INPUT_FE.get(), true);
                machine.fluid.fill(new FluidStack(Liquids.SOUP.get(), value), IFluidHandler.FluidAction.EXECUTE);
                String id = BuiltInRegistries.ITEM.getKey(in.getItem()).toString();
                // Syncs only when a new id is learned, not on every consumed item.
                if (!learned.contains(id)) { learned.add(id); machine.sync(); }
                machine.items.extractItem(1, 1, false);
            }
        } else if (reconstruct && outputRunning && !selected.isEmpty() && learned.contains(selected)) {
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(selected));
            ItemStack result = new ItemStack(item);
            int value = value(result);
            work = value > 0 && machine.fluid.getFluidAmount() >= value && machine.output(2, result)
                && pay((int) Math.min(Integer.MAX_VALUE, (long) value * Config.ATOMIC_OUTPUT_FE.get()), false);
            if (work && (machine.progress += machine.speed()) >= Config.ATOMIC_TICKS.get()) {
                machine.progress = 0;
                pay((int) Math.min(Integer.MAX_VALUE, (long) value * Config.ATOMIC_OUTPUT_FE.get()), true);
                machine.fluid.drain(value, IFluidHandler.FluidAction.EXECUTE);
                ItemStack old = machine.items.getStackInSlot(2);
                // Grows the existing stack by one rather than inserting, since machine.output
                // already checked there is room.
                machine.items.setStackInSlot(2, old.isEmpty() ? result : old.copyWithCount(old.getCount() + 1));
            }
        }
        // Any tick without work discards partial progress, so an interrupted operation starts
        // over.
        if (!work) machine.progress = 0;
        return work;
    }

    /**
     * Tank 0 is the experience tank and tank 1 the main tank. Experience can always be filled and
     * is never drained here. Other fluids fill the main tank only in reconstruct mode, while soup
     * drains only in input mode, so fluid flows in to rebuild items and out after consuming them.
     */
    public IFluidHandler port() {
        return new IFluidHandler() {
            @Override public int getTanks() { return 2; }
            @Override public FluidStack getFluidInTank(int tank) {
                return tank == 0 ? machine.xp.getFluid() : machine.fluid.getFluid();
            }
            @Override public int getTankCapacity(int tank) { return tank == 0 ? 1_000 : 30_000; }
            @Override public boolean isFluidValid(int tank, FluidStack fluid) {
                return tank == 0 ? fluid.getFluid().isSame(Liquids.XP.get())
                    : reconstruct && fluid.getFluid().isSame(Liquids.SOUP.get());
            }
            @Override public int fill(FluidStack fluid, FluidAction action) {
                return fluid.getFluid().isSame(Liquids.XP.get()) ? machine.xp.fill(fluid, action)
                    : reconstruct ? machine.fluid.fill(fluid, action) : 0;
            }
            @Override public FluidStack drain(FluidStack fluid, FluidAction action) {
                return reconstruct || !fluid.getFluid().isSame(Liquids.SOUP.get())
                    ? FluidStack.EMPTY : machine.fluid.drain(fluid, action);
            }
            @Override public FluidStack drain(int maxDrain, FluidAction action) {
                return reconstruct ? FluidStack.EMPTY : machine.fluid.drain(maxDrain, action);
            }
        };
    }

    public void save(CompoundTag tag) {
        CompoundTag atomic = new CompoundTag();
        atomic.putBoolean("Reconstruct", reconstruct);
        atomic.putBoolean("InputRunning", inputRunning);
        atomic.putBoolean("OutputRunning", outputRunning);
        atomic.putString("Selected", selected);
        ListTag list = new ListTag();
        learned.forEach(s -> list.add(StringTag.valueOf(s)));
        atomic.put("Learned", list);
        tag.put("Atomic", atomic);
    }

    /**
     * Keeps only learned ids that parse, exist in the item registry and have a positive value,
     * dropping duplicates. Any selection that is no longer learned is cleared to "".
     */
    public void load(CompoundTag tag) {
        CompoundTag atomic = tag.getCompound("Atomic");
        reconstruct = atomic.getBoolean("Reconstruct");
        inputRunning = atomic.getBoolean("InputRunning");
        outputRunning = atomic.getBoolean("OutputRunning");
        selected = atomic.getString("Selected");
        learned.clear();
        for (Tag v : atomic.getList("Learned", Tag.TAG_STRING)) {
            String id = v.getAsString();
            ResourceLocation key = ResourceLocation.tryParse(id);
            if (key != null && BuiltInRegistries.ITEM.containsKey(key)
                && value(new ItemStack(BuiltInRegistries.ITEM.get(key))) > 0 && !learned.contains(id)) {
                learned.add(id);
            }
        }
        if (!learned.contains(selected)) selected = "";
    }
}
