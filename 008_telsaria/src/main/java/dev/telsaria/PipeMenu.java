/*
 * Implements a container menu that edits one of two things: the fitting on one side of a pipe
 * block entity, or a filter item held in the player's own inventory. The menu shows the player's
 * inventory slots alongside it. On the server, open and openFilter build the menu and write a
 * flag, an optional position, a side ordinal and an anchor slot into the buffer; the client
 * constructor reads them back in that same order. The edited stack is kept as host. Button ids
 * sent to clickMenuButton change its options, write them back, and for pipes call sync.
 */
package dev.telsaria;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.item.component.CustomData;

public final class PipeMenu extends AbstractContainerMenu {
    public FactoryEntity pipe;
    public final Direction side;
    /**
     * Inventory slot index of the filter being edited; it is -1 for pipe menus, so no inventory
     * slot ever matches it.
     */
    public final int anchor;
    private final ItemStack host;
    private final net.minecraft.world.entity.player.Player viewer;
    /**
     * Template index that amount buttons 7 to 10 act on; it is set by ids 20..28 or by setting a
     * pipe template.
     */
    public int selected;

    public PipeMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so readPipe consumes the flag and position
        // before the side ordinal and anchor are read, matching the writer's order.
        this(id, inv, readPipe(inv, buf), Direction.values()[buf.readVarInt()], buf.readVarInt());
    }

    private static FactoryEntity readPipe(Inventory inv, RegistryFriendlyByteBuf buf) {
        if (!buf.readBoolean()) return null;
        BlockPos pos = buf.readBlockPos();
        // Reuses the pipe already present in the client world; otherwise builds a detached entity
        // at that position bound to the level.
        if (inv.player.level().getBlockEntity(pos) instanceof FactoryEntity current && current.kind == TelsaRia.Kind.PIPE) return current;
        FactoryEntity placeholder = new FactoryEntity(pos, TelsaRia.MACHINES.get("enderic_transport_pipe").get().defaultBlockState());
        placeholder.setLevel(inv.player.level());
        return placeholder;
    }

    public PipeMenu(int id, Inventory inv, FactoryEntity pipe, Direction side, int anchor) {
        super(TelsaRia.PIPE_MENU.get(), id);
        this.viewer = inv.player;
        this.pipe = pipe;
        this.side = side;
        this.anchor = anchor;
        // Captured once; stillValid compares against it by identity, so swapping in a different
        // stack object invalidates the menu.
        this.host = pipe == null ? inv.getItem(anchor) : pipe.pipe.fittings[side.ordinal()];
        // Main inventory indices 9..35 in three rows, 18 px apart; for example row 1, col 2 gives
        // index 20 at x 44. Rows start lower for pipe menus (164 versus 142).
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++)
            addSlot(new Slot(inv, 9 + row * 9 + col, 8 + col * 18, (pipe == null ? 142 : 164) + row * 18) {
                // Blocks moving the filter that is being edited.
                @Override public boolean mayPickup(Player p) { return getContainerSlot() != anchor; }
                @Override public boolean mayPlace(ItemStack s) { return getContainerSlot() != anchor; }
            });
        // Hotbar indices 0..8, placed one row below the main grid.
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(inv, col, 8 + col * 18, pipe == null ? 200 : 222) {
                @Override public boolean mayPickup(Player p) { return getContainerSlot() != anchor; }
                @Override public boolean mayPlace(ItemStack s) { return getContainerSlot() != anchor; }
            });
    }

    public static void openFilter(ServerPlayer p, int anchor) {
        p.openMenu(new SimpleMenuProvider((id, inv, a) -> new PipeMenu(id, inv, null, Direction.NORTH, anchor),
            Component.literal("Filter")), b -> { b.writeBoolean(false); b.writeVarInt(Direction.NORTH.ordinal()); b.writeVarInt(anchor); });
    }

    public static void open(ServerPlayer p, FactoryEntity pipe, Direction side) {
        // Refuses to open for players that Access does not allow at this position.
        if (!Access.mayUse(p, p.serverLevel(), pipe.getBlockPos())) return;
        p.openMenu(new SimpleMenuProvider((id, inv, a) -> new PipeMenu(id, inv, pipe, side, -1),
            Component.literal(pipe.pipe.extracting(side) ? "Extractor settings" : "Depositor settings")),
            b -> { b.writeBoolean(true); b.writeBlockPos(pipe.getBlockPos()); b.writeVarInt(side.ordinal()); b.writeVarInt(-1); });
    }

    public ItemStack host() {
        // On the client, re-fetches the pipe from the world so the displayed settings follow
        // synced block entity data.
        if (pipe != null && viewer.level().isClientSide
            && viewer.level().getBlockEntity(pipe.getBlockPos()) instanceof FactoryEntity current
            && current.kind == TelsaRia.Kind.PIPE) pipe = current;
        return pipe == null ? (viewer.level().isClientSide ? viewer.getInventory().getItem(anchor) : host) : pipe.pipe.fittings[side.ordinal()];
    }

    public PipeOptions options() { return PipeOptions.read(host(), viewer.registryAccess()); }

    @Override
    public boolean stillValid(Player p) {
        if (p.level().isClientSide) return true;
        // A filter menu stays open only while the same stack object still sits in the anchor slot
        // as a filter item.
        if (pipe == null) return p.getInventory().getItem(anchor) == host && host.getItem() instanceof PipeFilterItem;
        // A pipe menu requires a live entity, a distance within 8 blocks (64 squared), an
        // unchanged fitting, and server-side access.
        return pipe.getLevel() != null && !pipe.isRemoved() && p.distanceToSqr(pipe.getBlockPos().getCenter()) <= 64.0
            && pipe.pipe.fittings[side.ordinal()] == host && (!(p instanceof ServerPlayer sp) || Access.mayUse(sp, sp.serverLevel(), pipe.getBlockPos()));
    }

    @Override
    public void clicked(int index, int button, ClickType click, Player p) {
        // A number-key SWAP whose hotbar index equals anchor would move the filter, so it is
        // dropped.
        if (!stillValid(p) || click == ClickType.SWAP && button == anchor) return;
        if (index >= 0 && index < slots.size() && slots.get(index).getContainerSlot() == anchor) return;
        super.clicked(index, button, click, p);
    }

    /**
     * Shift-click moves nothing.
     */
    @Override public ItemStack quickMoveStack(Player p, int index) { return ItemStack.EMPTY; }

    @Override
    public boolean clickMenuButton(Player p, int id) {
        if (!stillValid(p)) return false;
        // 100..108: set a template slot from the carried stack
        if (id >= 100 && id <= 108) {
            // n runs 0..8. Filters take only templates 0..7, while pipes accept all nine.
            int n = id - 100;
            if (!p.level().isClientSide) {
                ItemStack sample = PipeOptions.sample(getCarried(), p.registryAccess());
                if (pipe == null) { if (n < 8) PipeFilterItem.ghost(host, n, sample, p.registryAccess()); }
                else {
                    var o = PipeOptions.read(host, p.registryAccess());
                    o.templates[n] = sample;
                    o.write(host, p.registryAccess());
                    selected = n;
                    pipe.sync();
                }
                p.getInventory().setChanged();
            }
            return true;
        }
        // 20..28: select a template slot
        if (id >= 20 && id <= 28) {
            // Selection happens on both sides and is not saved to the stack.
            selected = id - 20;
            return true;
        }
        // Every action below this point changes saved data, so it runs only on the server.
        if (p.level().isClientSide) return true;
        if (pipe == null) {
            if (id != 0) return false;
            CompoundTag tag = PipeFilterItem.data(host);
            // A missing key reads as false, so the first press turns blacklist mode on.
            tag.putBoolean("Blacklist", !tag.getBoolean("Blacklist"));
            host.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            p.getInventory().setChanged();
            return true;
        }
        var o = PipeOptions.read(host, p.registryAccess());
        // 40..50 repeat actions 0..10 in the reverse direction
        boolean reverse = id >= 40 && id <= 50;
        // For example, id 42 maps to action 2 with step -1.
        int action = reverse ? id - 40 : id;
        int step = reverse ? -1 : 1;
        switch (action) {
            case 0 -> o.redstone = Math.floorMod(o.redstone + step, 3);
            case 1 -> o.resource = Math.floorMod(o.resource + step, 4);
            // Shifts the range -10..10 to 0..20, wraps it modulo 21, then shifts back; for example
            // 10 + 1 gives floorMod(21, 21) = 0, which becomes -10.
            case 2 -> o.priority = Math.floorMod(o.priority + 10 + step, 21) - 10;
            case 3 -> o.exact = !o.exact;
            case 4 -> o.roundRobin = !o.roundRobin;
            case 5 -> o.delivery = Math.floorMod(o.delivery + step, 3);
            case 6 -> o.overflow = !o.overflow;
            // Amounts stay within 1..MAX_STOCK; for example 1 - 1 clamps back to 1.
            case 7 -> o.amounts[selected] = PipeOptions.clamp(o.amounts[selected] - 1, 1, PipeOptions.MAX_STOCK);
            case 8 -> o.amounts[selected] = PipeOptions.clamp(o.amounts[selected] + 1, 1, PipeOptions.MAX_STOCK);
            case 9 -> o.amounts[selected] = PipeOptions.clamp(o.amounts[selected] - 64, 1, PipeOptions.MAX_STOCK);
            case 10 -> o.amounts[selected] = PipeOptions.clamp(o.amounts[selected] + 64, 1, PipeOptions.MAX_STOCK);
            case 11 -> {
                // Craft-missing is refused unless the side is depositing and its tier is at least
                // 3.
                if (pipe.pipe.tier(side) < 3 || !pipe.pipe.depositing(side)) return false;
                o.craftMissing = !o.craftMissing;
            }
            default -> { return false; }
        }
        // Saves the changed options into the fitting, then syncs the pipe so clients see them.
        o.write(host, p.registryAccess());
        pipe.sync();
        return true;
    }
}
