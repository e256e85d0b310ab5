// Stand-in for Minecraft 1.21.1: the eight goat horn instruments, registered in BuiltInRegistries.INSTRUMENT.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Unlike Minecraft, this stub registers the horn sounds here and has no horn key constants.
 */
public interface Instruments {
    static void bootstrap() {
        List<String> horns = List.of("ponder", "sing", "seek", "feel", "admire", "call", "yearn", "dream");
        for (int i = 0; i < horns.size(); i++) {
            ResourceLocation sound = ResourceLocation.withDefaultNamespace("item.goat_horn.sound." + i);
            Registry.register(BuiltInRegistries.INSTRUMENT, horns.get(i) + "_goat_horn",
                    new Instrument(Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, sound, SoundEvent.createVariableRangeEvent(sound)), 140, 256.0F));
        }
    }
}
