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

    @Override public String toString() { return "TextureAtlasSprite{name='" + name + "', atlas='" + atlasLocation + "'}"; }
}
