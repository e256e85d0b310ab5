/*
 * Holds the interface theme: a rune-forge look by default, or vanilla, read once from a config
 * file and written back by save. texture redirects vanilla GUI texture ids listed in a bundled
 * resource to themed ones. panel and slot draw plain filled frames in the colours of the current
 * theme.
 */
package dev.pelmerix.client;

import dev.pelmerix.PelmeRix;
import dev.pelmerix.Hooks;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

public final class Themes {
	public static boolean runic = true;
	private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("everyday-works-interface.properties");
	private static final Set<String> TEXTURES = load();

	static {
		// Runs after the field initialisers above it. A missing or unreadable file, or one without
		// theme=vanilla, leaves runic true.
		try {
			if (Files.exists(FILE))
				runic = !Files.readString(FILE).contains("theme=vanilla");
		} catch (IOException ignored) {
		}
	}

	public static void save() {
		// Providers are told before the file is written, so they still switch if the write fails,
		// since the failure is ignored.
		for (Hooks.ThemeProvider provider : Hooks.THEMES)
			provider.theme(runic);
		try {
			Files.createDirectories(FILE.getParent());
			Files.writeString(FILE, "theme=" + (runic ? "rune_forge" : "vanilla") + "\n");
		} catch (IOException ignored) {
		}
	}

	// Paths of vanilla textures that have a themed replacement
	private static Set<String> load() {
		try (var in = Themes.class.getResourceAsStream("/assets/everyday_works/gui-theme.txt")) {
			// One path per line; without the resource, no texture is replaced.
			return in == null ? Set.of()
					: new HashSet<>(new String(in.readAllBytes(), StandardCharsets.UTF_8).lines().toList());
		} catch (IOException ex) {
			return Set.of();
		}
	}

	public static ResourceLocation texture(ResourceLocation id) {
		if (runic && id.getNamespace().equals("minecraft") && TEXTURES.contains(id.getPath())) {
			String path = id.getPath();
			// "textures/gui/" is 13 characters, so textures/gui/container/furnace.png becomes a
			// PelmeRix.id of textures/gui/theme/rune_forge/container/furnace.png. Other paths get
			// theme/rune_forge/ put in front.
			return PelmeRix.id(path.startsWith("textures/gui/")
					? "textures/gui/theme/rune_forge/" + path.substring(13)
					: "theme/rune_forge/" + path);
		}
		return id;
	}

	public static void panel(GuiGraphics g, int x, int y, int w, int h) {
		// A 2-pixel border around a filled inner area of the given size.
		g.fill(x, y, x + w, y + h, runic ? 0xFF463B50 : 0xFF373737);
		g.fill(x + 2, y + 2, x + w - 2, y + h - 2, runic ? 0xFFEEE6F6 : 0xFFC6C6C6);
	}

	public static void slot(GuiGraphics g, int x, int y) {
		// A 1-pixel border around the 16x16 slot area.
		g.fill(x - 1, y - 1, x + 17, y + 17, runic ? 0xFF8C7D99 : 0xFF373737);
		g.fill(x, y, x + 16, y + 16, runic ? 0xFFD4C6DF : 0xFF8B8B8B);
	}
}
