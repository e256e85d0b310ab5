// Stand-in for Minecraft 1.21.1: a goat horn's instrument: its sound, how long it plays and how far it is heard.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

public record Instrument(Holder<SoundEvent> soundEvent, int useDuration, float range) {
}
