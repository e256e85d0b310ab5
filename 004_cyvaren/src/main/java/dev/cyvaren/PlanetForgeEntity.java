/*
 * Block entity for a forge that turns a planet item, an optional power crystal and terrain, liquid
 * and biome ingredients into a planet item with a written design, placed in an output slot. design
 * builds that design from the ingredients and four settings changed through option. forge checks
 * the player, slots, ownership and price before it writes the result, swaps crystals and uses up
 * ingredients. Once slot 0 holds a planet bound to an id, the settings are locked and a stored
 * design is used instead.
 */
package dev.cyvaren;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class PlanetForgeEntity extends BaseContainerBlockEntity {
    /**
     * Slots, as canPlaceItem and forge use them: 0 planet input, 1 power crystal, 2 terrain block,
     * 3 liquid, 4 biome, 5 output; canPlaceItem refuses every item for slot 5.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(6, ItemStack.EMPTY);
    /**
     * shape stays in 0..3 and time and weather in 0..2, kept by floorMod in option and clamp on
     * load.
     */
    private int shape, time, weather; private boolean mobs = true;

    public PlanetForgeEntity(BlockPos pos, BlockState state) { super(CyvaRen.FORGE_ENTITY.get(), pos, state); }
    public boolean locked() { return PlanetItem.bound(getItem(0)) != null; }
    public PlanetDesign design() {
        PlanetDesign saved = PlanetDesign.read(getItem(0));
        if (locked() && saved != null) return saved;
        // The terrain entry is the block's registry id, or an empty string when slot 2 holds no
        // block item.
        return new PlanetDesign(shape, getItem(2).getItem() instanceof BlockItem b ? BuiltInRegistries.BLOCK.getKey(b.getBlock()).toString() : "",
                PlanetDesign.liquidItem(getItem(3)), PlanetDesign.biomeItem(getItem(4)), time, weather, mobs);
    }
    public void option(int setting, int step) {
        if (locked()) return;
        switch (setting) {
            // floorMod wraps in both directions: shape 3 with step +1 becomes 0, and shape 0 with
            // step -1 becomes 3.
            case 0 -> shape = Math.floorMod(shape + step, 4);
            case 1 -> time = Math.floorMod(time + step, 3);
            case 2 -> weather = Math.floorMod(weather + step, 3);
            case 3 -> mobs = !mobs;
        }
        setChanged();
    }
    public boolean forge(ServerPlayer player) {
        // Forging stops while the output slot is occupied, so a result never overwrites an earlier
        // one.
        if (!stillValid(player) || !PlanetConfig.enabled() || !getItem(5).isEmpty() || !(getItem(0).getItem() instanceof PlanetItem)) return false;
        // Each filled input slot is checked again with the same rules that govern placing items.
        for (int i = 0; i < 5; i++) if (!getItem(i).isEmpty() && !canPlaceItem(i, getItem(i))) return message(player, "Invalid ingredient in forge slot.");
        ItemStack input = getItem(0); UUID id = PlanetItem.bound(input);
        PlanetData data = PlanetData.get(player.server);
        PlanetData.Planet record = id == null ? null : data.planet(id);
        // A bound planet can be forged again only when its record exists, has a design and names
        // this player as creator.
        if (id != null && (record == null || record.design() == null || !record.creator().equals(player.getUUID())))
            return message(player, "Only the creator of a custom planet can replace its crystal.");
        if (locked() && (!getItem(2).isEmpty() || !getItem(3).isEmpty() || !getItem(4).isEmpty()))
            return message(player, "Generation is locked. Remove generation ingredients to replace the crystal.");
        // For a bound planet the design stored in the record is used, not one built from the
        // current settings.
        PlanetDesign design = record == null ? design() : record.design();
        if (!design.invalid().isEmpty()) return message(player, design.invalid());
        if (!design.biome().isEmpty() && !player.server.registryAccess().registryOrThrow(Registries.BIOME).containsKey(ResourceLocation.parse(design.biome())))
            return message(player, "Biome is unavailable.");
        ItemStack crystal = getItem(1); PlanetPower.Provider provider = PlanetPower.provider(crystal);
        // A crystal that is present must have a provider whose owner is this player.
        if (!crystal.isEmpty() && (provider == null || !player.getUUID().equals(provider.owner(crystal)))) return message(player, "Use a crystal bound to you.");
        // Only free designs may be forged without a crystal.
        if ((design.price().level() > 0 || design.price().xpPerSecond() > 0) && crystal.isEmpty())
            return message(player, "This design needs a bound planet power crystal.");
        // A bound input is copied with a count of one and keeps its data; otherwise a new custom
        // planet item is made.
        ItemStack result = locked() ? input.copyWithCount(1) : new ItemStack(CyvaRen.CUSTOM_PLANET.get());
        // The crystal being replaced comes from the input item for a new planet, or from the
        // record for a bound one.
        design.write(result); ItemStack old = record == null ? PlanetUpkeep.crystal(input) : record.crystal();
        // The record is stored again with the new crystal, so it matches the item.
        PlanetUpkeep.crystal(result, crystal); if (record != null) data.put(id, record.power(crystal));
        setItem(0, ItemStack.EMPTY); if (!crystal.isEmpty()) removeItem(1, 1);
        // Ingredients are consumed only when a new planet is created; the liquid bucket is handed back empty.
        if (id == null) { for (int slot : new int[]{2, 4}) if (!getItem(slot).isEmpty()) removeItem(slot, 1); if (!getItem(3).isEmpty()) { removeItem(3, 1); player.getInventory().placeItemBackInInventory(new ItemStack(Items.BUCKET)); } }
        // The replaced crystal goes back to the player.
        if (!old.isEmpty()) player.getInventory().placeItemBackInInventory(old);
        setItem(5, result); setChanged(); return true;
    }
    /**
     * Always returns false, so forge can return this call directly as a failure with a message.
     */
    private boolean message(ServerPlayer p, String text) {
        p.displayClientMessage(Component.literal(text), true); return false;
    }

    @Override public boolean canPlaceItem(int slot, ItemStack item) { return switch (slot) {
        case 0 -> item.getItem() instanceof PlanetItem;
        case 1 -> PlanetPower.provider(item) != null;
        case 2 -> PlanetDesign.terrainItem(item);
        case 3 -> !PlanetDesign.liquidItem(item).isEmpty();
        case 4 -> !PlanetDesign.biomeItem(item).isEmpty();
        default -> false;
    }; }
    @Override public boolean stillValid(Player player) { return level != null && player.level() == level && Container.stillValidBlockEntity(this, player); }
    @Override public int getMaxStackSize() { return 1; }
    @Override public int getContainerSize() { return 6; }
    @Override protected NonNullList<ItemStack> getItems() { return items; }
    @Override protected void setItems(NonNullList<ItemStack> list) { items = list; }
    @Override protected Component getDefaultName() { return Component.literal("Planet Forge"); }
    @Override protected AbstractContainerMenu createMenu(int id, Inventory inventory) { return new PlanetForgeMenu(id, inventory, this); }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup); items = NonNullList.withSize(6, ItemStack.EMPTY);
        // Clamping keeps stored values inside the ranges option allows.
        ContainerHelper.loadAllItems(tag, items, lookup); shape = Math.clamp(tag.getInt("Shape"), 0, 3);
        // NoMobs is stored inverted, so a tag without the key loads with mobs enabled, matching
        // the field default.
        time = Math.clamp(tag.getInt("Time"), 0, 2); weather = Math.clamp(tag.getInt("Weather"), 0, 2); mobs = !tag.getBoolean("NoMobs");
    }
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup); ContainerHelper.saveAllItems(tag, items, lookup);
        tag.putInt("Shape", shape); tag.putInt("Time", time); tag.putInt("Weather", weather); tag.putBoolean("NoMobs", !mobs);
    }
}
