// Stand-in for Minecraft 1.21.1: base of textures held by the TextureManager.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    @Override public void close() { }
}
