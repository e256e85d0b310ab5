/*
 * Builds the shared menu for factory machines that have no menu of their own: the machine's
 * item-handler slots, the 36 player slots and seven synced values. On the server each value is
 * read live from the FactoryEntity. On the client a SimpleContainerData is filled by vanilla
 * data-slot sync and read through value and storedEnergy. A server-side menu calls machine.open
 * when built and machine.close in removed, so the two calls pair up per viewer. Screen buttons
 * arrive in clickMenuButton, which changes machine state by kind and then calls machine.sync.
 */
package dev.telsaria;

import dev.telsaria.crafting.Pattern;

import java.util.EnumSet;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

/** The menu of the machines without one of their own: the machine's slots, the player's, and the values its screen shows. */
public class FactoryMenu extends AbstractContainerMenu {
    /** Kinds whose screen is lines of text above the player inventory. */
    private static final EnumSet<TelsaRia.Kind> TEXT = EnumSet.of(TelsaRia.Kind.PUMP, TelsaRia.Kind.COLLECTOR, TelsaRia.Kind.CHUNK_LOADER,
            TelsaRia.Kind.SHIELD, TelsaRia.Kind.CONTROL, TelsaRia.Kind.COMPRESSOR, TelsaRia.Kind.HARVESTER);
    public final FactoryEntity machine;
    /**
     * columns is the width of the machine grid; inventoryY is the top edge of the player's 27 main
     * slots, and the hotbar sits 58 pixels below it.
     */
    public final int columns, inventoryY;
    /** The atomic machine's page of learned items this viewer shows. */
    public int page;
    private final ContainerData data;

    /**
     * Client-side constructor used by the menu type: it reads the machine's block position from
     * the opening buffer and looks the entity up in the client level.
     */
    public FactoryMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(id, inventory, (FactoryEntity) inventory.player.level().getBlockEntity(buffer.readBlockPos()));
    }

    public FactoryMenu(int id, Inventory inventory, FactoryEntity machine) {
        super(TelsaRia.MENU.get(), id);
        this.machine = machine;
        // Chest grids start at y 18; other kinds start 20 pixels lower, at 38.
        int count = machine.items.getSlots(), top = machine.kind == TelsaRia.Kind.CHEST ? 18 : 38;
        // Chest width grows with tier: tiers 0 to 3 give 9, 12, 16 and 18 columns.
        columns = machine.kind == TelsaRia.Kind.CHEST ? new int[] {9, 12, 16, 18}[machine.tier] : 9;
        // For a chest, the player inventory goes 14 pixels below the last grid row: 54 slots in 12
        // columns make (54+11)/12 = 5 rows, so 18 + 5*18 + 14 = 122. Other kinds use a fixed
        // height for each screen layout.
        inventoryY = machine.kind == TelsaRia.Kind.CHEST ? top + (count + columns - 1) / columns * 18 + 14 : TEXT.contains(machine.kind) ? 148 : switch (machine.kind) {
            case QUARRY, AUTOCRAFTER -> 168;
            case ATOMIC -> 150;
            case PHASE -> 146;
            default -> 100;
        };
        // left centres the machine grid in a panel that is at least 176 wide, and x centres the
        // 9-wide player inventory under that grid; with 18 columns the panel is 340 wide, left is
        // 8 and x is 8 + 81 = 89, and with 9 columns both are 8.
        int left = (Math.max(176, columns * 18 + 16) - columns * 18) / 2, x = left + (columns * 18 - 162) / 2;
        // Machine slots come first, at indices 0 to count-1; quickMoveStack depends on this order.
        for (int i = 0; i < count; i++) addSlot(new SlotItemHandler(machine.items, i, left + i % columns * 18, top + i / columns * 18));
        // Player inventory indices 9 to 35 form the main 3x9 grid; the hotbar (indices 0 to 8)
        // follows as the last nine slots.
        for (int i = 0; i < 27; i++) addSlot(new Slot(inventory, 9 + i, x + i % 9 * 18, inventoryY + i / 9 * 18));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, x + i * 18, inventoryY + 58));
        // Data slots travel as shorts, so energy is split into two 16-bit halves (indices 0 and
        // 1). The server computes each value on demand, and the client's plain 7-entry store
        // receives the updates.
        addDataSlots(data = inventory.player.level().isClientSide ? new SimpleContainerData(7) : new ContainerData() {
            @Override public int get(int index) {
                return switch (index) {
                    case 0 -> machine.energy.getEnergyStored() & 0xffff;
                    case 1 -> machine.energy.getEnergyStored() >>> 16;
                    case 2 -> machine.xp.getFluidAmount();
                    case 3 -> machine.progress;
                    case 4 -> machine.fuel;
                    case 5 -> machine.running ? 1 : 0;
                    case 6 -> page;
                    default -> 0;
                };
            }
            // Writes are ignored because the server side only reports machine state.
            @Override public void set(int index, int value) { }
            @Override public int getCount() { return 7; }
        });
        // Only the server counts viewers; removed makes the matching close call.
        if (!inventory.player.level().isClientSide) machine.open();
    }

    /** A synced value: 2 liquid XP (mB), 3 progress, 4 fuel, 5 running, 6 atomic page. */
    public int value(int index) { return data.get(index); }

    /** FE stored, sent as two 16-bit halves. */
    public int storedEnergy() { return data.get(0) & 0xffff | data.get(1) << 16; }

    /**
     * Invalid once the machine is removed or the player is more than 8 blocks (64 is 8 squared)
     * from the block centre; on the server, Access.mayUse must also allow the player.
     */
    @Override public boolean stillValid(Player player) {
        return !machine.isRemoved() && player.distanceToSqr(machine.getBlockPos().getCenter()) <= 64.0
                && (!(player instanceof ServerPlayer server) || Access.mayUse(server, server.serverLevel(), machine.getBlockPos()));
    }

    @Override public void removed(Player player) {
        super.removed(player);
        if (!player.level().isClientSide) machine.close();
    }

    /** The screen's buttons; ids overlap between kinds, so each kind reads its own. */
    @Override public boolean clickMenuButton(Player player, int id) {
        // Each click rechecks validity, so a player who has walked away or lost access cannot
        // press buttons.
        if (!(player instanceof ServerPlayer server) || !stillValid(player)) return false;
        AtomicState atomic = machine.atomic;
        // Each atomic page holds 18 learned items, and there is at least one page even when
        // nothing is learned; 37 items give (37+17)/18 = 3 pages.
        int pages = Math.max(1, (atomic.learned.size() + 17) / 18);
        switch (machine.kind) {
            case ATOMIC -> {
                // Ids 1 to 3 toggle flags. Ids 4 and 5 step the page forward and back with
                // wraparound (back from page 0 goes to pages-1). Ids 100 to 117 select the learned
                // item at that position on the current page, if it exists.
                if (id == 1) atomic.inputRunning = !atomic.inputRunning;
                else if (id == 2) atomic.outputRunning = !atomic.outputRunning;
                else if (id == 3) atomic.reconstruct = !atomic.reconstruct;
                else if (id == 4 || id == 5) page = Math.floorMod(page + (id == 4 ? 1 : -1), pages);
                else if (id >= 100 && id < 118 && page * 18 + id - 100 < atomic.learned.size()) atomic.selected = atomic.learned.get(page * 18 + id - 100);
                else return false;
            }
            case AUTOCRAFTER -> {
                // Id 90 cancels the current job. Ids 10 to 27 request one craft's output count and
                // ids 40 to 57 a full stack, using the pattern in machine slot id-10 or id-40.
                if (id == 90) { machine.crafting.cancel(); return true; }
                int slot = id >= 40 ? id - 40 : id - 10;
                // Ids below 10 are rejected, and so are ids whose slot would be past 17, such as
                // 28 to 39, which map to slots 18 to 29.
                if (id < 10 || slot >= 18) return false;
                var pattern = Pattern.read(machine.items.getStackInSlot(slot), player.registryAccess());
                pattern.validate(server.serverLevel());
                // The first non-empty output is the one requested; a pattern with no output makes
                // the click fail.
                ItemStack out = pattern.outputs.stream().filter(stack -> !stack.isEmpty()).findFirst().orElse(ItemStack.EMPTY);
                return !out.isEmpty() && machine.crafting.request(server, out, id >= 40 ? out.getMaxStackSize() : out.getCount());
            }
            default -> {
                // Work-area length and width apply only to quarries and collectors.
                boolean area = machine.kind == TelsaRia.Kind.QUARRY || machine.kind == TelsaRia.Kind.COLLECTOR;
                // Only processing machines and generators can be toggled. Length and width cycle
                // through 1 to 16 (16 % 16 + 1 = 1), and the chunk-loader radius cycles through 0,
                // 1 and 2.
                if (id == 0 && (machine.processing() || machine.kind == TelsaRia.Kind.GENERATOR)) machine.running = !machine.running;
                else if (id == 1 && area) machine.workLength = machine.workLength % 16 + 1;
                else if (id == 2 && area) machine.workWidth = machine.workWidth % 16 + 1;
                else if (id == 12 && machine.kind == TelsaRia.Kind.CHUNK_LOADER) machine.chunkLoader.radius = (machine.chunkLoader.radius + 1) % 3;
                else if (id == 13 && machine.kind == TelsaRia.Kind.PHASE) machine.phase.liquefying = !machine.phase.liquefying;
                else return false;
            }
        }
        // Only accepted buttons reach here; rejected ones have already returned false.
        machine.sync();
        return true;
    }

    /**
     * Shift-click moves machine slots into the player slots, trying them from the end (hotbar
     * first), and moves player slots into the machine. It returns the original stack so vanilla
     * repeats the move, or EMPTY when nothing moved.
     */
    @Override public ItemStack quickMoveStack(Player player, int index) {
        int count = machine.items.getSlots();
        Slot slot = slots.get(index);
        if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem(), before = stack.copy();
        if (!(index < count ? moveItemStackTo(stack, count, slots.size(), true) : moveItemStackTo(stack, 0, count, false))) return ItemStack.EMPTY;
        // An emptied slot is cleared explicitly; otherwise setChanged reports the reduced stack.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return before;
    }
}
