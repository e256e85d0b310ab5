/*
 * Menu for the configuration tool, with no item slots. It either edits a machine's per-face
 * resource modes and redstone mode, or, when opened on a pipe side, works with that fitting's
 * clipboard. Server state reaches the client only through 26 synced data values. Every change
 * arrives as a numbered button click, which is first checked again with stillValid. A review step
 * keeps a checked copy of the tool's clipboard, applying requires the tool's clipboard to still
 * equal that copy, and every other action clears the review.
 */
package dev.telsaria;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

public final class ConfigurationMenu extends AbstractContainerMenu {
    public final FactoryEntity machine;
    private final ContainerData data;
    private CompoundTag reviewed;
    public final Direction fittingSide;
    private final ItemStack fitting;
    private final ItemStack filter;

    /**
     * Client-side constructor: it reads the block position and then a side byte, in the same order
     * ConfigurationTool writes them.
     */
    public ConfigurationMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, (FactoryEntity) inv.player.level().getBlockEntity(buf.readBlockPos()), dir(buf.readByte()));
    }

    /**
     * Out-of-range bytes such as -1 map to null, which means the menu has no fitting side.
     */
    private static Direction dir(int n) { return n >= 0 && n < 6 ? Direction.values()[n] : null; }

    public ConfigurationMenu(int id, Inventory inv, FactoryEntity machine) { this(id, inv, machine, null); }

    public ConfigurationMenu(int id, Inventory inv, FactoryEntity machine, Direction side) {
        super((MenuType<?>) TelsaRia.CONFIG_MENU.get(), id);
        this.machine = machine; fittingSide = side;
        // The exact stack instances are kept so stillValid can tell when the fitting or filter has
        // been replaced.
        fitting = side == null ? ItemStack.EMPTY : machine.pipe.fittings[side.ordinal()];
        filter = side == null ? ItemStack.EMPTY : machine.pipe.filters[side.ordinal()];
        // Index n below 24 holds the mode of resource n / 6 on face n % 6, so 14 is resource 2 on
        // NORTH. Index 24 holds the redstone mode, and index 25 is 1 while a reviewed clipboard is
        // held. The client stores synced values, while the server computes them live and ignores
        // writes.
        data = inv.player.level().isClientSide ? new SimpleContainerData(26) : new ContainerData() {
            @Override public int getCount() { return 26; }
            @Override public int get(int n) { return n < 24 ? machine.ports.mode(n / 6, Direction.values()[n % 6]) : n == 24 ? machine.ports.redstone : reviewed == null ? 0 : 1; }
            @Override public void set(int n, int value) {}
        };
        addDataSlots(data);
    }

    public int mode(int resource, int face) { return data.get(resource * 6 + face); }
    public int extra(int n) { return data.get(n); }

    private ItemStack tool(Player p) {
        return p.getMainHandItem().getItem() instanceof ConfigurationTool ? p.getMainHandItem() : p.getOffhandItem();
    }

    @Override public boolean stillValid(Player p) {
        // The fitting and filter checks compare references, so the menu closes once a different
        // stack object fills either slot. The 64 limit is eight blocks, squared.
        return machine != null && (fittingSide == null || machine.pipe.fittings[fittingSide.ordinal()] == fitting && machine.pipe.filters[fittingSide.ordinal()] == filter) && machine.getLevel() != null
            && machine.getLevel().getBlockEntity(machine.getBlockPos()) == machine
            && p.distanceToSqr(machine.getBlockPos().getCenter()) <= 64
            && (p.getMainHandItem().getItem() instanceof ConfigurationTool || p.getOffhandItem().getItem() instanceof ConfigurationTool)
            && (!(p instanceof ServerPlayer sp) || Access.mayUse(sp, sp.serverLevel(), machine.getBlockPos()));
    }

    @Override public boolean clickMenuButton(Player p, int id) {
        if (!stillValid(p)) return false;
        // Ids 100 to 104 are clipboard actions: copy, review, apply, reset ports, and cycle
        // redstone.
        if (id >= 100 && id <= 104) {
            var tool = tool(p);
            switch (id) {
                case 100 -> { if (fittingSide == null) ConfigurationTool.copy(tool, machine); else PipeClipboard.copy(tool, machine, fittingSide); reviewed = null; }
                // A machine clipboard passes only if its Family equals this machine's kind name. A
                // copy is kept so later edits to the tool's data cannot change what was reviewed.
                case 101 -> { var clip = ConfigurationTool.clipboard(tool); reviewed = (fittingSide == null ? machine.kind.name().equals(clip.getString("Family")) : PipeClipboard.problem(machine, fittingSide, clip).isEmpty()) ? clip.copy() : null; }
                case 102 -> {
                    // Apply is rejected if nothing was reviewed or the tool's clipboard has
                    // changed since, so only the reviewed data is ever loaded.
                    if (reviewed == null || !reviewed.equals(ConfigurationTool.clipboard(tool))) return false;
                    if (fittingSide == null) { machine.ports.load(reviewed); machine.invalidateCapabilities(); machine.sync(); }
                    else if (!PipeClipboard.apply(machine, fittingSide, reviewed)) return false;
                    reviewed = null;
                }
                case 103 -> { if (fittingSide != null) return false; machine.ports.load(new CompoundTag()); machine.invalidateCapabilities(); machine.sync(); reviewed = null; }
                // The redstone mode cycles 0, 1, 2, 0, and only processing machines allow it.
                case 104 -> { if (fittingSide != null || !machine.processing()) return false; machine.ports.redstone = (machine.ports.redstone + 1) % 3; machine.sync(); reviewed = null; }
            }
            return true;
        }
        if (fittingSide != null) return false;
        // Ids 0 to 23 step a mode forward and 24 to 47 step it back. For example, id 31 gives n =
        // 7, which is resource 1 on face UP, stepped in reverse.
        boolean reverse = id >= 24; int n = id % 24;
        if (id >= 0 && id < 48) { machine.ports.cycle(n / 6, Direction.values()[n % 6], reverse); reviewed = null; return true; }
        return false;
    }

    /**
     * There are no slots, so shift-clicking moves nothing.
     */
    @Override public ItemStack quickMoveStack(Player p, int n) { return ItemStack.EMPTY; }
}
