// Stand-in for Minecraft 1.21.1: the single-player server run inside the client.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(Minecraft minecraft, Path worldDirectory) { super(worldDirectory); }
}
