// Stand-in for Minecraft 1.21.1: bakes the vanilla part trees (humanoid, player, armour, elytra, shield, iron golem).
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EntityModelSet {
    /**
     * This stub builds only these six layer kinds, in code and anew on every call, while vanilla
     * bakes any layer definition loaded on resource reload; both throw IllegalArgumentException
     * for an unknown layer.
     */
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        if (layer.equals(ModelLayers.PLAYER) || layer.equals(ModelLayers.PLAYER_SLIM)) return player(layer.equals(ModelLayers.PLAYER_SLIM));
        if (layer.equals(ModelLayers.PLAYER_INNER_ARMOR)) return humanoid(0.5F);
        if (layer.equals(ModelLayers.PLAYER_OUTER_ARMOR)) return humanoid(1.0F);
        if (layer.equals(ModelLayers.ELYTRA)) {
            Map<String, ModelPart> parts = new LinkedHashMap<>();
            parts.put("left_wing", part(5, 0, 0, box(-10, 0, 0, 10, 20, 2, 1)));
            parts.put("right_wing", part(-5, 0, 0, box(0, 0, 0, 10, 20, 2, 1)));
            return root(parts);
        }
        if (layer.equals(ModelLayers.SHIELD)) {
            Map<String, ModelPart> parts = new LinkedHashMap<>();
            parts.put("plate", part(0, 0, 0, box(-6, -11, -2, 12, 22, 1, 0)));
            parts.put("handle", part(0, 0, 0, box(-1, -3, -1, 2, 6, 6, 0)));
            return root(parts);
        }
        if (layer.equals(ModelLayers.IRON_GOLEM)) {
            Map<String, ModelPart> parts = new LinkedHashMap<>();
            parts.put("head", part(0, -7, -2, box(-4, -12, -5.5F, 8, 10, 8, 0)));
            parts.put("body", part(0, -7, 0, box(-9, -2, -6, 18, 12, 11, 0)));
            parts.put("right_arm", part(0, -7, 0, box(-13, -2.5F, -3, 4, 30, 6, 0)));
            parts.put("left_arm", part(0, -7, 0, box(9, -2.5F, -3, 4, 30, 6, 0)));
            parts.put("right_leg", part(-4, 11, 0, box(-3.5F, -3, -3, 6, 16, 5, 0)));
            parts.put("left_leg", part(5, 11, 0, box(-3.5F, -3, -3, 6, 16, 5, 0)));
            return root(parts);
        }
        throw new IllegalArgumentException("No model for layer " + layer);
    }

    private static Map<String, ModelPart> humanoidParts(float grow) {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", part(0, 0, 0, box(-4, -8, -4, 8, 8, 8, grow)));
        parts.put("hat", part(0, 0, 0, box(-4, -8, -4, 8, 8, 8, grow + 0.5F)));
        parts.put("body", part(0, 0, 0, box(-4, 0, -2, 8, 12, 4, grow)));
        parts.put("right_arm", part(-5, 2, 0, box(-3, -2, -2, 4, 12, 4, grow)));
        parts.put("left_arm", part(5, 2, 0, box(-1, -2, -2, 4, 12, 4, grow)));
        parts.put("right_leg", part(-1.9F, 12, 0, box(-2, 0, -2, 4, 12, 4, grow)));
        parts.put("left_leg", part(1.9F, 12, 0, box(-2, 0, -2, 4, 12, 4, grow)));
        return parts;
    }

    private static ModelPart humanoid(float grow) { return root(humanoidParts(grow)); }

    /**
     * Vanilla player layers also hold ear and cloak parts, which this stub leaves out.
     */
    private static ModelPart player(boolean slim) {
        Map<String, ModelPart> parts = humanoidParts(0);
        float arm = slim ? 3 : 4, armY = slim ? 2.5F : 2;
        parts.put("right_arm", part(-5, armY, 0, box(-arm + 1, -2, -2, arm, 12, 4, 0)));
        parts.put("left_arm", part(5, armY, 0, box(-1, -2, -2, arm, 12, 4, 0)));
        parts.put("right_sleeve", part(-5, armY, 0, box(-arm + 1, -2, -2, arm, 12, 4, 0.25F)));
        parts.put("left_sleeve", part(5, armY, 0, box(-1, -2, -2, arm, 12, 4, 0.25F)));
        parts.put("right_pants", part(-1.9F, 12, 0, box(-2, 0, -2, 4, 12, 4, 0.25F)));
        parts.put("left_pants", part(1.9F, 12, 0, box(-2, 0, -2, 4, 12, 4, 0.25F)));
        parts.put("jacket", part(0, 0, 0, box(-4, 0, -2, 8, 12, 4, 0.25F)));
        return root(parts);
    }

    /**
     * Cubes here are grown on each side by grow but carry no texture offset or mirror flag, unlike
     * vanilla cubes.
     */
    private static ModelPart.Cube box(float x, float y, float z, float w, float h, float d, float grow) {
        return new ModelPart.Cube(x - grow, y - grow, z - grow, x + w + grow, y + h + grow, z + d + grow);
    }

    private static ModelPart part(float x, float y, float z, ModelPart.Cube cube) {
        ModelPart part = new ModelPart(List.of(cube), Map.of());
        part.setPos(x, y, z);
        return part;
    }

    private static ModelPart root(Map<String, ModelPart> children) { return new ModelPart(List.of(), children); }
}
