// Stand-in for Minecraft 1.21.1: mobs with an age: below 0 a baby, above 0 an adult waiting to breed again.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }

    @Nullable
    public abstract AgeableMob getBreedOffspring(ServerLevel level, AgeableMob otherParent);

    public int getAge() { return age; }

    /**
     * Only stores the value; the game's setAge also syncs the baby flag and calls
     * ageBoundaryReached on crossing zero.
     */
    public void setAge(int age) { this.age = age; }

    @Override public boolean isBaby() { return age < 0; }

    @Override public void tick() {
        super.tick();
        if (!level().isClientSide && age != 0) age += age < 0 ? 1 : -1;
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Age", age);
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        age = tag.getInt("Age");
    }
}
