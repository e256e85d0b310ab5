// Stand-in for Minecraft 1.21.1: identity of a known data pack.
package net.minecraft.server.packs.repository;

public record KnownPack(String namespace, String id, String version) {
}
