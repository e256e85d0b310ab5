/*
 * A container menu for editing the pattern on one card in the player's inventory, identified by
 * the slot index anchor that open sends to the client. It shows the 36 player inventory slots but
 * refuses any pickup, placement, swap or click on the anchored slot, so the stack captured in host
 * stays where it is. Button ids from the client edit the pattern on the server: toggling the mode,
 * cycling sides, setting samples from the carried stack and changing counts. Each accepted edit is
 * validated and written back onto host.
 */
package dev.telsaria.crafting;

import dev.telsaria.TelsaRia;
import dev.telsaria.PipeOptions;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class PatternMenu extends AbstractContainerMenu {
    public final int anchor;
    private final ItemStack host;
    private final Player viewer;

    /**
     * This client-side constructor reads the slot index that open writes into the buffer.
     */
    public PatternMenu(int id, Inventory inv, RegistryFriendlyByteBuf b) {
        this(id, inv, b.readVarInt());
    }

    public PatternMenu(int id, Inventory inv, int anchor) {
        super((MenuType<?>) TelsaRia.PATTERN_MENU.get(), id);
        this.anchor = anchor;
        viewer = inv.player;
        // host keeps the stack object found in the slot when the menu opens. stillValid compares
        // it by identity, so replacing that stack invalidates the menu on the server.
        host = inv.getItem(anchor);
        // Inventory indexes 9 to 35 form three rows of nine at 18-pixel spacing. Slot index is 9 +
        // y*9 + x, so y=1, x=2 gives 20.
        for (int y = 0; y < 3; y++) for (int x = 0; x < 9; x++) addSlot(new Slot(inv, 9 + y * 9 + x, 8 + x * 18, 142 + y * 18) {
            @Override public boolean mayPickup(Player p) { return getContainerSlot() != anchor; }
            @Override public boolean mayPlace(ItemStack s) { return getContainerSlot() != anchor; }
        });
        // The hotbar, inventory indexes 0 to 8, sits in one row below the main grid.
        for (int x = 0; x < 9; x++) addSlot(new Slot(inv, x, 8 + x * 18, 200) {
            @Override public boolean mayPickup(Player p) { return getContainerSlot() != anchor; }
            @Override public boolean mayPlace(ItemStack s) { return getContainerSlot() != anchor; }
        });
    }

    public static void open(ServerPlayer p, int anchor) {
        p.openMenu(new SimpleMenuProvider((id, inv, a) -> new PatternMenu(id, inv, anchor),
                Component.literal("Crafting pattern")), b -> b.writeVarInt(anchor));
    }

    public ItemStack card() {
        // The client reads the live slot contents instead of the stack captured at construction.
        return viewer.level().isClientSide ? viewer.getInventory().getItem(anchor) : host;
    }

    public Pattern pattern() { return Pattern.read(card(), viewer.registryAccess()); }

    @Override public boolean stillValid(Player p) {
        // On the client the menu is always valid. On the server, the slot must still hold the
        // identical stack object, and it must still be a PatternItem.
        return p.level().isClientSide || p.getInventory().getItem(anchor) == host && host.getItem() instanceof PatternItem;
    }

    @Override
    public void clicked(int index, int button, ClickType action, Player p) {
        // A swap whose button equals the anchor would move the card through a key press, so it is
        // ignored, as is any click on the slot mapped to the anchor.
        if (!stillValid(p) || action == ClickType.SWAP && button == anchor) return;
        if (index >= 0 && index < slots.size() && slots.get(index).getContainerSlot() == anchor) return;
        super.clicked(index, button, action, p);
    }

    @Override
    public boolean clickMenuButton(Player p, int action) {
        // Edits run only on the server, and returning false leaves the pattern untouched.
        if (!stillValid(p) || p.level().isClientSide) return false;
        var pattern = pattern();
        // Action ids: 0 toggles manual mode; 1 and 2 cycle the output and input sides through the
        // six Direction values, wrapping after the last; 10 to 27 set a sample; 30 to 65 adjust a
        // count.
        if (action == 0) {
            pattern.manual = !pattern.manual;
            // Leaving manual mode forgets the linked machine, its block and its dimension.
            if (!pattern.manual) {
                pattern.machine = null;
                pattern.block = "";
                pattern.dimension = "";
            }
        } else if (action == 1) pattern.outputSide = Direction.values()[(pattern.outputSide.ordinal() + 1) % 6];
        else if (action == 2) pattern.inputSide = Direction.values()[(pattern.inputSide.ordinal() + 1) % 6];
        else if (action >= 10 && action < 28) {
            // n from 0 to 8 addresses an input cell and 9 to 17 an output cell, and outputs are
            // editable only in manual mode. For example, action 21 gives n 11, which is output
            // index 2.
            int n = action - 10;
            if (n >= 9 && !pattern.manual) return false;
            // The sample is taken from the stack on the cursor, through PipeOptions.sample.
            ItemStack sample = PipeOptions.sample(getCarried(), p.registryAccess());
            (n < 9 ? pattern.inputs : pattern.outputs).set(n % 9, sample);
        } else if (action >= 30 && action < 66) {
            // Each cell has two ids: even adds one and odd subtracts one, with the result kept
            // between 1 and 64. For example, action 49 gives n 9, the first output, and lowers its
            // count.
            int n = (action - 30) / 2;
            List<ItemStack> list = n < 9 ? pattern.inputs : pattern.outputs;
            ItemStack stack = list.get(n % 9);
            if (!stack.isEmpty() && (n < 9 || pattern.manual))
                stack.setCount(PipeOptions.clamp(stack.getCount() + (action % 2 == 0 ? 1 : -1), 1, 64));
        } else return false;
        // The pattern is validated before it is written, and the write targets host, the stack
        // captured on the server.
        pattern.validate(((ServerPlayer) p).serverLevel());
        pattern.write(host, p.registryAccess());
        p.getInventory().setChanged();
        return true;
    }

    /**
     * Shift-clicking moves nothing.
     */
    @Override public ItemStack quickMoveStack(Player p, int slot) { return ItemStack.EMPTY; }
}
