// Stand-in for Minecraft 1.21.1: a multiplayer server entry (never current in single-player).
package net.minecraft.client.multiplayer;

public class ServerData {
    public String ip;
}
