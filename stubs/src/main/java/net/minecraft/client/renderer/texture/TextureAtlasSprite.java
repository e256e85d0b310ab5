// Stand-in for Minecraft 1.21.1: a named sprite of a texture atlas (no pixels).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation, name;

    public TextureAtlasSprite(ResourceLocation atlasLocation, ResourceLocation name) {
        this.atlasLocation = atlasLocation;
        this.name = name;
    }

    public ResourceLocation atlasLocation() { return atlasLocation; }

    // Atlases are not packed here: each sprite spans its whole texture.
    public float getU0() { return 0; }

    public float getU1() { return 1; }

    public float getV0() { return 0; }

    public float getV1() { return 1; }

    @Override public String toString() { return "TextureAtlasSprite{name='" + name + "', atlas='" + atlasLocation + "'}"; }
}
