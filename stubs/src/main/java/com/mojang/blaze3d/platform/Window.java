// Stand-in for Mojang's blaze3d: the game window, a fixed 480 x 270 at GUI scale 1 (no real window).
package com.mojang.blaze3d.platform;

public final class Window {
    private static final long HANDLE = 1L;

    public long getWindow() { return HANDLE; }

    public int getScreenWidth() { return 480; }

    public int getScreenHeight() { return 270; }

    public int getGuiScaledWidth() { return 480; }

    public int getGuiScaledHeight() { return 270; }
}
