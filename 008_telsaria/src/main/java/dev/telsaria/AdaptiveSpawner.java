/*
 * Spawns copies of one stored entity type around a factory machine and charges the machine only
 * when a spawn succeeds. The type is set from a spawn egg or by emptying a mob bottle, which also
 * keeps the bottled mob's tag. Using a bottle with no mob in it on a loaded spawner moves the type
 * and tag back into the bottle and clears the spawner. On each call, tick counts cooldown down by
 * the machine's speed; save and load persist the captured tag, the type and the cooldown.
 */
package dev.telsaria;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.AABB;

public final class AdaptiveSpawner {
    public final FactoryEntity machine;
    /**
     * Tag of the mob taken from a bottle; it stays empty when the type came from a spawn egg, and
     * while it is non-empty a spawn egg cannot replace the type.
     */
    public CompoundTag captured = new CompoundTag();
    /**
     * Entity registry id as a string; while it is empty, tick returns false and does nothing.
     */
    public String type = "";
    public int cooldown = 200;

    public AdaptiveSpawner(FactoryEntity machine) {
        this.machine = machine;
    }

    public boolean tick() {
        // Without a running machine, a type, or the means to pay, no countdown happens; pay(false)
        // is the check, and pay(true) is called only after a mob is added.
        if (!machine.running || type.isEmpty() || !machine.pay(false)) return false;
        // Returns true while counting down, e.g. cooldown 200 and speed 4 reach 0 on the 50th
        // call, and that call makes the spawn attempt.
        if ((cooldown -= machine.speed()) > 0) return true;
        ServerLevel level = (ServerLevel) machine.getLevel();
        ResourceLocation key = ResourceLocation.tryParse(type);
        // An unknown id returns false without resetting cooldown, so each later call checks it
        // again.
        if (key == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(key)) return false;
        EntityType<?> entityType = BuiltInRegistries.ENTITY_TYPE.get(key);
        // Counts mobs of this type within 8 blocks of the machine's block; at or above the
        // configured cap, it waits 40 before checking again.
        if (level.getEntitiesOfClass(Mob.class, new AABB(machine.getBlockPos()).inflate(8),
            mob -> mob.getType() == entityType).size() >= Config.SPAWNER_CAP.get()) {
            cooldown = 40;
            return false;
        }
        // Up to 8 random positions: nextInt(9) - 4 gives -4..4 on each horizontal axis and
        // nextInt(3) - 1 gives -1..1 vertically.
        for (int i = 0; i < 8; i++) {
            BlockPos pos = machine.getBlockPos().offset(level.random.nextInt(9) - 4,
                level.random.nextInt(3) - 1, level.random.nextInt(9) - 4);
            if (!level.hasChunkAt(pos) || !Access.automation(machine.owner, level, machine.getBlockPos(), pos)) continue;
            Entity entity = entityType.create(level);
            // Non-mob types, withers and ender dragons end the attempt without changing cooldown.
            if (!(entity instanceof Mob mob) || entity instanceof WitherBoss || entity instanceof EnderDragon) return false;
            mob.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.random.nextFloat() * 360, 0);
            if (!level.noCollision(mob) || !level.getWorldBorder().isWithinBounds(mob.getBoundingBox())) continue;
            if (!mob.checkSpawnObstruction(level)) continue;
            // Only a successful add charges the machine and restarts the configured spawn delay.
            if (level.addFreshEntity(mob)) {
                machine.pay(true);
                cooldown = Config.SPAWNER_TICKS.get();
                machine.sync();
                return true;
            }
        }
        // All 8 positions failed, so the next attempt comes after a short 20.
        cooldown = 20;
        return false;
    }

    /**
     * Returns true only when the spawner's state changed; access is checked before any item is
     * looked at.
     */
    public boolean interact(ServerPlayer player, ItemStack held) {
        if (!Access.mayUse(player, player.serverLevel(), machine.getBlockPos())) return false;
        if (held.getItem() instanceof SpawnEggItem egg) {
            // A bottled mob's data would be lost if an egg replaced it, so the egg is refused.
            if (!captured.isEmpty()) return false;
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(egg.getType(held));
            if (id == null) return false;
            type = id.toString();
            if (!player.isCreative()) held.shrink(1);
            machine.sync();
            return true;
        }
        if (!BuiltInRegistries.ITEM.getKey(held.getItem()).toString().equals("everyday_works:mob_bottle")) return false;
        CompoundTag custom = held.getOrDefault(DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.EMPTY).copyTag();
        if (custom.contains("Mob")) {
            String id = custom.getCompound("Mob").getString("id");
            ResourceLocation key = ResourceLocation.tryParse(id);
            // A bottle can load only an empty spawner, and only with a registered id that is not
            // one of the two bosses tick also refuses.
            if (key == null || !type.isEmpty() || !BuiltInRegistries.ENTITY_TYPE.containsKey(key) || id.equals("minecraft:wither") || id.equals("minecraft:ender_dragon")) return false;
            type = id;
            captured = custom.getCompound("Mob").copy();
            // The bottle is left empty, with its stack limit back at the default item limit.
            held.remove(DataComponents.CUSTOM_DATA);
            held.set(DataComponents.MAX_STACK_SIZE, Item.DEFAULT_MAX_STACK_SIZE);
        } else if (!type.isEmpty()) {
            // The Mob tag is a copy of captured, or a new tag when the type came from an egg, with
            // the id always written in; Name holds the type string.
            CompoundTag mob = captured.isEmpty() ? new CompoundTag() : captured.copy();
            mob.putString("id", type);
            ItemStack filled = new ItemStack(held.getItem());
            CompoundTag data = new CompoundTag();
            data.put("Mob", mob);
            data.putString("Name", type);
            filled.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
            filled.set(DataComponents.MAX_STACK_SIZE, 1);
            // A single bottle is filled in place; from a larger stack, one bottle is taken and the
            // filled copy goes to the inventory, or is dropped if it does not fit.
            if (held.getCount() == 1) {
                held.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
                held.set(DataComponents.MAX_STACK_SIZE, 1);
            } else {
                held.shrink(1);
                if (!player.getInventory().add(filled)) player.drop(filled, false);
            }
            type = "";
            captured = new CompoundTag();
        } else {
            return false;
        }
        machine.sync();
        return true;
    }

    public void save(CompoundTag tag) {
        tag.put("CapturedMob", captured);
        tag.putString("SpawnType", type);
        tag.putInt("SpawnCooldown", cooldown);
    }

    public void load(CompoundTag tag) {
        captured = tag.getCompound("CapturedMob").copy();
        type = tag.getString("SpawnType");
        // getInt gives 0 for a missing key, and the clamp to 1..12000 turns that into 1.
        cooldown = PipeOptions.clamp(tag.getInt("SpawnCooldown"), 1, 12_000);
    }
}
