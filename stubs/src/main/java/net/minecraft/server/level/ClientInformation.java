// Stand-in for Minecraft 1.21.1: the client settings a player joins with.
package net.minecraft.server.level;

/**
 * This stub's record holds only the language and view distance, unlike the game's record, which
 * also carries chat, skin-part, main-hand, text-filtering and listing settings that its default
 * fills in too.
 */
public record ClientInformation(String language, int viewDistance) {
    public static ClientInformation createDefault() { return new ClientInformation("en_us", 2); }
}
