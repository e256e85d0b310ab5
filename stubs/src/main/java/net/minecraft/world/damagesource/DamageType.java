// Stand-in for Minecraft 1.21.1: a damage type (message id and food exhaustion), held in the DAMAGE_TYPE registry.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
