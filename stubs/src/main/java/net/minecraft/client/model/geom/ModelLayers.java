// Stand-in for Minecraft 1.21.1: the vanilla model layer ids the mods use.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation PLAYER = layer("player", "main");
    public static final ModelLayerLocation PLAYER_SLIM = layer("player_slim", "main");
    public static final ModelLayerLocation PLAYER_INNER_ARMOR = layer("player", "inner_armor");
    public static final ModelLayerLocation PLAYER_OUTER_ARMOR = layer("player", "outer_armor");
    public static final ModelLayerLocation ELYTRA = layer("elytra", "main");
    public static final ModelLayerLocation SHIELD = layer("shield", "main");
    public static final ModelLayerLocation IRON_GOLEM = layer("iron_golem", "main");
    public static final ModelLayerLocation PIGLIN = layer("piglin", "main");
    public static final ModelLayerLocation PIGLIN_INNER_ARMOR = layer("piglin", "inner_armor");
    public static final ModelLayerLocation PIGLIN_OUTER_ARMOR = layer("piglin", "outer_armor");

    /**
     * Only builds the id; the game's helper also records each layer, throwing on a duplicate.
     */
    private static ModelLayerLocation layer(String model, String layer) {
        return new ModelLayerLocation(ResourceLocation.withDefaultNamespace(model), layer);
    }
}
