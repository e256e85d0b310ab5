package dev.cyvaren;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** A pocket planet: places its orb; once entered, the stack is bound to its planet. */
public final class PlanetItem extends BlockItem {
    private final String preset;

    public PlanetItem(String preset) {
        super(CyvaRen.ORB.get(), new Item.Properties().stacksTo(1));
        this.preset = preset;
    }

    public String preset() { return preset; }

    /** Its own item key, not the orb block's. */
    @Override public String getDescriptionId() { return getOrCreateDescriptionId(); }

    public static UUID bound(ItemStack stack) {
        CompoundTag t = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return t.hasUUID("Planet") ? t.getUUID("Planet") : null;
    }

    public static void bind(ItemStack stack, UUID id) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putUUID("Planet", id));
    }
}
