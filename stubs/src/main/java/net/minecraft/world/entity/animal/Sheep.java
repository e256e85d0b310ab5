// Stand-in for Minecraft 1.21.1: the sheep, shorn for 1 to 3 white wool.
package net.minecraft.world.entity.animal;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Sheep extends Animal {
    private boolean sheared;

    public Sheep(EntityType<? extends Sheep> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 8.0).add(Attributes.MOVEMENT_SPEED, 0.23F);
    }

    @Override public boolean isFood(ItemStack stack) { return stack.is(Items.WHEAT); }

    public boolean isSheared() { return sheared; }

    public void setSheared(boolean sheared) { this.sheared = sheared; }

    public boolean readyForShearing() { return isAlive() && !isSheared() && !isBaby(); }

    /**
     * The sound source is ignored and no sound plays, and the wool is always white; Minecraft
     * plays the shear sound and drops wool in the sheep's own colour.
     */
    public void shear(SoundSource source) {
        setSheared(true);
        spawnAtLocation(new ItemStack(Items.WHITE_WOOL, 1 + random.nextInt(3)));
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Sheared", sheared);
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        sheared = tag.getBoolean("Sheared");
    }

    @Override public Sheep getBreedOffspring(ServerLevel level, AgeableMob otherParent) { return EntityType.SHEEP.create(level); }
}
