// Stand-in for FML (NeoForge 21.1): the mod whose code the loader is running.
package net.neoforged.fml;

import javax.annotation.Nullable;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private ModContainer active;

    public static ModLoadingContext get() { return INSTANCE; }

    @Nullable
    public ModContainer getActiveContainer() { return active; }

    public void setActiveContainer(@Nullable ModContainer container) { active = container; }
}
