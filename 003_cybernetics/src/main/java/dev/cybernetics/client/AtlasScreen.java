/*
 * Full-screen atlas view that pans and zooms over Atlas layers, cycles between stored layer keys,
 * and adds or removes waypoints. It saves the archive after each waypoint edit. It keeps its own
 * key and view centre, taken from the player only on the first init, so re-initialising after a
 * resize keeps the view. Rendering delegates to Atlas.draw with the same map rectangle that the
 * tooltip and drag handling use. The game is not paused while it is open.
 */
package dev.cybernetics.client;

import java.util.ArrayList;
import java.util.Comparator;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public final class AtlasScreen extends Screen {
    private String key;
    /**
     * x and z are the block at the view centre; scale is screen pixels per block, from 1 to 8.
     */
    private int x, z, scale = 2;
    /**
     * Holds the fractional blocks left over from dragging.
     */
    private double dragX, dragZ;
    private EditBox name;
    public AtlasScreen() { super(Component.literal("Cybernetic Atlas")); }

    @Override protected void init() {
        // key is null only on the first init.
        if (key == null) {
            key = Atlas.key();
            x = minecraft.player.getBlockX();
            z = minecraft.player.getBlockZ();
        }
        addRenderableWidget(Button.builder(Component.literal("Layer / dimension"), b -> {
            var keys = new ArrayList<>(Atlas.MAPS.keySet());
            // Below tier 3 only surface layers can be cycled.
            if (Atlas.tier() < 3) keys.removeIf(k -> !k.endsWith("|surface"));
            // If the current key is missing, indexOf gives -1, and (-1 + 1) % size selects the
            // first key.
            if (!keys.isEmpty()) key = keys.get((keys.indexOf(key) + 1) % keys.size());
        }).bounds(8, 8, 140, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Close"), b -> onClose()).bounds(width - 68, 8, 60, 20).build());
        name = addRenderableWidget(new EditBox(font, 8, height - 28, 120, 20, Component.literal("Waypoint name")));
        name.setMaxLength(40);
        name.setHint(Component.literal("Waypoint name"));
        addRenderableWidget(Button.builder(Component.literal("Mark here"), b -> {
            // A blank name falls back to "Waypoint".
            if (Atlas.MARKS.size() < 128) {
                var p = minecraft.player;
                Atlas.MARKS.add(new Atlas.Mark(name.getValue().isBlank() ? "Waypoint" : name.getValue(),
                        Atlas.dimension(), p.getBlockX(), p.getBlockY(), p.getBlockZ()));
                Atlas.save();
            }
        }).bounds(132, height - 28, 85, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Remove nearest"), b -> {
            // Removes the nearest waypoint in the current dimension by squared distance; with
            // none, it removes nothing but still saves.
            Atlas.MARKS.stream().filter(m -> m.dimension().equals(Atlas.dimension()))
                    .min(Comparator.comparingDouble(m -> minecraft.player.distanceToSqr(m.x(), m.y(), m.z())))
                    .ifPresent(Atlas.MARKS::remove);
            Atlas.save();
        }).bounds(221, height - 28, 110, 20).build());
    }

    @Override public void render(GuiGraphics g, int mx, int my, float partial) {
        renderBackground(g, mx, my, partial);
        Atlas.draw(g, key, 8, 38, width - 16, height - 78, x, z, scale);
        g.drawCenteredString(font, key, width / 2, 12, 0xffffffff);
        for (Renderable widget : renderables) widget.render(g, mx, my, partial);
        // This rectangle matches the map area passed to Atlas.draw.
        if (mx > 8 && my > 38 && mx < width - 8 && my < height - 40) {
            // Reverses draw's mapping: at scale 2, a mouse 10 pixels right of centre reads as x +
            // 5.
            int bx = x + (mx - width / 2) / scale;
            int bz = z + (my - (38 + (height - 78) / 2)) / scale;
            // Samples the block one below the player's height in the hovered column, and only when
            // the chunk is loaded.
            var p = new BlockPos(bx, minecraft.player.getBlockY() - 1, bz);
            var text = "X " + bx + " Z " + bz;
            if (key.startsWith(Atlas.dimension() + "|") && minecraft.level.hasChunkAt(p))
                text += " · " + minecraft.level.getBlockState(p).getBlock().getName().getString();
            g.renderTooltip(font, Component.literal(text), mx, my);
        }
    }

    @Override public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // Each wheel notch changes scale by exactly one step, whatever its size.
        scale = Mth.clamp(scale + (dy > 0 ? 1 : -1), 1, 8); return true; }
    @Override public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        if (my > 38 && my < height - 40) {
            // Converts pixel motion to blocks and applies only whole blocks, keeping the
            // remainder. At scale 4, two 3-pixel drags give 0.75 and then 1.5, which moves the
            // centre 1 block and keeps 0.5.
            dragX += dx / scale; dragZ += dy / scale;
            int sx = (int) dragX, sz = (int) dragZ;
            x -= sx; z -= sz; dragX -= sx; dragZ -= sz;
            return true;
        }
        return super.mouseDragged(mx, my, button, dx, dy);
    }
    @Override public boolean isPauseScreen() { return false; }
}
