// Stand-in for Minecraft 1.21.1: a listener run whenever the server's data packs are (re)loaded.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener {
    void onResourceManagerReload(ResourceManager resourceManager);
}
