package dev.daldalor.planning;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Locale;
import java.util.UUID;

/** Where one player's planning state lives: per single-player world, or per server address under the game directory. */
public final class PlanningPaths {
    private PlanningPaths() {}

    public static Path world(Path worldRoot, UUID player) {
        return worldRoot.resolve("recipe_tree").resolve(player + ".json");
    }

    /** The address (host:port, IPv6 in brackets) becomes a safe folder name through a name-based UUID. */
    public static Path server(Path gameDirectory, String serverAddress, UUID player) {
        String address = serverAddress.strip().toLowerCase(Locale.ROOT);
        return gameDirectory.resolve("recipe_tree").resolve("servers")
                .resolve(UUID.nameUUIDFromBytes(address.getBytes(StandardCharsets.UTF_8)).toString())
                .resolve(player + ".json");
    }
}
