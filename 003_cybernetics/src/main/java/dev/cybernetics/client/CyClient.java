/*
 * Client-side setup for the mod. During mod-bus setup it registers five key mappings, the backpack
 * menu screen, and a ShellLayer on each player skin renderer. The nested Events class listens on
 * the game bus while playing. It lists modules in tooltips while Shift is held and polls keys each
 * tick, turning presses into action packets or atlas toggles. It also sends a module-selection
 * packet on scroll over container slots and draws the HUD when no screen is open.
 */
package dev.cybernetics.client;

import dev.cybernetics.Actions;
import dev.cybernetics.Cybernetics;
import dev.cybernetics.Modules;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "cybernetics", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class CyClient {
    public static final KeyMapping BACKPACK = key("backpack", GLFW.GLFW_KEY_B);
    public static final KeyMapping TORCH = key("torch", GLFW.GLFW_KEY_G);
    public static final KeyMapping NIGHT = key("night", GLFW.GLFW_KEY_N);
    public static final KeyMapping MAP = key("map", GLFW.GLFW_KEY_M);
    public static final KeyMapping MINI = key("minimap", GLFW.GLFW_KEY_J);

    private static KeyMapping key(String name, int code) { return new KeyMapping("key.cybernetics." + name, code, "key.categories.cybernetics"); }

    @SubscribeEvent public static void keys(RegisterKeyMappingsEvent e) { for (var k : new KeyMapping[]{BACKPACK, TORCH, NIGHT, MAP, MINI}) e.register(k); }
    @SubscribeEvent public static void screens(RegisterMenuScreensEvent e) {
        e.register(Cybernetics.BACKPACK.get(), (menu, inventory, title) -> new BackpackScreen(menu, inventory, title));
    }
    @SubscribeEvent public static void layers(EntityRenderersEvent.AddLayers e) {
        // getSkin can return null for a skin with no player renderer, so those skins are skipped;
        // each non-null renderer gets its own ShellLayer.
        for (var skin : e.getSkins()) { PlayerRenderer r = e.getSkin(skin); if (r != null) r.addLayer(new ShellLayer(r, e.getEntityModels())); }
    }

    /**
     * True when the head-slot worn value for "night_vision" is above zero and the head item's tag
     * has NightOn set; with a worn value of 0 the tag is never read. The local player is
     * dereferenced, so callers need a player present.
     */
    public static boolean night() {
        var p = Minecraft.getInstance().player;
        return Cybernetics.worn(p, EquipmentSlot.HEAD, "night_vision") > 0
                && Cybernetics.tag(p.getItemBySlot(EquipmentSlot.HEAD)).getBoolean("NightOn");
    }

    @EventBusSubscriber(modid = "cybernetics", value = Dist.CLIENT)
    public static final class Events {
        @SubscribeEvent public static void tooltip(ItemTooltipEvent e) {
            // Extra lines appear only with Shift held and on stacks for which Cybernetics.piece is
            // non-null.
            if (!Screen.hasShiftDown()) return;
            var host = e.getItemStack();
            if (Cybernetics.piece(host) == null) return;
            var contents = Modules.contents(host);
            // The selected module gets an arrow prefix. For example, with three modules and
            // selected index 1, the second line is marked.
            for (int i = 0; i < contents.size(); i++) e.getToolTip().add(Component.literal((i == Modules.selected(host) ? "▶ " : "  ") + contents.get(i).getHoverName().getString()).withStyle(ChatFormatting.LIGHT_PURPLE));
            e.getToolTip().add(Component.literal("Left-click module: install · empty right-click: remove").withStyle(ChatFormatting.GRAY));
            e.getToolTip().add(Component.literal("Scroll: select module · craft shell + armour: fit").withStyle(ChatFormatting.GRAY));
        }
        @SubscribeEvent public static void tick(ClientTickEvent.Post e) {
            var mc = Minecraft.getInstance();
            // Without a player the atlas is disconnected and the rest is skipped, so the key
            // polling below never touches a null player.
            if (mc.player == null) { Atlas.disconnect(); return; }
            Atlas.tick();
            // Keys are not read while a screen is open. Each while loop drains every queued click,
            // so two presses in one tick send two packets. The map key opens the atlas screen only
            // at tier 2 or higher.
            if (mc.screen != null) return;
            while (BACKPACK.consumeClick()) send(0);
            while (TORCH.consumeClick()) send(1);
            while (NIGHT.consumeClick()) send(2);
            while (MINI.consumeClick()) Atlas.visible = !Atlas.visible;
            while (MAP.consumeClick()) if (Atlas.tier() >= 2) mc.setScreen(new AtlasScreen());
        }
        @SubscribeEvent public static void scroll(ScreenEvent.MouseScrolled.Pre e) {
            var mc = Minecraft.getInstance();
            // Only container screens are handled, and the creative inventory is excluded.
            if (mc.player == null || !(e.getScreen() instanceof AbstractContainerScreen<?> s) || s instanceof CreativeModeInventoryScreen) return;
            var slot = s.getSlotUnderMouse();
            // Needs at least two modules and an empty cursor. Scrolling up (positive delta) sends
            // -1 and scrolling down sends +1.
            if (slot != null && Modules.contents(slot.getItem()).size() >= 2 && mc.player.containerMenu.getCarried().isEmpty()) {
                // action 3 moves the selected module of the hovered item
                PacketDistributor.sendToServer(new Actions(3, s.getMenu().containerId, slot.index, e.getScrollDeltaY() > 0 ? -1 : 1));
                // Cancelling keeps the screen from also handling this scroll.
                e.setCanceled(true);
            }
        }
        @SubscribeEvent public static void hud(RenderGuiEvent.Post e) { if (Minecraft.getInstance().screen == null) CyHud.render(e.getGuiGraphics()); }
        /**
         * Key actions carry zeros for container id, slot and direction.
         */
        private static void send(int action) { PacketDistributor.sendToServer(new Actions(action, 0, 0, 0)); }
    }
}
