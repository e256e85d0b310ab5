// Stand-in for FML: the game directory and its config folder (the loader's game directory).
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return Path.of(System.getProperty("standin.gameDir", "run")).toAbsolutePath().resolve(relative);
    }
}
