// Stand-in for Minecraft 1.21.1: the NBT end tag (also the "empty" value of NbtOps).
package net.minecraft.nbt;

import java.io.DataOutput;

public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {
    }

    public void write(DataOutput output) {
    }

    public byte getId() { return TAG_END; }

    public EndTag copy() { return this; }

    @Override public String toString() { return "END"; }
}
