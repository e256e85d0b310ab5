// Test support for the stand-in loader: a base for mod tests that boots the mods once per class and resets the player and area.
package net.neoforged.fml.loading;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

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
        player.getInventory().clearContent();
        player.setGameMode(GameType.SURVIVAL);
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
        for (Entity e : level.getAllEntities()) if (!(e instanceof Player)) e.discard();
        for (BlockPos pos : BlockPos.betweenClosed(-12, 52, -12, 12, 76, 12))
            if (!level.getBlockState(pos).isAir()) level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        game.tick();
    }

    /** Clicks a slot of the open menu through the client, as a player does. */
    protected static void click(int slot, int button, ClickType type) {
        mc.gameMode.handleInventoryMouseClick(mc.player.containerMenu.containerId, slot, button, type, mc.player);
    }

    /** Presses and releases a key, then runs a tick so the client reads it. */
    protected static void press(int key) {
        long window = mc.getWindow().getWindow();
        mc.keyboardHandler.keyPress(window, key, 0, GLFW.GLFW_PRESS, 0);
        mc.keyboardHandler.keyPress(window, key, 0, GLFW.GLFW_RELEASE, 0);
        game.tick();
    }
}
