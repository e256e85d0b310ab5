package dev.telsaria;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.BooleanSupplier;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInGameTest;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/** What the Factory Works tests share: machines placed and used as the player does, their menus, bound crystals and supplies. */
abstract class Works extends StandInGameTest {
    static final BlockPos AT = new BlockPos(3, 64, 3);

    static ItemStack stack(String name) {
        return new ItemStack(TelsaRia.CONTENT.get(name).get());
    }

    /** The player right-clicks the block's face with the stack in the main hand. */
    static InteractionResult use(ItemStack stack, BlockPos pos, Direction face) {
        // The hit point is the clicked face's centre: UP at (3, 64, 3) hits (3.5, 65.0, 3.5).
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos).add(face.getStepX() * .5, face.getStepY() * .5, face.getStepZ() * .5), face, pos, false));
    }

    /** The same with Shift held. */
    static InteractionResult useShifted(ItemStack stack, BlockPos pos, Direction face) {
        // Shift is released in finally, so a use that throws leaves later uses unshifted.
        player.setShiftKeyDown(true);
        try {
            return use(stack, pos, face);
        } finally {
            player.setShiftKeyDown(false);
        }
    }

    /** The player uses the stack in the main hand, in the air. */
    static InteractionResult use(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player.gameMode.useItem(player, level, stack, InteractionHand.MAIN_HAND);
    }

    /** The player places the named block into the empty position; its machine. */
    static FactoryEntity place(String name, BlockPos pos) {
        return place(stack(name), pos);
    }

    /** The same with the block's item in hand, as a linked doppel item or an upgraded chest. */
    static FactoryEntity place(ItemStack item, BlockPos pos) {
        // An empty, replaceable block at pos takes the placement at pos itself, not above it.
        use(item, pos, Direction.UP);
        // Null if pos holds no block entity; ClassCastException if it holds one of another kind.
        return (FactoryEntity) level.getBlockEntity(pos);
    }

    /** Right-clicks the block with an empty hand, which opens its menu. */
    static void open(BlockPos pos) {
        use(ItemStack.EMPTY, pos, Direction.UP);
    }

    /** Presses a button of the open screen, as its widget does. */
    static void button(int id) {
        mc.gameMode.handleInventoryButtonClick(mc.player.containerMenu.containerId, id);
    }

    /** Puts the stack into a slot of the open menu by clicks, from the player's inventory slot 35. */
    static void put(int slot, ItemStack stack) {
        // Overwrites whatever was in inventory slot 35.
        player.getInventory().setItem(35, stack);
        // Throws unless the open menu shows that slot; the first click lifts the stack onto the
        // cursor, the second drops it into slot.
        click(player.containerMenu.slots.stream().filter(s -> s.container == player.getInventory() && s.getContainerSlot() == 35).findFirst().orElseThrow().index, 0, ClickType.PICKUP);
        click(slot, 0, ClickType.PICKUP);
    }

    /** A Power Crystal the player bound to themselves by using it. */
    static ItemStack crystal() {
        return crystal(player);
    }

    static ItemStack crystal(ServerPlayer owner) {
        ItemStack crystal = stack("power_crystal");
        owner.setItemInHand(InteractionHand.MAIN_HAND, crystal);
        owner.gameMode.useItem(owner, level, crystal, InteractionHand.MAIN_HAND);
        return crystal;
    }

    /** Pipes FE and liquid XP into the machine through its capabilities, as a cable and a pipe would. */
    static void supply(BlockPos pos, int fe, int xp) {
        // getCapability gives null where the block lacks the capability, and this then throws;
        // amounts the machine refuses are dropped unchecked.
        level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.UP).receiveEnergy(fe, false);
        level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP).fill(new FluidStack(Liquids.XP.get(), xp), IFluidHandler.FluidAction.EXECUTE);
    }

    /** What the machine's renderer draws, as the game draws a block entity in view. */
    static MultiBufferSource.BufferSource render(FactoryEntity machine) {
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        buffers.clearDrawn();
        // 0xF000F0 is full light: 240 (15 << 4) for block light in the low half and sky light in
        // the high half.
        mc.getBlockEntityRenderDispatcher().getRenderer(machine).render(machine, 0, new PoseStack(), buffers, 0xF000F0, 0);
        buffers.endBatch();
        return buffers;
    }

    /**
     * Ticks at most ticks times, stopping once condition holds; condition is asked once more
     * after, so ticks <= 0 only tests it.
     */
    static boolean until(int ticks, BooleanSupplier condition) {
        for (int i = 0; i < ticks && !condition.getAsBoolean(); i++) game.tick();
        return condition.getAsBoolean();
    }
}
