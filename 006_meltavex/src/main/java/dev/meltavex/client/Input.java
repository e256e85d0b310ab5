/*
 * Client-side event handlers that turn key, scroll, tooltip and render events into item behaviour,
 * with most actions sent to the server as Actions packets carrying an action code, an int value
 * and a flag. The tick handler watches the vein key, the matching toggle, the flight key and the
 * wand key. Scrolling while the wand key or Ctrl is held sends a size or setting step. The tick
 * and scroll handlers share the wand flags pending and scrolled, so a wand key release counts as a
 * tap only when no scroll happened during that hold. The render handler rebuilds the block preview
 * every third tick and outlines it while a wand is in hand or the vein key is held.
 */
package dev.meltavex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.meltavex.Actions;
import dev.meltavex.BuildingWandItem;
import dev.meltavex.Flight;
import dev.meltavex.GearArmor;
import dev.meltavex.GearTier;
import dev.meltavex.GearTools;
import dev.meltavex.Mining;
import dev.meltavex.Staff;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "equipment_works", value = Dist.CLIENT)
public final class Input {
    /**
     * Current vein matching mode, kept only on the client and sent to the server as the value of
     * action 3.
     */
    private static boolean fuzzy = true;
    /**
     * held is the vein key state last sent to the server, pending marks a wand key press not yet
     * handled, and scrolled marks that the wand key was used for scrolling during this press.
     */
    private static boolean held, pending, scrolled;
    private static int previewTicks;
    /**
     * Block positions outlined by render; empty means nothing is drawn.
     */
    private static List<BlockPos> preview = List.of();

    static void send(int action, int value, boolean flag) {
        PacketDistributor.sendToServer(new Actions(action, value, flag));
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Clearing held on logout means a vein key still down after rejoining differs from held
        // and is sent again on the next tick.
        if (mc.player == null) { held = pending = false; return; }
        boolean playing = mc.screen == null && mc.isWindowActive() && !mc.player.isSpectator();
        boolean veinDown = playing && EqClient.VEIN.isDown();
        // The click queue is drained even when not playing, so presses made inside a screen do not
        // fire later.
        while (EqClient.FUZZY.consumeClick()) {
            if (playing) {
                fuzzy = !fuzzy;
                // The new mode is sent together with the current vein key state, so the server
                // gets both in one packet.
                send(3, fuzzy ? 1 : 0, veinDown);
                mc.player.displayClientMessage(Component.literal("Vein matching: " + (fuzzy
                        ? "fuzzy" : "precise")), true);
            }
        }
        // Sends only on a change of state, not every tick.
        if (veinDown != held) { held = veinDown; send(3, fuzzy ? 1 : 0, held); }
        while (EqClient.FLIGHT.consumeClick()) if (playing) send(4, 0, false);

        boolean wandHeld = playing && BuildingWandItem.heldHand(mc.player) != null;
        while (EqClient.WAND.consumeClick()) pending = true;
        // Without a wand in hand, any wand key press is dropped instead of firing once a wand is
        // selected.
        if (!wandHeld) { pending = false; scrolled = false; return; }
        if (!EqClient.WAND.isDown()) {
            // Release with pending and no scroll is a tap and sends action 0. A press and release
            // within one tick also lands here, because consumeClick sets pending while isDown is
            // already false.
            if (pending && !scrolled) send(0, 0, false);
            pending = false; scrolled = false;
        }
    }

    @SubscribeEvent
    public static void scroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.screen != null
                || BuildingWandItem.heldHand(mc.player) == null) return;
        boolean usingWand = EqClient.WAND.isDown(), withCtrl = Screen.hasControlDown();
        // The flag is true only on the Ctrl path, so the server can tell a wand key scroll from a
        // Ctrl scroll.
        if (!usingWand && !withCtrl) return;
        // Marks this wand key hold as a scroll, so the release in tick sends no tap.
        if (usingWand) scrolled = true;
        send(1, event.getScrollDeltaY() > 0 ? 1 : -1, !usingWand);
        // Cancelling stops the same scroll from also changing the hotbar slot.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Only items registered under the equipment_works namespace are changed.
        if (!BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace()
                .equals("equipment_works")) return;
        List<Component> lines = event.getToolTip();
        if (!Screen.hasShiftDown()) {
            // Keeps the first two lines and removes the rest before adding the Shift hint.
            if (lines.size() > 2) lines.subList(2, lines.size()).clear();
            lines.add(Component.literal("Hold Shift for details").withStyle(ChatFormatting.GRAY));
            return;
        }
        int tier = GearTools.tier(stack);
        if (tier > 0) lines.add(Component.literal("Level-scaled mining · Tier " + tier
                + " · Repair: " + new ItemStack(GearTier.repair(tier)).getHoverName().getString()));
        if (stack.getItem() instanceof Staff staff)
            lines.add(Component.literal(staff.cost() + " XP points per use · "
                    + (staff.teleport ? staff.reach() + " block reach"
                    : "Tier 2+ grants 30s safe landing")));
        if (stack.getItem() instanceof GearArmor)
            lines.add(Component.literal("XP-powered protection scales up to level 40"));
        if (Flight.tier(stack) > 0)
            lines.add(Component.literal("Z: gliding / XP-powered flight"));
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.screen != null || mc.level == null) return;
        InteractionHand hand = BuildingWandItem.heldHand(mc.player);
        // tickCount differs from previewTicks at most once per tick, so several frames in the same
        // tick do not rebuild the preview. The modulo limits rebuilds to every third tick, for
        // example ticks 3, 6 and 9.
        if (mc.player.tickCount != previewTicks && mc.player.tickCount % 3 == 0) {
            previewTicks = mc.player.tickCount;
            // A wand in hand takes precedence over the vein preview. The vein preview is only
            // built while the vein key is held and the crosshair block can be mined. Any runtime
            // failure in either path clears the preview.
            try {
                if (hand != null) {
                    ItemStack stack = mc.player.getItemInHand(hand);
                    BuildingWandItem wand = (BuildingWandItem) stack.getItem();
                    BlockHitResult hit = wand.target(mc.player, stack);
                    preview = hit == null ? List.of() : wand.plan(mc.level, mc.player, hand, stack, hit)
                            .placements().stream().map(BuildingWandItem.Placement::pos).toList();
                } else if (held && mc.hitResult instanceof BlockHitResult hit && Mining.can(mc.player,
                        mc.level.getBlockState(hit.getBlockPos())))
                    preview = Mining.preview(mc.level, mc.player, hit.getBlockPos(), hit.getDirection(),
                            mc.level.getBlockState(hit.getBlockPos()), fuzzy);
                else preview = List.of();
            } catch (RuntimeException ignored) { preview = List.of(); }
        }
        // Between rebuilds the list can be up to two ticks old, but it is drawn only while a wand
        // is held or the vein key is down.
        if (hand == null && !held) return;
        PoseStack pose = event.getPoseStack();
        Vec3 cam = event.getCamera().getPosition();
        pose.pushPose();
        // Moves world coordinates into camera-relative space, which the level render pose stack
        // expects.
        pose.translate(-cam.x, -cam.y, -cam.z);
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        VertexConsumer vertex = buffers.getBuffer(RenderType.lines());
        // Inflating by 0.002 keeps each outline just outside the block faces so it does not
        // z-fight with them. The vein preview is drawn light blue (0.5, 0.8, 1) and the wand
        // preview violet (0.65, 0.4, 1).
        for (BlockPos pos : preview)
            LevelRenderer.renderLineBox(pose, vertex, new AABB(pos).inflate(0.002),
                    hand == null ? 0.5f : 0.65f, hand == null ? 0.8f : 0.4f, 1f,
                    hand == null ? 0.45f : 0.45f);
        pose.popPose();
        // Flushes the queued line vertices right away, after the pose has been restored.
        buffers.endBatch(RenderType.lines());
    }
}
