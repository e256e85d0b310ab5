// Test support for the stand-in loader: a base for mod tests that boots the mods once per class and resets the player and area.
package net.neoforged.fml.loading;

import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.lwjgl.glfw.GLFW;

/** Boots the mod through the loader once per test class; each test starts with a fresh player in an empty area. */
public abstract class StandInGameTest {
    protected static StandInLoader game;
    protected static ServerLevel level;
    protected static ServerPlayer player;
    protected static Minecraft mc;

    @BeforeAll
    protected static void boot() {
        game = StandInLoader.boot();
        level = game.level();
        player = game.player();
        mc = game.minecraft();
    }

    @BeforeEach
    protected void reset() {
        mc.setScreen(null);
        if (player.containerMenu != player.inventoryMenu) player.closeContainer();
        player.inventoryMenu.setCarried(ItemStack.EMPTY);
        clearGrid();
        player.getInventory().clearContent();
        player.setGameMode(GameType.SURVIVAL);
        Abilities abilities = player.getAbilities();
        abilities.mayfly = false;
        abilities.flying = false;
        abilities.setFlyingSpeed(0.05F);
        player.onUpdateAbilities();
        game.server().setDifficulty(Difficulty.NORMAL, true);
        player.getActiveEffects().stream().map(MobEffectInstance::getEffect).toList().forEach(player::removeEffect);
        player.setHealth(player.getMaxHealth());
        player.getFoodData().setFoodLevel(20);
        player.experienceLevel = 0;
        player.experienceProgress = 0;
        player.totalExperience = 0;
        List.copyOf(player.getPersistentData().getAllKeys()).forEach(player.getPersistentData()::remove);
        if (player.level() != level) player.teleportTo(level, 0.5, 64, 0.5, 0, 0);
        player.teleportTo(0.5, 64, 0.5);
        player.setXRot(0);
        player.setYRot(0);
        player.setDeltaMovement(Vec3.ZERO);
        for (BlockPos pos : BlockPos.betweenClosed(-12, 52, -12, 12, 76, 12))
            if (!level.getBlockState(pos).isAir()) level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        for (Entity e : level.getAllEntities()) if (!(e instanceof Player)) e.discard(); // after the blocks: what they dropped goes too
        game.tick();
    }

    /** Runs the check with the config value set, then restores the value it had. */
    protected static <T> void with(ModConfigSpec.ConfigValue<T> value, T setting, Runnable check) {
        T old = value.get();
        value.set(setting);
        try {
            check.run();
        } finally {
            value.set(old);
        }
    }

    /** Empties the player's 2x2 crafting grid (inventory menu slots 1-4), which clearing the inventory leaves. */
    protected static void clearGrid() {
        for (int i = 1; i <= 4; i++) player.inventoryMenu.getSlot(i).set(ItemStack.EMPTY);
    }

    /** Puts the stack into a slot of the 2x2 grid by clicks: picked up from inventory slot 35, placed on the grid slot. */
    protected static void putInGrid(int slot, ItemStack stack) {
        player.getInventory().setItem(35, stack);
        click(35, 0, ClickType.PICKUP);
        click(slot, 0, ClickType.PICKUP);
    }

    /** A mob of the type at (x, 64, z), added to the level. */
    protected static <T extends Mob> T mob(EntityType<T> type, double x, double z) {
        T mob = type.create(level);
        mob.setPos(x, 64, z);
        level.addFreshEntity(mob);
        return mob;
    }

    /** The stack's tooltip lines as the client shows them, with Shift held or not. */
    protected static List<String> tooltip(ItemStack stack, boolean shift) {
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, shift);
        try {
            return stack.getTooltipLines(Item.TooltipContext.of(mc.level), mc.player, TooltipFlag.NORMAL).stream()
                    .map(Component::getString).toList();
        } finally {
            InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, false);
        }
    }

    /** Ticks until the client's tick count is a multiple of {@code every}, then renders a frame: for views refreshed every n ticks. */
    protected static GuiGraphics frameAt(int every) {
        do game.tick(); while (mc.player.tickCount % every != 0);
        return mc.renderFrame(0);
    }

    /** The texts drawn in the frame, in drawing order. */
    protected static List<String> texts(GuiGraphics frame) {
        return frame.strings().stream().map(GuiGraphics.DrawnText::text).toList();
    }

    /** Turns the player to look at the middle of the block's face. */
    protected static void lookAt(BlockPos pos, Direction face) {
        Vec3 d = Vec3.atCenterOf(pos).add(Vec3.atCenterOf(pos.relative(face))).scale(0.5).subtract(player.getEyePosition());
        player.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        player.setXRot((float) Math.toDegrees(Math.atan2(-d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
    }

    /** Clicks a slot of the open menu through the client, as a player does. */
    protected static void click(int slot, int button, ClickType type) {
        mc.gameMode.handleInventoryMouseClick(mc.player.containerMenu.containerId, slot, button, type, mc.player);
    }

    /** Left-clicks the screen at (x, y) with the mouse, then runs a tick. */
    protected static void clickAt(int x, int y) {
        long window = mc.getWindow().getWindow();
        mc.mouseHandler.onMove(window, x, y);
        mc.mouseHandler.onPress(window, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
        mc.mouseHandler.onPress(window, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
        game.tick();
    }

    /** Presses or releases a key. */
    protected static void key(int key, boolean down) {
        mc.keyboardHandler.keyPress(mc.getWindow().getWindow(), key, 0, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0);
    }

    /** Presses and releases a key, then runs a tick so the client reads it. */
    protected static void press(int key) {
        key(key, true);
        key(key, false);
        game.tick();
    }
}
