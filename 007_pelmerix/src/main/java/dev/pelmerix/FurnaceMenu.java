/*
 * A container menu that edits the three stacks stored inside a portable furnace item sitting in
 * the player's inventory. The stacks are copied into a temporary container, and a listener writes
 * each change back into the item's container component on the server. The `loading` flag stops
 * that write-back while slots are being filled in bulk. Four data slots send progress, total, burn
 * and duration to the client. Clicks that could move the furnace item out of its slot are blocked,
 * and the menu stays valid only while that slot still holds the same stack.
 */
package dev.pelmerix;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

public final class FurnaceMenu extends AbstractContainerMenu {
    public final ItemStack host;
    private final int anchor;
    private final net.minecraft.world.SimpleContainer inventory;
    private boolean loading;
    public final net.minecraft.world.inventory.ContainerData data = new net.minecraft.world.inventory.SimpleContainerData(4);

    /**
     * Client-side constructor: reads the inventory slot index that `open` wrote into the buffer.
     */
    public FurnaceMenu(int id, Inventory inv, net.minecraft.network.RegistryFriendlyByteBuf buf) {
        this(id, inv, buf.readVarInt());
    }

    private FurnaceMenu(int id, Inventory inv, int anchor) {
        super(PelmeRix.FURNACE_MENU.get(), id);
        this.anchor = anchor;
        // Keeps the live stack rather than a copy, so listener writes land on the item itself and
        // `stillValid` can compare by identity.
        this.host = inv.getItem(anchor);
        this.inventory = new net.minecraft.world.SimpleContainer(3);
        this.loading = true;
        net.minecraft.core.NonNullList<ItemStack> items = PortableFurnace.contents(host);
        for (int i = 0; i < 3; i++)
            inventory.setItem(i, items.get(i));
        loading = false;
        // Write slot changes back into the furnace item on the server
        inventory.addListener(container -> {
            // Skipped on the client and during `refresh`, so only server-side player edits are
            // saved.
            if (loading || inv.player.level().isClientSide) return;
            net.minecraft.core.NonNullList<ItemStack> list = net.minecraft.core.NonNullList.withSize(3, ItemStack.EMPTY);
            for (int i = 0; i < 3; i++)
                list.set(i, inventory.getItem(i).copy());
            host.set(net.minecraft.core.component.DataComponents.CONTAINER, ItemContainerContents.fromItems(list));
            inv.setChanged();
        });
        addSlot(new Slot(inventory, 0, 56, 17));
        // Menu slot 1 maps to container index 2, the fuel; it accepts anything with a smelting
        // burn time, or a bucket.
        addSlot(new Slot(inventory, 2, 56, 53) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.getBurnTime(net.minecraft.world.item.crafting.RecipeType.SMELTING) > 0 || stack.is(net.minecraft.world.item.Items.BUCKET);
            }
        });
        // Menu slot 2 maps to container index 1, the output, which nothing can be placed into.
        addSlot(new Slot(inventory, 1, 116, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                super.onTake(player, stack);
                if (player instanceof ServerPlayer serverPlayer) {
                    // Pay out stored experience, rounding the fraction randomly
                    net.minecraft.nbt.CompoundTag tag = host.getOrDefault(DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.EMPTY).copyTag();
                    float xp = tag.getFloat("Xp");
                    // The whole part is always awarded and the fraction is a chance of one more
                    // point, e.g. 2.3 gives 2, plus 1 with probability 0.3.
                    net.minecraft.world.entity.ExperienceOrb.award(serverPlayer.serverLevel(), serverPlayer.position(), (int) xp + (serverPlayer.getRandom().nextFloat() < xp % 1 ? 1 : 0));
                    // Zeroed after paying so the same experience cannot be collected twice.
                    tag.putFloat("Xp", 0F);
                    host.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.of(tag));
                }
            }
        });
        // Player main inventory (slots 9–35) becomes menu indices 3–29, and the hotbar (slots 0–8)
        // becomes 30–38.
        for (int y = 0; y < 3; y++)
            for (int x = 0; x < 9; x++)
                addSlot(new Slot(inv, 9 + y * 9 + x, 8 + x * 18, 84 + y * 18));
        for (int x = 0; x < 9; x++)
            addSlot(new Slot(inv, x, 8 + x * 18, 142));
        addDataSlots(data);
    }

    public void refresh(net.minecraft.core.NonNullList<ItemStack> items, int progress, int total, int burn, int duration) {
        // Raised so these bulk writes are not saved back into the host item before the data values
        // are updated and broadcast.
        loading = true;
        for (int i = 0; i < 3; i++)
            inventory.setItem(i, items.get(i));
        loading = false;
        data.set(0, progress);
        data.set(1, total);
        data.set(2, burn);
        data.set(3, duration);
        broadcastChanges();
    }

    @Override
    public boolean stillValid(Player player) {
        return player.getInventory().getItem(anchor) == host && host.is(PelmeRix.FURNACE.get());
    }

    // True for the player slot that holds the furnace item itself
    private boolean locked(int index, Player player) {
        return index >= 0 && index < slots.size() && slots.get(index).container == player.getInventory() && slots.get(index).getContainerSlot() == anchor;
    }

    @Override
    public void clicked(int index, int button, net.minecraft.world.inventory.ClickType action, Player player) {
        // A SWAP click's button is the hotbar index, so blocking `button == anchor` stops a
        // number-key swap from pulling the furnace out.
        if (stillValid(player) && !locked(index, player) && !(action == net.minecraft.world.inventory.ClickType.SWAP && button == anchor))
            super.clicked(index, button, action, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size() || locked(index, player)) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // Furnace slots 0–2 empty into the player area, filling from the end. Player items with
        // burn time go to menu slot 1, the fuel, so coal lands there. Everything else goes to the
        // input slot.
        if (index < 3) {
            if (!moveItemStackTo(stack, 3, slots.size(), true)) return ItemStack.EMPTY;
        } else if (stack.getBurnTime(net.minecraft.world.item.crafting.RecipeType.SMELTING) > 0) {
            if (!moveItemStackTo(stack, 1, 2, false)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        // Reports the moved count, so shift-taking from the output slot also pays out experience.
        slot.onTake(player, copy.copyWithCount(copy.getCount() - stack.getCount()));
        return copy;
    }

    public static void open(ServerPlayer player, int anchor) {
        // Writes the anchor into the open buffer so the client builds its menu around the same
        // inventory slot.
        player.openMenu(new SimpleMenuProvider((id, inv, menuPlayer) -> new FurnaceMenu(id, inv, anchor), net.minecraft.network.chat.Component.literal("Portable Furnace")), buf -> buf.writeVarInt(anchor));
    }
}
