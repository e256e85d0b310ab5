// Stand-in for Minecraft 1.21.1: a world's game rules; only the boolean rules read here, each at its default.
package net.minecraft.world.level;

public class GameRules {
    public static final Key<BooleanValue> RULE_DOMOBLOOT = new Key<>("doMobLoot", true);
    public static final Key<BooleanValue> RULE_LIMITED_CRAFTING = new Key<>("doLimitedCrafting", false);

    public boolean getBoolean(Key<BooleanValue> key) { return key.defaultValue; }

    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        @Override public String toString() { return id; }
    }

    public static class BooleanValue {
    }
}
