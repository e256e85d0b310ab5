// Stand-in for Minecraft 1.21.1 + NeoForge 21.1: the attribute suppliers of the vanilla living entity types, and those the mods create.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

/**
 * Looks up the listed vanilla types first, then the types added through the creation event; only
 * thirteen vanilla types are listed here, so any other vanilla type gets null unless a mod
 * supplied it.
 */
public class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = Map.ofEntries(
            Map.entry(EntityType.PLAYER, Player.createAttributes().build()),
            Map.entry(EntityType.CREEPER, Creeper.createAttributes().build()),
            Map.entry(EntityType.ZOMBIE, Zombie.createAttributes().build()),
            Map.entry(EntityType.IRON_GOLEM, IronGolem.createAttributes().build()),
            Map.entry(EntityType.COW, Cow.createAttributes().build()),
            Map.entry(EntityType.SHEEP, Sheep.createAttributes().build()),
            Map.entry(EntityType.BEE, Bee.createAttributes().build()),
            Map.entry(EntityType.ENDER_DRAGON, EnderDragon.createAttributes().build()),
            Map.entry(EntityType.WARDEN, Warden.createAttributes().build()),
            Map.entry(EntityType.WITHER, WitherBoss.createAttributes().build()),
            Map.entry(EntityType.PIG, Pig.createAttributes().build()),
            Map.entry(EntityType.CHICKEN, Chicken.createAttributes().build()),
            Map.entry(EntityType.GOAT, Goat.createAttributes().build()));
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> MODDED = new HashMap<>();

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier vanilla = SUPPLIERS.get(type);
        return vanilla != null ? vanilla : MODDED.get(type);
    }

    // NeoForge: fires EntityAttributeCreationEvent once the entity types are registered.
    public static void createModdedSuppliers() { ModLoader.postEvent(new EntityAttributeCreationEvent(MODDED)); }
}
