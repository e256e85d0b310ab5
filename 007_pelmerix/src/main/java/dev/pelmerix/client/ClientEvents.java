/*
 * Client-side handlers for the everyday_works mod that turn key, mouse and scroll input into
 * server packets, add tooltip lines and change two HUD elements. Container-screen handlers find
 * the slot under the mouse and send an Actions packet. That packet carries an action code, the
 * menu's container id and the slot index, and the event is cancelled so the screen does not also
 * handle the input. The tick handler reads presses of the bank key, and the render handlers redraw
 * health as layered hearts and show the food value of a held item. The OPEN and BANK mappings are
 * static fields shared by the input handlers and the nested Keys class, which registers them.
 */
package dev.pelmerix.client;

import dev.pelmerix.Actions;
import dev.pelmerix.BankItem;
import dev.pelmerix.Descriptions;
import dev.pelmerix.PelmeRix;
import dev.pelmerix.PouchItem;
import dev.pelmerix.Util;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "everyday_works", value = Dist.CLIENT)
public final class ClientEvents {
    /**
     * Default keys are O for OPEN and V for BANK.
     */
    public static final KeyMapping OPEN = new KeyMapping("key.everyday_works.open", GLFW.GLFW_KEY_O, "key.categories.everyday_works");
    public static final KeyMapping BANK = new KeyMapping("key.everyday_works.bank", GLFW.GLFW_KEY_V, "key.categories.everyday_works");

    @SubscribeEvent
    public static void init(ScreenEvent.Init.Post e) {
        // The 200-pixel button sits 4 pixels from the right edge and never closer than x=4; a
        // screen 854 wide puts it at x=650.
        if (e.getScreen() instanceof OptionsScreen)
            e.addListener(Button.builder(Component.literal("Everyday controls & appearance"), b -> Minecraft.getInstance().setScreen(new ControlsScreen(e.getScreen()))).bounds(Math.max(4, e.getScreen().width - 204), 6, 200, 20).build());
    }

    @SubscribeEvent
    public static void key(ScreenEvent.KeyPressed.Pre e) {
        if (e.getScreen() instanceof AbstractContainerScreen<?> s && OPEN.matches(e.getKeyCode(), e.getScanCode())) {
            Slot slot = s.getSlotUnderMouse();
            if (slot != null) {
                // Action code 1 is sent only when a slot is hovered; otherwise the key press
                // reaches the screen as usual.
                PacketDistributor.sendToServer(new Actions(1, s.getMenu().containerId, slot.index, 0, ""));
                e.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void sort(ScreenEvent.MouseButtonPressed.Pre e) {
        // Only a middle click over a slot, outside the creative inventory, is consumed.
        if (e.getButton() != GLFW.GLFW_MOUSE_BUTTON_MIDDLE || !(e.getScreen() instanceof AbstractContainerScreen<?> s) || s instanceof CreativeModeInventoryScreen) return;
        Slot slot = s.getSlotUnderMouse();
        if (slot == null) return;
        PacketDistributor.sendToServer(new Actions(5, s.getMenu().containerId, slot.index, 0, ""));
        e.setCanceled(true);
    }

    @SubscribeEvent
    public static void scroll(ScreenEvent.MouseScrolled.Pre e) {
        Minecraft mc = Minecraft.getInstance();
        if (!(e.getScreen() instanceof AbstractContainerScreen<?> s) || s instanceof CreativeModeInventoryScreen || mc.player == null) return;
        Slot slot = s.getSlotUnderMouse();
        if (slot == null) return;
        // The pouch branch needs at least two stored stacks and an empty cursor; scrolling up
        // sends -1 and scrolling down sends +1.
        if (slot.getItem().getItem() instanceof PouchItem && PouchItem.contents(slot.getItem()).size() > 1 && s.getMenu().getCarried().isEmpty()) {
            PacketDistributor.sendToServer(new Actions(0, s.getMenu().containerId, slot.index, e.getScrollDeltaY() > 0 ? -1 : 1, ""));
            e.setCanceled(true);
        } else if (GLFW.glfwGetMouseButton(mc.getWindow().getWindow(), GLFW.GLFW_MOUSE_BUTTON_3) == GLFW.GLFW_PRESS) {
            PacketDistributor.sendToServer(new Actions(2, s.getMenu().containerId, slot.index, 0, ""));
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post e) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // The loop drains every queued press, so presses made while a screen is open, or without a
        // bank in the main hand, are dropped rather than saved for later.
        while (BANK.consumeClick())
            if (mc.screen == null && mc.player.getMainHandItem().getItem() instanceof BankItem b) {
                // For tier 2 the fourth field is -1 when the stack's Target tag exists and is
                // non-negative, else 1; tier 3 and above open BankScreen, and lower tiers do
                // nothing.
                if (b.tier == 2) {
                    var tag = Util.tag(mc.player.getMainHandItem());
                    PacketDistributor.sendToServer(new Actions(4, mc.player.containerMenu.containerId, 0, tag.contains("Target") && tag.getInt("Target") >= 0 ? -1 : 1, ""));
                } else if (b.tier >= 3) mc.setScreen(new BankScreen());
            }
    }

    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent e) {
        ItemStack stack = e.getItemStack();
        var id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        FoodProperties food = stack.getFoodProperties(e.getEntity());
        // Saturation is rounded to one decimal, so 2.45 becomes 24.5, then 25, then 2.5; this line
        // is added for food from any namespace.
        if (food != null) e.getToolTip().add(Component.literal(food.nutrition() + " food · " + (Math.round(food.saturation() * 10f) / 10f) + " saturation").withStyle(ChatFormatting.GOLD));
        // The remaining lines apply only to items in the everyday_works namespace.
        if (!id.getNamespace().equals("everyday_works")) return;
        e.getToolTip().add(Component.literal("Hold Shift for details").withStyle(ChatFormatting.DARK_GRAY));
        if (!Screen.hasShiftDown()) return;
        String text = Descriptions.get(id.getPath());
        if (!text.isEmpty()) {
            // Greedy wrap to at most 48 characters, breaking at the last space at or before index
            // 48, or cutting at 48 when none exists past index 0. A 60-character text with a space
            // at 40 gives a 40-character line and then the 19 characters left after stripping that
            // space.
            while (text.length() > 48) {
                int wrapAt = text.lastIndexOf(' ', 48);
                if (wrapAt < 1) wrapAt = 48;
                e.getToolTip().add(Component.literal(text.substring(0, wrapAt)).withStyle(ChatFormatting.GRAY));
                text = text.substring(wrapAt).stripLeading();
            }
            e.getToolTip().add(Component.literal(text).withStyle(ChatFormatting.GRAY));
        }
        if (stack.getItem() instanceof PouchItem) {
            var contents = PouchItem.contents(stack);
            for (ItemStack s : contents)
                e.getToolTip().add(Component.literal((contents.indexOf(s) == PouchItem.selected(stack) ? "▶ " : "  ") + s.getHoverName().getString() + " × " + s.getCount()).withStyle(ChatFormatting.GRAY));
        }
    }

    @SubscribeEvent
    public static void hearts(RenderGuiLayerEvent.Pre e) {
        Minecraft mc = Minecraft.getInstance();
        // Vanilla hearts are kept unless the heart_containers modifier is present and max health
        // is at most 80, which is four tiers of 20 points.
        if (mc.options.hideGui || mc.player == null || mc.player.getAttribute(Attributes.MAX_HEALTH).getModifier(PelmeRix.id("heart_containers")) == null || mc.player.getMaxHealth() > 80 || !e.getName().equals(VanillaGuiLayers.PLAYER_HEALTH)) return;
        e.setCanceled(true);
        GuiGraphics g = e.getGuiGraphics();
        // Rounding up means any partial health still shows, so 41.3 counts as 42.
        int health = (int) Math.ceil(mc.player.getHealth());
        int[] colors = {0xff3333, 0xffd64b, 0x5297f5, 0x59d568};
        for (int i = 0; i < 10; i++) {
            int x = g.guiWidth() / 2 - 91 + i * 8;
            int y = g.guiHeight() - 39;
            g.blitSprite(ResourceLocation.withDefaultNamespace("hud/heart/container"), x, y, 9, 9);
            for (int tier = 0; tier < 4; tier++) {
                // Each of the 10 hearts holds 2 points per tier, clamped to 0..2, and later tiers
                // draw over earlier ones. With health 42, tiers 0 and 1 fill every heart, and tier
                // 2 fills only heart 0, since 42-40-0=2.
                int amount = Math.max(0, Math.min(2, health - tier * 20 - i * 2));
                if (amount > 0) LayeredHearts.draw(g, x, y, colors[tier], amount);
            }
        }
        int absorption = (int) Math.ceil(mc.player.getAbsorptionAmount());
        // Absorption uses one heart per 2 points, rounded up, with 10 per row stacked upward, and
        // an odd total ends in a half heart. With 5 points there are 3 hearts and the third is
        // half.
        for (int i = 0; i < (absorption + 1) / 2; i++) g.blitSprite(ResourceLocation.withDefaultNamespace("hud/heart/absorbing_" + (absorption - i * 2 == 1 ? "half" : "full")), g.guiWidth() / 2 - 91 + i % 10 * 8, g.guiHeight() - 49 - i / 10 * 10, 9, 9);
    }

    @SubscribeEvent
    public static void food(RenderGuiEvent.Post e) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui || mc.screen != null) return;
        ItemStack stack = mc.player.getMainHandItem();
        // The offhand is used only when the main hand has no FOOD component; if that is not food
        // either, nothing is drawn.
        if (!stack.has(DataComponents.FOOD)) stack = mc.player.getOffhandItem();
        FoodProperties food = stack.getFoodProperties(mc.player);
        if (food == null) return;
        GuiGraphics g = e.getGuiGraphics();
        // The text starts just right of screen centre, above the hotbar.
        int x = g.guiWidth() / 2 + 10, y = g.guiHeight() - 51;
        g.drawString(mc.font, "+" + food.nutrition() + " food · +" + (Math.round(food.saturation() * 10f) / 10f) + " saturation", x, y, 0xffffd18a, true);
    }

    @EventBusSubscriber(modid = "everyday_works", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class Keys {
        /**
         * RegisterKeyMappingsEvent is fired on the mod bus, so this nested class subscribes there
         * instead of on the game bus.
         */
        @SubscribeEvent
        public static void register(RegisterKeyMappingsEvent e) {
            e.register(OPEN);
            e.register(BANK);
        }
    }
}
