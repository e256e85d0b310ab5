/*
 * Builds the forge menu: six forge slots at menu indices 0-5, the main inventory at 6-32 and the
 * hotbar at 33-41. On the server, each of six int values is computed live from the forge entity
 * and split across two data slots. On the client, the entity is null, and standalone data slots
 * receive those halves. The accessors rebuild the ints with value(i). Buttons 0-7 step the design
 * options and button 8 asks the entity to forge.
 */
package dev.cyvaren;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** The Planet Forge's six slots, then the player's inventory; options, price and upkeep reach the client as data slots. */
public final class PlanetForgeMenu extends AbstractContainerMenu {
    private final Container forge;
    private final PlanetForgeEntity entity;
    /**
     * Twelve slots: six values, each sent as a low and a high half.
     */
    private final DataSlot[] data = new DataSlot[12];

    public PlanetForgeMenu(int id, Inventory inventory) { this(id, inventory, null); }

    public PlanetForgeMenu(int id, Inventory inventory, PlanetForgeEntity entity) {
        super(CyvaRen.FORGE_MENU.get(), id);
        this.entity = entity;
        // A null entity means the client copy, backed by an empty six-slot container.
        this.forge = entity == null ? new SimpleContainer(6) : entity;
        for (int i = 0; i < 6; i++) {
            int slot = i;
            addSlot(new Slot(forge, i, 12 + i * 42, 36) {
                // Placement follows the container's own canPlaceItem rule for that slot index.
                @Override public boolean mayPlace(ItemStack stack) { return forge.canPlaceItem(slot, stack); }
            });
        }
        // Inventory indices 9-35 are the main rows and 0-8 the hotbar, added after it.
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + row * 9 + 9, 60 + col * 18, 152 + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, 60 + col * 18, 210));
        // Data slots carry shorts: each value goes as its low and high 16 bits.
        for (int i = 0; i < data.length; i++) {
            int half = i;
            data[i] = addDataSlot(entity == null ? DataSlot.standalone() : new DataSlot() {
                // Even halves give bits 0-15 and odd halves bits 16-31, e.g. half 3 is the high
                // part of value 1.
                @Override public int get() { return live(half / 2) >>> half % 2 * 16 & 0xFFFF; }
                // Clients don't write back, so set is a no-op on the server side.
                @Override public void set(int value) {}
            });
        }
    }

    // 0 options (shape, time << 2, weather << 4, mobs << 6, locked << 7, available << 8), 1-2 price, 3 status, 4 chunks, 5 rate
    private int live(int index) {
        PlanetDesign d = entity.design();
        ItemStack planet = entity.getItem(0);
        var server = entity.getLevel().getServer();
        return switch (index) {
            // The available bit needs custom planets enabled, an empty output slot 5 and a
            // PlanetItem in slot 0.
            case 0 -> d.shape() | d.time() << 2 | d.weather() << 4 | (d.mobs() ? 1 << 6 : 0) | (entity.locked() ? 1 << 7 : 0)
                    | (PlanetConfig.enabled() && entity.getItem(5).isEmpty() && planet.getItem() instanceof PlanetItem ? 1 << 8 : 0);
            case 1 -> d.price().level();
            case 2 -> d.price().xpPerSecond();
            case 3 -> PlanetUpkeep.status(server, planet);
            case 4 -> PlanetUpkeep.loadedChunks(server, planet);
            default -> PlanetUpkeep.cost(d, PlanetUpkeep.loadedChunks(server, planet));
        };
    }

    /**
     * Rejoins the halves: 70000 arrives as low 4464 and high 1, and 4464 | 1 << 16 gives 70000
     * again.
     */
    private int value(int i) { return data[2 * i].get() & 0xFFFF | data[2 * i + 1].get() << 16; }

    /** On the client, the design's options; its price comes with {@link #price()}. */
    public PlanetDesign design() {
        if (entity != null) return entity.design();
        int o = value(0);
        // Terrain, liquid and biome are not sent, so the client design carries empty strings.
        // Example: o = 73 decodes to shape 1, time 2, weather 0, mobs on.
        return new PlanetDesign(o & 3, "", "", "", o >> 2 & 3, o >> 4 & 3, (o & 1 << 6) != 0);
    }
    public boolean locked() { return (value(0) & 1 << 7) != 0; }
    public boolean available() { return (value(0) & 1 << 8) != 0; }
    public PlanetDesign.Price price() { return new PlanetDesign.Price(value(1), value(2)); }
    public int status() { return value(3); }
    public int chunks() { return value(4); }
    public int rate() { return value(5); }

    @Override public boolean clickMenuButton(Player player, int id) {
        if (entity == null || !(player instanceof ServerPlayer p)) return false;
        // Even ids raise and odd ids lower option id / 2, e.g. id 5 lowers option 2.
        if (id >= 0 && id < 8) entity.option(id / 2, id % 2 == 0 ? 1 : -1);
        // Id 8 counts as handled only when forge succeeds; other ids return false.
        return id >= 0 && id < 8 || id == 8 && entity.forge(p);
    }

    @Override public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem(), original = stack.copy();
        // From a forge slot, the stack goes to the player range in reverse. From the inventory it
        // goes to slots 0-4, since the end index is exclusive, so nothing is shift-clicked into
        // output slot 5.
        if (!(index < 6 ? moveItemStackTo(stack, 6, slots.size(), true) : moveItemStackTo(stack, 0, 5, false))) return ItemStack.EMPTY;
        // An emptied source slot is cleared through setByPlayer; a partial move only marks the
        // slot changed.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        return original;
    }

    @Override public boolean stillValid(Player player) { return forge.stillValid(player); }
}
