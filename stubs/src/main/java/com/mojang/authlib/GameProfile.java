// Stand-in for authlib: a player's game profile (UUID and name).
package com.mojang.authlib;

import java.util.UUID;

/**
 * Unlike authlib's GameProfile, this stub has no property map.
 */
public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }

    public String getName() { return name; }

    @Override public boolean equals(Object o) {
        return o instanceof GameProfile p && id.equals(p.id) && name.equals(p.name);
    }

    @Override public int hashCode() { return id.hashCode() * 31 + name.hashCode(); }

    @Override public String toString() { return "GameProfile[" + id + ", " + name + "]"; }
}
