// Stand-in for Minecraft 1.21.1: the sound manager; plays nothing, remembers the last sound asked for.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private SoundInstance lastPlayed;

    public void play(SoundInstance sound) { lastPlayed = sound; }
}
