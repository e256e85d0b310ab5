/*
 * Armor piece built as an unbreakable, fire-resistant, epic-rarity item with 8192 durability. Its
 * custom data arrives already filled with a shell name and a fixed set of enabled modules for each
 * slot.
 */
package dev.meltavex;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.Unbreakable;

public final class CreativeGear extends GearArmor {
	/**
	 * Passes 4 and a flag that is true only for the chestplate straight on to GearArmor.
	 */
	public CreativeGear(Holder<ArmorMaterial> material, ArmorItem.Type type) { super(material, type, 4, type == ArmorItem.Type.CHESTPLATE, properties(type)); }
	/**
	 * Any type other than helmet, chestplate or leggings gets the boots shell and modules.
	 * Leggings, for example, store Shell "enderic_cybernetic_leggings" and Module_mobility set to
	 * true.
	 */
	private static Item.Properties properties(ArmorItem.Type type) { String shell = type == ArmorItem.Type.HELMET ? "headpiece" : type == ArmorItem.Type.CHESTPLATE ? "chestpiece" : type == ArmorItem.Type.LEGGINGS ? "leggings" : "boots"; CompoundTag tag = new CompoundTag(); tag.putString("Shell", "enderic_cybernetic_" + shell); String[] modules = type == ArmorItem.Type.HELMET ? new String[] { "sensor", "map", "mob_detection", "mining_torch", "night_vision", "auto_feeder" } : type == ArmorItem.Type.CHESTPLATE ? new String[] { "reach", "reflective", "backpack" } : type == ArmorItem.Type.LEGGINGS ? new String[] { "mobility" } : new String[] { "step_assist", "fall_protection" }; for (String module : modules) tag.putBoolean("Module_" + module, true); return new Item.Properties().durability(8192).fireResistant().rarity(Rarity.EPIC).component(DataComponents.UNBREAKABLE, new Unbreakable(true)).component(DataComponents.CUSTOM_DATA, CustomData.of(tag)); }
}
