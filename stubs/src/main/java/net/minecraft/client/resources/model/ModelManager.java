// Stand-in for Minecraft 1.21.1: the baked models by id.
package net.minecraft.client.resources.model;

import java.util.Map;

public class ModelManager {
    private final Map<ModelResourceLocation, BakedModel> bakedRegistry;
    private final BakedModel missingModel = SimpleBakedModel.cube();

    public ModelManager(Map<ModelResourceLocation, BakedModel> bakedRegistry) { this.bakedRegistry = Map.copyOf(bakedRegistry); }

    public BakedModel getModel(ModelResourceLocation location) { return bakedRegistry.getOrDefault(location, missingModel); }
}
