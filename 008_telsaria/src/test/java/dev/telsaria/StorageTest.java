/*
 * Storage tests that place machines and act through the Works helpers, then check inventories,
 * menus and what the renderers draw. They cover the book shop, chest tiers and lids, doppel blocks
 * linked to a chest and to a tank at FAR, the deep barrel, connected crafting tables with their
 * connectors and pages, the remote crafting item and tank capacity.
 */
package dev.telsaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telsaria.client.ConnectedCraftingScreen;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import java.math.BigInteger;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The shop, chests, links, deep barrels, connected storage, crafting tables and tanks. */
class StorageTest extends Works {
    /**
     * A second location seven blocks from AT on x and z, for targets reached only through links.
     */
    static final BlockPos FAR = new BlockPos(10, 64, 10);

    @Test
    void bookShopSellsTheChosenOfferPaidFromConnectedStorage() {
        place("infused_book_shop", AT);
        FactoryEntity chest = place("infused_chest", AT.east());
        chest.items.setStackInSlot(0, new ItemStack(Items.BOOK));
        chest.items.setStackInSlot(1, new ItemStack(Items.REDSTONE, 10));
        supply(AT, 32, 0);
        open(AT);
        put(9, crystal());
        player.experienceLevel = 1;
        // Offer 0 is chosen by a packet carrying the open menu's id before the output in slot 10
        // is shift-clicked.
        PacketDistributor.sendToServer(new BookSelect(player.containerMenu.containerId, 0)); // Efficiency I for 8 redstone
        click(10, 0, ClickType.QUICK_MOVE);
        assertTrue(player.getInventory().items.stream().anyMatch(stack -> stack.is(Items.ENCHANTED_BOOK)));
        assertTrue(chest.items.getStackInSlot(0).isEmpty());
        // Payment comes from the neighbouring chest: its book is used and 10 - 8 = 2 redstone
        // remain.
        assertEquals(2, chest.items.getStackInSlot(1).getCount());
    }

    @Test
    void chestsHoldTheirTiersSlotsAndTheLidOpensWhileViewed() {
        FactoryEntity chest = place("enderic_chest", AT);
        open(AT);
        // 180 chest slots plus the player's 36; with 18 columns that makes 10 rows.
        assertEquals(180 + 36, player.containerMenu.slots.size());
        assertEquals(18, ((FactoryMenu) player.containerMenu).columns);
        game.tick(10);
        assertEquals(1f, chest.lid);
        RenderType texture = RenderType.entityCutoutNoCull(TelsaRia.id("textures/entity/chest/enderic.png"));
        assertTrue(render(chest).drawnTypes().contains(texture));
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        // The buffer is cleared first so drawnTypes lists only what the item renderer adds, not
        // the block render above.
        buffers.clearDrawn();
        IClientItemExtensions.of(stack("enderic_chest")).getCustomRenderer().renderByItem(stack("enderic_chest"), ItemDisplayContext.GUI, new PoseStack(), buffers, 0xF000F0, 0);
        buffers.endBatch();
        assertTrue(buffers.drawnTypes().contains(texture), "the item drawn as the chest");
        player.closeContainer();
        game.tick(10);
        assertEquals(0f, chest.lid);
    }

    @Test
    void aDoppelItemLinkedToItsTargetPlacesABlockThatReachesIt() {
        FactoryEntity chest = place("energetic_chest", AT), tank = place("energetic_tank", FAR);
        ItemStack doppel = stack("energetic_doppelchest"), doppelTank = stack("energetic_doppeltank");
        // A copy goes down unlinked at AT.north(), so doppel itself stays available to be linked
        // below.
        place(doppel.copy(), AT.north());
        assertEquals(4, level.getCapability(Capabilities.ItemHandler.BLOCK, AT.north(), Direction.UP).insertItem(0, new ItemStack(Items.BREAD, 4), false).getCount(), "unlinked, it takes nothing");
        // Shift-use links the chest item to the chest at AT and the tank item to the tank at FAR.
        useShifted(doppel, AT, Direction.UP);
        useShifted(doppelTank, FAR, Direction.UP);
        place(doppel, AT.west());
        place(doppelTank, AT.east());
        level.getCapability(Capabilities.ItemHandler.BLOCK, AT.west(), Direction.UP).insertItem(0, new ItemStack(Items.APPLE), false);
        assertTrue(chest.items.getStackInSlot(0).is(Items.APPLE));
        level.getCapability(Capabilities.FluidHandler.BLOCK, AT.east(), Direction.UP).fill(new FluidStack(Liquids.XP.get(), 500), IFluidHandler.FluidAction.EXECUTE);
        assertEquals(500, tank.fluid.getFluidAmount());
        // The test waits one tick before rendering the client level's entity at AT.east(); 24
        // vertices are six faces of four.
        game.tick();
        assertEquals(24, render((FactoryEntity) mc.level.getBlockEntity(AT.east())).drawn(RenderType.translucent()).size(), "it shows its tank's fluid");
        open(AT.west());
        assertTrue(assertInstanceOf(MirrorMenu.class, player.containerMenu).slots.get(0).getItem().is(Items.APPLE));
    }

    @Test
    void deepBarrelStoresOneTypeTakesByLeftClickLocksByCtrlClickAndShowsItsCount() {
        FactoryEntity barrel = place("deep_storage_barrel", AT);
        // The first use, with 64 cobblestone, gives the barrel its stored type.
        use(new ItemStack(Items.COBBLESTONE, 64), AT, Direction.UP);
        player.getInventory().setItem(5, new ItemStack(Items.COBBLESTONE, 10));
        player.getInventory().setItem(6, new ItemStack(Items.DIRT, 3));
        // An empty-handed use pulls the matching cobblestone from the inventory, 64 + 10 = 74, and
        // leaves the 3 dirt in slot 6.
        use(ItemStack.EMPTY, AT, Direction.UP);
        assertEquals(BigInteger.valueOf(74), barrel.deep.count);
        assertEquals(3, player.getInventory().getItem(6).getCount(), "another type stays");
        // Starting to break the block takes one item out instead, 74 - 1 = 73, into the empty
        // hotbar slot 0.
        player.gameMode.handleBlockBreakAction(AT, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, 320, 0);
        assertEquals(BigInteger.valueOf(73), barrel.deep.count);
        assertTrue(player.getInventory().getItem(0).is(Items.COBBLESTONE), "taken, not broken");
        key(InputConstants.KEY_LCONTROL, true);
        // Control is held on the client while the client's gameMode uses the block, so the lock
        // goes through the client path.
        mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(AT), Direction.UP, AT, false));
        key(InputConstants.KEY_LCONTROL, false);
        assertTrue(barrel.deep.locked);
        barrel.deep.count = new BigInteger("123456789012345");
        // 123456789012345 is about 1.2346e14, yet the text shows 1.234e14, so the mantissa is cut
        // to three decimals rather than rounded.
        assertEquals(java.util.List.of("1.234e14 *"), render(barrel).drawnTexts());
    }

    @Test
    void connectorsGatherInventoriesAndAnEndericRemoteConnectorReachesItsLink() {
        place("enderic_connected_crafting_table", AT);
        place("infused_chest", AT.east());
        place("infused_storage_connector", AT.west());
        place("infused_chest", AT.west().west());
        place("enderic_remote_connector", FAR);
        place("infused_chest", FAR.east());
        ItemStack remote = stack("enderic_remote_connector");
        useShifted(remote, FAR, Direction.UP);
        place(remote, AT.south());
        open(AT);
        // Three infused chests of 54 slots: the adjacent chest, the chest behind the storage
        // connector, and the chest beside the remote connector at FAR, reached through the linked
        // item at AT.south().
        assertEquals(3 * 54, assertInstanceOf(ConnectedCraftingMenu.class, player.containerMenu).storage.size());
    }

    @Test
    void connectedCraftingTablePagesItsStorageRefusesWrongItemsAndReturnsTheGridOnClose() {
        place("infused_connected_crafting_table", AT);
        FactoryEntity chest = place("infused_chest", AT.west()), barrel = place("deep_storage_barrel", AT.east());
        use(new ItemStack(Items.COBBLESTONE), AT.east(), Direction.UP);
        open(AT);
        ConnectedCraftingMenu menu = (ConnectedCraftingMenu) player.containerMenu;
        // The chest's 54 slots plus the barrel's single slot give 55.
        assertEquals(55, menu.storage.size());
        button(1);
        assertEquals(1, menu.page);
        put(1, new ItemStack(Items.DIRT, 2));
        put(46 + 54, new ItemStack(Items.APPLE)); // the barrel's slot takes cobblestone only
        // The barrel still holds only the one cobblestone put in above, so the apple was refused.
        assertEquals(BigInteger.ONE, barrel.deep.count);
        AbstractContainerScreen<?> screen = assertInstanceOf(ConnectedCraftingScreen.class, mc.screen);
        // The click focuses the search box, so Escape is tested while the box has focus.
        clickAt(screen.getGuiLeft() + 190, screen.getGuiTop() + 24); // into the search box
        press(InputConstants.KEY_ESCAPE); // closes the screen, not only the box
        // The two dirt from the grid went to the chest's slot 0 rather than to the
        // cobblestone-only barrel.
        assertTrue(chest.items.getStackInSlot(0).is(Items.DIRT), "the grid went back to storage");
    }

    @Test
    void remoteCraftingItemLinkedToATableOpensItFromTheHandOrAnySlot() {
        place("infused_connected_crafting_table", FAR);
        ItemStack remote = stack("remote_crafting_table");
        useShifted(remote, FAR, Direction.UP);
        // Once the item is linked by shift-use on the table at FAR, using it in the air opens the
        // table's menu.
        use(remote);
        assertInstanceOf(ConnectedCraftingMenu.class, player.containerMenu);
        player.closeContainer();
        // The item is moved out of the selected hotbar slot into inventory slot 20.
        player.getInventory().setItem(20, player.getInventory().removeItemNoUpdate(player.getInventory().selected));
        press(InputConstants.KEY_E);
        AbstractContainerScreen<?> screen = assertInstanceOf(AbstractContainerScreen.class, mc.screen);
        // The pointer moves to slot 20's centre, 8 pixels into its 16-pixel square, measured from
        // the screen's left and top.
        mc.mouseHandler.onMove(mc.getWindow().getWindow(), screen.getGuiLeft() + screen.getMenu().getSlot(20).x + 8, screen.getGuiTop() + screen.getMenu().getSlot(20).y + 8);
        // A frame is rendered so the screen registers the slot under the pointer before the press.
        mc.renderFrame(0);
        mc.mouseHandler.onPress(mc.getWindow().getWindow(), GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_PRESS, 0); // opens it from inventory slot 20
        assertInstanceOf(ConnectedCraftingMenu.class, player.containerMenu);
    }

    @Test
    void tanksHoldAndShowTheirFluid() {
        FactoryEntity tank = place("infused_tank", AT);
        // Of the 20,000 offered, the infused tank takes 16,000 and returns that count.
        assertEquals(16_000, level.getCapability(Capabilities.FluidHandler.BLOCK, AT, Direction.UP).fill(new FluidStack(Liquids.XP.get(), 20_000), IFluidHandler.FluidAction.EXECUTE));
        assertEquals(24, render(tank).drawn(RenderType.translucent()).size(), "six faces of fluid");
        // A second tank at AT.east(), left empty, draws no translucent layer at all.
        assertFalse(render(place("infused_tank", AT.east())).drawnTypes().contains(RenderType.translucent()));
        assertEquals(16_000, tank.fluid.getFluidAmount());
    }
}
