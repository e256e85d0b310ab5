// Stand-in for Minecraft 1.21.1: the layers and biome of a superflat world (structure overrides and lakes are kept, not placed).
package net.minecraft.world.level.levelgen.flat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class FlatLevelGeneratorSettings {
    private final Holder<Biome> biome;
    private final List<FlatLayerInfo> layersInfo = new ArrayList<>();
    private final List<BlockState> layers = new ArrayList<>();

    public FlatLevelGeneratorSettings(Optional<HolderSet<StructureSet>> structureOverrides, Holder<Biome> biome, List<Holder<PlacedFeature>> lakes) {
        this.biome = biome;
    }

    public List<FlatLayerInfo> getLayersInfo() {
        return layersInfo;
    }

    // Spreads the layers' infos into one block state per height.
    public void updateLayers() {
        layers.clear();
        for (FlatLayerInfo info : layersInfo) layers.addAll(Collections.nCopies(info.getHeight(), info.getBlockState()));
    }

    public List<BlockState> getLayers() {
        return layers;
    }

    public Holder<Biome> getBiome() {
        return biome;
    }
}
