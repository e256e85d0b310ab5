// Stand-in for Minecraft 1.21.1: a texture from a NativeImage; upload() copies the pixels to what is drawn.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;
    private NativeImage uploaded;

    public DynamicTexture(int width, int height, boolean useCalloc) {
        this.pixels = new NativeImage(width, height, useCalloc);
        this.uploaded = new NativeImage(width, height, true);
    }

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
        this.uploaded = new NativeImage(pixels.getWidth(), pixels.getHeight(), true);
        upload();
    }

    public void upload() {
        if (pixels == null) return;
        uploaded.copyFrom(pixels);
    }

    public NativeImage getPixels() { return pixels; }

    /** Stand-in: the image as last uploaded (what drawing samples). */
    public NativeImage uploaded() { return uploaded; }

    @Override public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
        uploaded = null;
    }
}
