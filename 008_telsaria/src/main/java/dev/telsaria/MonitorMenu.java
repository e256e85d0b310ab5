/*
 * Shows a machine's 18 pattern cards and its crafting job status to a player holding a monitor
 * item in a given inventory slot. The server side copies the cards into display-only slots on
 * every broadcast and computes 42 ints from the job list on each read. The client's buffer
 * constructor passes a null machine, so plain int storage receives those values. clickMenuButton
 * rechecks stillValid before each command.
 */
package dev.telsaria;

import dev.telsaria.crafting.Pattern;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class MonitorMenu extends AbstractContainerMenu {
    public final FactoryEntity machine;
    private final int anchor;
    private final ItemStack host;
    /** Layout: 0 job count, 1 running, then 5 ints per active job. */
    public final ContainerData data;

    public MonitorMenu(int id, Inventory inv, RegistryFriendlyByteBuf b) {
        this(id, inv, null, b.readVarInt());
    }

    public MonitorMenu(int id, Inventory inv, FactoryEntity machine, int anchor) {
        super(TelsaRia.MONITOR_MENU.get(), id);
        this.machine = machine;
        this.anchor = anchor;
        this.host = inv.getItem(anchor);
        var cards = new SimpleContainer(18);
        if (machine != null)
            for (int i = 0; i < 18; i++)
                cards.setItem(i, machine.items.getStackInSlot(i).copy());
        for (int i = 0; i < 18; i++)
            addSlot(new Slot(cards, i, 8 + i % 9 * 18, 32 + i / 9 * 18) {
                @Override public boolean mayPlace(ItemStack s) { return false; }
                @Override public boolean mayPickup(Player p) { return false; }
            });
        data = machine == null ? new SimpleContainerData(42) : new ContainerData() {
            @Override public int getCount() { return 42; }
            @Override public int get(int i) {
                if (i == 0) return machine.crafting.jobs.size();
                if (i == 1) return machine.running ? 1 : 0;
                // Indices from 2 on hold eight jobs of five fields each, 2 + 8 * 5 = 42. Index 17
                // gives job 3, field 0, which is its step, and jobs past the end of the list read
                // as 0.
                int job = (i - 2) / 5, field = (i - 2) % 5;
                if (job >= machine.crafting.jobs.size()) return 0;
                var j = machine.crafting.jobs.get(job);
                return switch (field) {
                    case 0 -> j.step;
                    case 1 -> j.steps.size();
                    case 2 -> j.dispatched ? 1 : 0;
                    case 3 -> j.cancelled ? 1 : 0;
                    // The escrow total is clamped to Short.MAX_VALUE because data slot values
                    // reach the client as shorts.
                    default -> j.escrow.stream().filter(s -> !s.isEmpty())
                        .mapToInt(ItemStack::getCount).reduce(0, (a, b) -> Math.min(Short.MAX_VALUE, a + b));
                };
            }
            @Override public void set(int i, int v) { }
        };
        addDataSlots(data);
    }

    @Override
    public void broadcastChanges() {
        if (machine != null)
            for (int i = 0; i < 18; i++)
                slots.get(i).set(machine.items.getStackInSlot(i).copy());
        super.broadcastChanges();
    }

    @Override
    public ItemStack quickMoveStack(Player p, int i) { return ItemStack.EMPTY; }

    @Override
    public boolean stillValid(Player p) {
        // The client side always passes. The server needs the identical stack object, compared
        // with ==, still in that slot, and that stack must still target this machine.
        return p.level().isClientSide() || p.getInventory().getItem(anchor) == host
            && p instanceof ServerPlayer sp && NetworkMonitorItem.target(sp, host) == machine;
    }

    @Override
    public boolean clickMenuButton(Player p, int id) {
        if (!stillValid(p) || !(p instanceof ServerPlayer sp)) return false;
        if (id == 90) { machine.crafting.cancel(); return true; }
        if (id == 91) { machine.running = !machine.running; machine.sync(); return true; }
        // Ids 40 to 57 request a full stack from card slot id - 40, so 43 asks slot 3 for 64 of an
        // item that stacks to 64. Ids 0 to 17 request the pattern's own output count, and any
        // other id is refused.
        int slot = id >= 40 && id < 58 ? id - 40 : id;
        if (slot < 0 || slot >= 18) return false;
        var pattern = Pattern.read(machine.items.getStackInSlot(slot), p.registryAccess());
        pattern.validate((ServerLevel) machine.getLevel());
        var out = pattern.outputs.stream().filter(s -> !s.isEmpty()).findFirst().orElse(ItemStack.EMPTY);
        return !out.isEmpty() && machine.crafting.request(sp, out, id >= 40 ? out.getMaxStackSize() : out.getCount());
    }
}
