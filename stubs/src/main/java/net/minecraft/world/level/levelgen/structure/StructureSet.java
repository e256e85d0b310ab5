// Stand-in for Minecraft 1.21.1: a set of structures placed together (structures are not generated here).
package net.minecraft.world.level.levelgen.structure;

public final class StructureSet {
}
