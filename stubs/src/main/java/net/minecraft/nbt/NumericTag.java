// Stand-in for Minecraft 1.21.1: base of the numeric NBT tags.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    protected NumericTag() {
    }

    public abstract long getAsLong();

    public abstract int getAsInt();

    public abstract byte getAsByte();

    public abstract float getAsFloat();

    public double getAsDouble() { return getAsNumber().doubleValue(); }

    public abstract Number getAsNumber();

    /**
     * Compares through Number.equals, so 0.0 and -0.0 differ and NaN equals NaN; Minecraft's float
     * and double tags compare with ==, where the opposite holds.
     */
    @Override public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).getAsNumber().equals(getAsNumber());
    }

    @Override public int hashCode() { return getAsNumber().hashCode(); }
}
