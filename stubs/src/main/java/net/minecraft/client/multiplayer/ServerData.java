// Stand-in for Minecraft 1.21.1: a multiplayer server entry (never current in single-player).
package net.minecraft.client.multiplayer;

public class ServerData {
    public String name;
    public String ip;

    public ServerData(String name, String ip, Type type) {
        this.name = name;
        this.ip = ip;
    }

    public enum Type { LAN, REALM, OTHER }
}
