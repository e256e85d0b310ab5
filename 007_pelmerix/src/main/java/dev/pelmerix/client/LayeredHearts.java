/*
 * Draws a 9x9 heart in any colour. It loads the vanilla full or half heart sprite, recolours its
 * red pixels and caches the result as a dynamic texture keyed by colour and half count.
 */
package dev.pelmerix.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

public final class LayeredHearts {
	private static final Map<String, ResourceLocation> TEXTURES = new HashMap<>();

	public static void draw(GuiGraphics g, int x, int y, int rgb, int halves) {
		Minecraft mc = Minecraft.getInstance();
		// Any halves value other than 1 uses the full sprite, but the value still forms part of
		// the cache key.
		String name = rgb + ":" + halves;
		ResourceLocation id = TEXTURES.get(name);
		if (id == null) {
			try (InputStream resource = mc.getResourceManager().open(
					ResourceLocation.withDefaultNamespace("textures/gui/sprites/hud/heart/"
							+ (halves == 1 ? "half" : "full") + ".png"))) {
				NativeImage image = NativeImage.read(resource);
				// Recolour the red body of the vanilla heart, keeping its shading and alpha
				for (int px = 0; px < image.getWidth(); px++) {
					for (int py = 0; py < image.getHeight(); py++) {
						int pixel = image.getPixelRGBA(px, py);
						int r = pixel & 255;
						int green = pixel >>> 8 & 255;
						int b = pixel >>> 16 & 255;
						int bright = Math.max(r, Math.max(green, b));
						// Only bright, clearly red pixels are recoloured, so darker or non-red
						// pixels keep their colour. The low byte is read as red, matching the byte
						// order written back below.
						if (bright > 45 && r > green + 20) {
							double shade = bright / 255.0;
							int nr = (int) ((rgb >> 16 & 255) * shade);
							int ng = (int) ((rgb >> 8 & 255) * shade);
							// Each channel of rgb is scaled by the pixel's brightness, e.g. a
							// pixel with red 200 under 0x3366FF becomes 40, 79 and 200.
							int nb = (int) ((rgb & 255) * shade);
							image.setPixelRGBA(px, py, pixel & 0xFF000000 | nr | ng << 8 | nb << 16);
						}
					}
				}
				id = mc.getTextureManager().register("everyday_heart", new DynamicTexture(image));
				TEXTURES.put(name, id);
			} catch (IOException ex) {
				// If the sprite is missing or unreadable, nothing is drawn and nothing is cached,
				// so the load is tried again on the next call.
				return;
			}
		}
		g.blit(id, x, y, 0.0F, 0.0F, 9, 9, 9, 9);
	}
}
