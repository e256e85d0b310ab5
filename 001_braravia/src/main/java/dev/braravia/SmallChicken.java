package dev.braravia;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.level.Level;

public final class SmallChicken extends Chicken {
    public SmallChicken(EntityType<? extends Chicken> type, Level level) { super(type, level); }
    @Override public Chicken getBreedOffspring(ServerLevel level, AgeableMob other) {
        return (getType()==Creatures.GOLD.get() ? Creatures.GOLD : Creatures.SILVER).get().create(level);
    }
}
