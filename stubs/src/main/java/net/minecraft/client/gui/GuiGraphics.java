// Stand-in for Minecraft 1.21.1: GUI drawing into a plain ARGB framebuffer, keeping the strings and items drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    private final int width, height;
    private final int[] pixels;
    private final List<DrawnText> strings = new ArrayList<>();
    private final List<DrawnItem> items = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
        this.width = minecraft.getWindow().getGuiScaledWidth();
        this.height = minecraft.getWindow().getGuiScaledHeight();
        // One int per GUI-scaled pixel, not per screen pixel; the game keeps no such buffer and
        // sends its draws to the GPU instead.
        this.pixels = new int[width * height];
    }

    public int guiWidth() { return width; }

    public int guiHeight() { return height; }

    public PoseStack pose() { return pose; }

    public void flush() { bufferSource.endBatch(); }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        int[] r = rect(minX, minY, maxX, maxY);
        for (int y = r[1]; y < r[3]; y++) for (int x = r[0]; x < r[2]; x++) plot(x, y, color);
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, float uOffset, float vOffset, int width, int height,
                     int textureWidth, int textureHeight) {
        blit(atlasLocation, x, y, width, height, uOffset, vOffset, width, height, textureWidth, textureHeight);
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, int width, int height, float uOffset, float vOffset,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        innerBlit(atlasLocation, x, x + width, y, y + height, 0, uOffset / textureWidth, (uOffset + uWidth) / textureWidth,
                vOffset / textureHeight, (vOffset + vHeight) / textureHeight);
    }

    // No sprite atlas is loaded here, so sprites draw nothing.
    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        blitSprite(sprite, x, y, 0, width, height);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int blitOffset, int width, int height) {
    }

    void innerBlit(ResourceLocation atlasLocation, int x1, int x2, int y1, int y2, int blitOffset, float minU, float maxU, float minV, float maxV) {
        innerBlit(atlasLocation, x1, x2, y1, y2, blitOffset, minU, maxU, minV, maxV, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    // Samples the registered dynamic texture over the rectangle, tinted by the colour; other textures are not loaded.
    void innerBlit(ResourceLocation atlasLocation, int x1, int x2, int y1, int y2, int blitOffset, float minU, float maxU, float minV,
                   float maxV, float red, float green, float blue, float alpha) {
        if (!(minecraft.getTextureManager().getTexture(atlasLocation) instanceof DynamicTexture texture)) return;
        NativeImage image = texture.uploaded();
        if (image == null) return;
        Vector3f a = point(x1, y1), b = point(x2, y2);
        float x0 = Math.min(a.x, b.x), y0 = Math.min(a.y, b.y), w = Math.abs(b.x - a.x), h = Math.abs(b.y - a.y);
        int[] r = rect(x1, y1, x2, y2);
        float[] tint = {blue, green, red, alpha};
        for (int py = r[1]; py < r[3]; py++)
            for (int px = r[0]; px < r[2]; px++) {
                float u = minU + (px + 0.5F - x0) / w * (maxU - minU), v = minV + (py + 0.5F - y0) / h * (maxV - minV);
                int tx = Math.clamp((int) Math.floor(u * image.getWidth()), 0, image.getWidth() - 1);
                int ty = Math.clamp((int) Math.floor(v * image.getHeight()), 0, image.getHeight() - 1);
                int abgr = image.getPixelRGBA(tx, ty), argb = 0;
                int argbRaw = abgr & 0xFF00FF00 | (abgr & 0xFF) << 16 | abgr >> 16 & 0xFF;
                for (int c = 0; c < 4; c++) argb |= Math.round((argbRaw >>> c * 8 & 255) * tint[c]) << c * 8;
                plot(px, py, argb);
            }
    }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        Vector3f p = point(x, y);
        // Text is only recorded with its transformed position; unlike the game, no glyphs or drop
        // shadow reach the pixels, so getPixel never sees text.
        strings.add(new DrawnText(text, Math.round(p.x), Math.round(p.y), color));
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.text(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderComponentTooltip(font, List.of(text), mouseX, mouseY);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) return;
        int w = 0;
        for (Component line : lines) w = Math.max(w, font.width(line));
        int h = lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10;
        int x = mouseX + 12, y = mouseY - 12;
        if (x + w > width) x = Math.max(4, mouseX - 16 - w);
        if (y + h + 3 > height) y = height - h - 3;
        y = Math.max(y, 4);
        pose.pushPose();
        // The z offset has no effect here, since pixels are painted in call order with no depth
        // test; in the game it lifts the tooltip above items drawn later.
        pose.translate(0, 0, 400);
        // Only one dark background rectangle is filled, without the coloured border frame the game
        // draws around tooltips.
        fill(x - 3, y - 3, x + w + 3, y + h + 3, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i), x, y, -1, true);
            y += i == 0 ? 12 : 10;
        }
        pose.popPose();
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        Vector3f p = point(x, y);
        // The item is recorded as a copy of the stack; unlike the game, no item model is rendered
        // into the framebuffer.
        items.add(new DrawnItem(stack.copy(), Math.round(p.x), Math.round(p.y)));
    }

    /** An item drawn without the player's context (ghosts, previews); the same stack record here. */
    public void renderFakeItem(ItemStack stack, int x, int y) { renderItem(stack, x, y); }

    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        renderComponentTooltip(font, Screen.getTooltipFromItem(minecraft, stack), mouseX, mouseY);
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the count is drawn here; unlike the game, no durability bar or cooldown overlay is
        // added for damaged or cooling-down items.
        if (stack.isEmpty() || stack.getCount() == 1) return;
        String count = String.valueOf(stack.getCount());
        drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFF, true);
    }

    /** Stand-in: the ARGB pixel at (x, y) of the framebuffer (0 where nothing was drawn). */
    public int getPixel(int x, int y) { return pixels[x + y * width]; }

    /** Stand-in: the strings drawn, at their transformed positions, in drawing order. */
    public List<DrawnText> strings() { return strings; }

    /** Stand-in: the item stacks drawn, at their transformed positions, in drawing order. */
    public List<DrawnItem> items() { return items; }

    public record DrawnText(String text, int x, int y, int color) { }

    public record DrawnItem(ItemStack stack, int x, int y) { }

    private Vector3f point(float x, float y) { return pose.last().pose().transformPosition(x, y, 0, new Vector3f()); }

    private int[] rect(int x1, int y1, int x2, int y2) {
        Vector3f a = point(x1, y1), b = point(x2, y2);
        return new int[]{Math.max(0, Math.round(Math.min(a.x, b.x))), Math.max(0, Math.round(Math.min(a.y, b.y))),
                Math.min(width, Math.round(Math.max(a.x, b.x))), Math.min(height, Math.round(Math.max(a.y, b.y)))};
    }

    /** Straight-alpha "over" blending of an ARGB colour onto the framebuffer. */
    private void plot(int x, int y, int argb) {
        int alpha = argb >>> 24;
        if (alpha == 0) return;
        int i = x + y * width;
        if (alpha == 255) { pixels[i] = argb; return; }
        int dst = pixels[i];
        float a = alpha / 255F, below = (dst >>> 24) / 255F * (1 - a), out = a + below;
        int color = Math.round(out * 255) << 24;
        for (int shift = 0; shift < 24; shift += 8)
            color |= Math.round((((argb >> shift) & 255) * a + ((dst >> shift) & 255) * below) / out) << shift;
        pixels[i] = color;
    }
}
