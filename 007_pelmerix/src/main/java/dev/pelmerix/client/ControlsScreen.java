/*
 * Lists every key mapping as its translated name and bound key, filtered by a search box. The list
 * can be limited to mappings that share their key with another mapping. The screen also flips and
 * saves the theme flag in Themes, and opens the vanilla key-binding screen with this screen as its
 * parent. Back and close return to the screen it was opened from. The list is drawn as text in
 * render each frame, not as widgets, and scroll skips entries from the top.
 */
package dev.pelmerix.client;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;

public final class ControlsScreen extends Screen {
    /**
     * scroll counts matching entries to skip, not pixels.
     */
    private final Screen parent; private EditBox search; private boolean conflicts; private int scroll;
    public ControlsScreen(Screen parent) { super(Component.literal("Everyday controls & appearance")); this.parent = parent; }

    @Override protected void init() {
        search = addRenderableWidget(new EditBox(font, 20, 34, width - 40, 20, Component.literal("Search controls"))); search.setHint(Component.literal("Search controls or key"));
        // The label is rebuilt after the flip so it names the new theme, and the choice is saved
        // on every toggle.
        addRenderableWidget(Button.builder(Component.literal("Theme: " + (Themes.runic ? "Rune Forge" : "Vanilla")), b -> { Themes.runic = !Themes.runic; Themes.save(); b.setMessage(Component.literal("Theme: " + (Themes.runic ? "Rune Forge" : "Vanilla"))); }).bounds(20, 60, 150, 20).tooltip(Tooltip.create(Component.literal("Switch utility interfaces between Rune Forge and Vanilla colours."))).build());
        addRenderableWidget(Button.builder(Component.literal("Conflicts: off"), b -> { conflicts = !conflicts; b.setMessage(Component.literal("Conflicts: " + (conflicts ? "on" : "off"))); }).bounds(176, 60, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Edit key bindings"), b -> minecraft.setScreen(new KeyBindsScreen(this, minecraft.options))).bounds(20, height - 30, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Back"), b -> onClose()).bounds(width - 100, height - 30, 80, 20).build());
    }

    @Override public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick); Themes.panel(g, 8, 8, width - 16, height - 16); g.drawString(font, title, 20, 18, 0xff302737, false);
        int y = 90, i = 0;
        for (KeyMapping key : minecraft.options.keyMappings) {
            String text = Component.translatable(key.getName()).getString() + " · " + key.getTranslatedKeyMessage().getString();
            // Counts the other mappings bound to the same key. When this mapping is unbound the
            // filter rejects everything, so the count is 0 and the entry is never marked shared.
            long other = Arrays.stream(minecraft.options.keyMappings).filter(k -> k != key && !key.isUnbound() && k.same(key)).count();
            if (!text.toLowerCase(Locale.ROOT).contains(search.getValue().toLowerCase(Locale.ROOT)) || (conflicts && other == 0)) continue;
            // i counts only entries that pass the filters, so the first scroll of them are
            // skipped. Drawing stops once y passes height - 50, which keeps the text above the
            // bottom buttons. Shared entries get a different colour and a tag.
            if (i++ < scroll) continue; if (y > height - 50) break; g.drawString(font, text + (other > 0 ? "  [shared]" : ""), 20, y, other > 0 ? 0xff9b4931 : 0xff302737, false); y += 13;
        }
        // Widgets are drawn by hand after the list because render never calls super.render.
        for (Renderable w : renderables) w.render(g, mouseX, mouseY, partialTick);
    }
    /**
     * Each wheel step moves three entries, and the value is clamped so it never goes below zero.
     */
    @Override public boolean mouseScrolled(double x, double y, double direction, double delta) { scroll = Math.max(0, scroll + (delta > 0 ? -3 : 3)); return true; }
    @Override public void onClose() { minecraft.setScreen(parent); }
}
