// Stand-in for Minecraft 1.21.1 + NeoForge 21.1: the attribute suppliers of the vanilla living entity types, and those the mods create.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

public class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = Map.of(
            EntityType.PLAYER, Player.createAttributes().build(),
            EntityType.CREEPER, Creeper.createAttributes().build(),
            EntityType.ZOMBIE, Zombie.createAttributes().build(),
            EntityType.IRON_GOLEM, IronGolem.createAttributes().build(),
            EntityType.COW, Cow.createAttributes().build(),
            EntityType.SHEEP, Sheep.createAttributes().build(),
            EntityType.BEE, Bee.createAttributes().build(),
            EntityType.ENDER_DRAGON, EnderDragon.createAttributes().build(),
            EntityType.WARDEN, Warden.createAttributes().build(),
            EntityType.WITHER, WitherBoss.createAttributes().build());
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> MODDED = new HashMap<>();

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier vanilla = SUPPLIERS.get(type);
        return vanilla != null ? vanilla : MODDED.get(type);
    }

    // NeoForge: fires EntityAttributeCreationEvent once the entity types are registered.
    public static void createModdedSuppliers() { ModLoader.postEvent(new EntityAttributeCreationEvent(MODDED)); }
}
