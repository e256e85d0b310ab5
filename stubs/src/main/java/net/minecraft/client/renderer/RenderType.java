// Stand-in for Minecraft 1.21.1: render types, identified by name and texture (no GL state).
package net.minecraft.client.renderer;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final RenderType SOLID = new RenderType("solid", null);
    private static final RenderType CUTOUT = new RenderType("cutout", null);
    private static final RenderType TRANSLUCENT = new RenderType("translucent", null);
    private static final RenderType LINES = new RenderType("lines", null);
    private static final RenderType LINE_STRIP = new RenderType("line_strip", null);
    private static final RenderType GLINT_DIRECT = new RenderType("glint_direct", null);
    private static final RenderType ENTITY_GLINT_DIRECT = new RenderType("entity_glint_direct", null);
    private static final RenderType ARMOR_ENTITY_GLINT = new RenderType("armor_entity_glint", null);

    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType solid() { return SOLID; }

    public static RenderType cutout() { return CUTOUT; }

    public static RenderType translucent() { return TRANSLUCENT; }

    public static RenderType lines() { return LINES; }

    public static RenderType glintDirect() { return GLINT_DIRECT; }

    public static RenderType entityGlintDirect() { return ENTITY_GLINT_DIRECT; }

    public static RenderType armorEntityGlint() { return ARMOR_ENTITY_GLINT; }

    public static RenderType armorCutoutNoCull(ResourceLocation texture) { return new RenderType("armor_cutout_no_cull", texture); }

    public static RenderType lineStrip() { return LINE_STRIP; }

    public static RenderType entityCutout(ResourceLocation texture) { return new RenderType("entity_cutout", texture); }

    public static RenderType entitySolid(ResourceLocation texture) { return new RenderType("entity_solid", texture); }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull", texture); }

    public static RenderType entityTranslucent(ResourceLocation texture) { return new RenderType("entity_translucent", texture); }

    /** Stand-in: the texture this type draws with, if any. */
    public Optional<ResourceLocation> texture() { return Optional.ofNullable(texture); }

    /**
     * Instances are equal when their name and texture match, and each call that takes a texture
     * makes a new instance; Minecraft's RenderType keeps Object equality and memoizes these types
     * per texture, so the same texture gives the same instance.
     */
    @Override public boolean equals(Object o) {
        return o instanceof RenderType t && t.name.equals(name) && Objects.equals(t.texture, texture);
    }

    @Override public int hashCode() { return name.hashCode() * 31 + Objects.hashCode(texture); }

    @Override public String toString() { return texture == null ? name : name + "[" + texture + "]"; }
}
