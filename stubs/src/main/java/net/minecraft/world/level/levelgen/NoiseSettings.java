// Stand-in for Minecraft 1.21.1: the vertical extent and cell size of noise terrain.
package net.minecraft.world.level.levelgen;

public record NoiseSettings(int minY, int height, int noiseSizeHorizontal, int noiseSizeVertical) {
    static final NoiseSettings OVERWORLD_NOISE_SETTINGS = new NoiseSettings(-64, 384, 1, 2);
    static final NoiseSettings FLOATING_ISLANDS_NOISE_SETTINGS = new NoiseSettings(0, 256, 2, 1);
}
