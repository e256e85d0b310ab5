/*
 * Copies a pipe fitting's settings and filter contents from one side of a pipe into a tool's
 * custom data, and writes them back onto a compatible side. copy builds the clipboard compound and
 * problem decides whether a side can take it. apply runs problem first, then rewrites the
 * fitting's options and the installed filter before syncing the machine.
 */
package dev.telsaria;

import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class PipeClipboard {
    private PipeClipboard() { }

    public static String family(FactoryEntity machine, Direction side) {
        var item = machine.pipe.fittings[side.ordinal()].getItem();
        // Sides whose fitting is not a PipeAttachmentItem, including empty ones, report
        // unsupported. Such sides cannot be copied, and they never match a stored family.
        return !(item instanceof PipeAttachmentItem fitting) ? "unsupported" : fitting.extractor ? "pipe_extractor" : "pipe_depositor";
    }

    public static void copy(ItemStack tool, FactoryEntity machine, Direction side) {
        String family = family(machine, side);
        if (family.equals("unsupported")) return;
        var clip = new CompoundTag();
        clip.putString("Family", family);
        clip.putInt("Tier", machine.pipe.tier(side));
        // Options are written onto a fresh stack of the same item, so only the PipeOptions
        // compound is lifted and no other data on the installed fitting.
        ItemStack clean = new ItemStack(machine.pipe.fittings[side.ordinal()].getItem());
        machine.pipe.options(side).write(clean, machine.getLevel().registryAccess());
        clip.put("PipeOptions", clean.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getCompound("PipeOptions"));
        ItemStack filter = machine.pipe.filters[side.ordinal()];
        if (!filter.isEmpty()) {
            clip.putBoolean("HasFilter", true);
            clip.putBoolean("Blacklist", PipeFilterItem.blacklist(filter));
            for (int i = 0; i < 8; i++) {
                // Up to eight ghost entries are stored as Ghost0 to Ghost7, and empty ghosts are
                // left out.
                ItemStack ghost = PipeOptions.sample(PipeFilterItem.ghost(filter, i, machine.getLevel().registryAccess()), machine.getLevel().registryAccess());
                if (!ghost.isEmpty()) clip.put("Ghost" + i, ghost.save(machine.getLevel().registryAccess()));
            }
        }
        CustomData.update(DataComponents.CUSTOM_DATA, tool, t -> t.put("ConfigurationClipboard", clip));
    }

    public static String problem(FactoryEntity machine, Direction side, CompoundTag clip) {
        if (clip.isEmpty()) return "Clipboard is empty.";
        if (!family(machine, side).equals(clip.getString("Family"))) return "Incompatible fitting family.";
        // A higher-tier target accepts a lower-tier clip but not the reverse, so a tier 3 source
        // pasted onto a tier 2 side fails.
        if (machine.pipe.tier(side) < clip.getInt("Tier")) return "Target fitting tier is lower than the source.";
        if (clip.getBoolean("HasFilter") && !(machine.pipe.filters[side.ordinal()].getItem() instanceof PipeFilterItem))
            return "Install a physical Filter first.";
        // An empty string means no problem, and apply tests for exactly that.
        return "";
    }

    public static boolean apply(FactoryEntity machine, Direction side, CompoundTag clip) {
        if (!problem(machine, side, clip).isEmpty()) return false;
        ItemStack temporary = new ItemStack(machine.pipe.fittings[side.ordinal()].getItem());
        CustomData.update(DataComponents.CUSTOM_DATA, temporary, t -> t.put("PipeOptions", clip.getCompound("PipeOptions").copy()));
        var options = PipeOptions.read(temporary, machine.getLevel().registryAccess());
        // craftMissing survives only on depositing sides of tier 3 or more.
        if (machine.pipe.tier(side) < 3 || !machine.pipe.depositing(side)) options.craftMissing = false;
        options.write(machine.pipe.fittings[side.ordinal()], machine.getLevel().registryAccess());
        if (clip.getBoolean("HasFilter")) {
            ItemStack filter = machine.pipe.filters[side.ordinal()];
            CustomData.update(DataComponents.CUSTOM_DATA, filter, t -> t.putBoolean("Blacklist", clip.getBoolean("Blacklist")));
            // A ghost index missing from the clip reads as an empty compound, which parses to an
            // empty stack, so that filter slot is cleared.
            for (int i = 0; i < 8; i++)
                PipeFilterItem.ghost(filter, i, ItemStack.parseOptional(machine.getLevel().registryAccess(), clip.getCompound("Ghost" + i)), machine.getLevel().registryAccess());
        }
        machine.sync();
        return true;
    }
}
