// Stand-in for Minecraft 1.21.1: a sound to play (nothing is played).
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
