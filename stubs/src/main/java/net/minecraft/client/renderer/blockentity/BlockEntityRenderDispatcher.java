// Stand-in for Minecraft 1.21.1: the block entity render dispatcher (no block entity renderers in the stand-in).
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
