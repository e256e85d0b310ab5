// Stand-in for NeoForge 21.1's mod metadata (from META-INF/neoforge.mods.toml): the display name.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getDisplayName();
}
