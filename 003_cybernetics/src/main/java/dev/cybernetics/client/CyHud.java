/*
 * Draws the implant HUD each frame for the local player: a sensor label for the targeted block or
 * entity, the Atlas minimap with coordinates, and markers for nearby living entities, each gated
 * by the tier of the worn head implant or the Atlas tier. Nearby entities are rescanned at most
 * once every five ticks into static fields that the direction arrows, minimap dots, creeper alert
 * and edge glow all read. Glow strengths are collected per screen edge during the entity pass and
 * painted last.
 */
package dev.cybernetics.client;

import com.mojang.math.Axis;

import dev.cybernetics.ClientFeatures;
import dev.cybernetics.CyConfig;
import dev.cybernetics.Cybernetics;
import dev.cybernetics.SensorRequest;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.network.PacketDistributor;

public final class CyHud {
    /**
     * Last scan result, nearest first and capped at 64, reused by every frame until the next scan.
     */
    private static List<LivingEntity> nearby = List.of();
    /**
     * lastTick stops a rescan when several frames fall in one tick; lastWarning starts at -1000 so
     * the first creeper alert is never throttled.
     */
    private static int lastTick = -1, lastWarning = -1000;
    private static LocalPlayer lastPlayer;

    public static void render(GuiGraphics g) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null || mc.options.hideGui) {
            return;
        }
        int width = g.guiWidth(), height = g.guiHeight();
        int sensor = Cybernetics.worn(p, EquipmentSlot.HEAD, "sensor");
        // Tier 1 shows only the target's name, while tier 2 and above add entity health and
        // server-supplied block lines.
        if (ClientFeatures.sensor() && sensor > 0 && mc.hitResult != null && mc.hitResult.getType() != HitResult.Type.MISS) {
            String label = "";
            if (mc.hitResult instanceof BlockHitResult hit) {
                label = mc.level.getBlockState(hit.getBlockPos()).getBlock().getName().getString();
            } else if (mc.hitResult instanceof EntityHitResult entityHit) {
                label = entityHit.getEntity().getName().getString();
                if (sensor >= 2 && entityHit.getEntity() instanceof LivingEntity e) {
                    label += " · " + Math.round(e.getHealth()) + " / " + Math.round(e.getMaxHealth()) + " HP";
                }
            }
            if (!label.isEmpty()) {
                // Centres the label horizontally over a dark box padded by 4 px that runs from y 8
                // to 22.
                int x = (width - mc.font.width(label)) / 2;
                g.fill(x - 4, 8, x + mc.font.width(label) + 4, 22, 0xB0201928);
                g.drawString(mc.font, label, x, 11, 0xFFFFFFFF);
            }
            if (sensor >= 2 && mc.hitResult instanceof BlockHitResult blockHit) {
                // Requests go out every 10 ticks while a block is aimed at, and a reply is drawn
                // only while its stored position matches the current target, so lines for a
                // previous block are not shown.
                if (p.tickCount % 10 == 0) {
                    PacketDistributor.sendToServer(new SensorRequest(blockHit.getBlockPos()));
                }
                if (SensorRequest.Client.pos.equals(blockHit.getBlockPos())) {
                    int y = 25;
                    for (String line : SensorRequest.Client.lines) {
                        g.drawCenteredString(mc.font, line, width / 2, y, 0xFFE1D4EB);
                        y += 11;
                    }
                }
            }
        }

        // Edge order: left, right, top, bottom.
        int[] warningEdges = new int[4];
        int detector = Cybernetics.worn(p, EquipmentSlot.HEAD, "mob_detection");
        int map = Atlas.tier();
        if (map > 0 && Atlas.visible) {
            // The map occupies x from width-104 to width-8 and y from 14 to 110, so its centre
            // (width-56, 62) is where the entity dots below are anchored.
            Atlas.draw(g, Atlas.key(), width - 104, 14, 96, 96, p.getBlockX(), p.getBlockZ(), 1);
            g.drawString(mc.font, "N", width - 58, 3, 0xFFFFFFFF, true);
            g.drawString(mc.font, p.getBlockX() + ", " + p.getBlockY() + ", " + p.getBlockZ(), width - 104, 113, 0xFFFFFFFF, true);
        }
        if (p != lastPlayer) { lastPlayer = p; lastTick = -1; lastWarning = -1000; } // a new client player counts its ticks from 0
        if (detector > 0 || map >= 4) {
            // Scans only on ticks divisible by 5, once per tick even though render runs every
            // frame.
            if (p.tickCount != lastTick && p.tickCount % 5 == 0) {
                lastTick = p.tickCount;
                nearby = mc.level.getEntitiesOfClass(LivingEntity.class,
                        p.getBoundingBox().inflate(CyConfig.DETECTION.get()),
                        other -> other != p && other.isAlive()).stream()
                        .sorted(Comparator.comparingDouble(p::distanceToSqr)).limit(64).toList();
            }
            for (LivingEntity e : nearby) {
                boolean hostile = e instanceof Enemy;
                double dx = e.getX() - p.getX(), dz = e.getZ() - p.getZ();
                // Converts the world bearing to one relative to the view, so 0 is straight ahead,
                // cos < 0 is behind and sin > 0 is the right side; for example, facing south (yaw
                // 0) with an entity due west gives 180° - 90° = 90°, the right.
                double angle = Math.atan2(dz, dx) - Math.toRadians(p.getYRot() + 90);
                double distance = p.distanceTo(e);
                int colour = hostile ? 0xFFFF5555 : e instanceof Player ? 0xFFC76DFF : 0xFF73DF7E;
                if (detector > 0 && hostile) {
                    // Alerts for a creeper within 9 blocks behind the player, at most once per 60
                    // ticks.
                    if (e instanceof Creeper && distance < 9 && Math.cos(angle) < 0 && p.tickCount - lastWarning > 60) {
                        lastWarning = p.tickCount;
                        p.displayClientMessage(Component.literal("Creeper behind you!"), true);
                        mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_PLING, 1));
                    }
                    if (detector >= 2) {
                        // Alpha falls linearly from 115 at zero distance to 0 at the detection
                        // range, e.g. range 32 and distance 8 give 0.75 × 115 = 86.
                        int alpha = (int) (Math.max(0, 1 - distance / CyConfig.DETECTION.get()) * 115);
                        // The left or right edge is chosen when the entity is more than 30° off
                        // the forward/back axis (|sin| > 0.5); otherwise the top or bottom edge.
                        int side = Math.abs(Math.sin(angle)) > 0.5
                                ? Math.sin(angle) > 0 ? 1 : 0
                                : Math.cos(angle) > 0 ? 2 : 3;
                        // Each edge keeps only the strongest hostile's alpha.
                        warningEdges[side] = Math.max(warningEdges[side], alpha);
                    }
                }
                if (detector >= 3) {
                    // Arrows sit on an ellipse inset 14 px horizontally and 18 px vertically,
                    // rotated to point along the bearing.
                    int x = (int) (width / 2 + Math.sin(angle) * (width / 2 - 14));
                    int y = (int) (height / 2 - Math.cos(angle) * (height / 2 - 18));
                    g.pose().pushPose();
                    g.pose().translate(x, y, 0);
                    g.pose().mulPose(Axis.ZP.rotation((float) angle));
                    g.drawString(mc.font, "▲", -3, -4, colour, true);
                    g.pose().popPose();
                }
                if (map >= 4 && Atlas.visible) {
                    // One pixel per block from the map centre, and dots outside the map box are
                    // skipped.
                    int x = width - 56 + (int) Math.round(dx), y = 62 + (int) Math.round(dz);
                    if (x > width - 104 && x < width - 8 && y > 14 && y < 110) {
                        int alpha = mc.level.canSeeSky(e.blockPosition()) ? 255 : 110;
                        // Replaces the colour's alpha byte, dimming entities that cannot see the
                        // sky.
                        g.fill(x - 1, y - 1, x + 2, y + 2, (alpha << 24) | (colour & 0xffffff));
                    }
                }
            }
        }
        // The glow is a fifth of the shorter screen side deep, capped at 32 px.
        int depth = Math.min(32, Math.min(width, height) / 5);
        for (int side = 0; side < 4; side++) {
            if (warningEdges[side] == 0) {
                continue;
            }
            for (int band = 0; band < depth; band++) {
                double fade = 1 - (double) band / depth;
                // Quadratic fade: with alpha 100 and depth 32, band 16 gets 100 × 0.5 × 0.5 = 25.
                int shade = (int) (warningEdges[side] * fade * fade) << 24 | 0xFF2222;
                switch (side) {
                    case 0 -> g.fill(band, 0, band + 1, height, shade);
                    case 1 -> g.fill(width - 1 - band, 0, width - band, height, shade);
                    case 2 -> g.fill(0, band, width, band + 1, shade);
                    case 3 -> g.fill(0, height - 1 - band, width, height - band, shade);
                }
            }
        }
    }
}
