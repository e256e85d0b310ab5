// Stand-in for Minecraft 1.21.1: structures that share one placement grid (data/<ns>/worldgen/structure_set).
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public record StructureSet(List<StructureSelectionEntry> structures, StructurePlacement placement) {
    /**
     * Entries carry no weight here, unlike vanilla's weighted entries.
     */
    public record StructureSelectionEntry(Holder<Structure> structure) {
    }
}
