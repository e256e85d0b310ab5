// Stand-in for Minecraft 1.21.1: an animal in love goes to the nearest of its kind in love within 8 blocks; after 60 ticks close to it, they breed.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Animal;

/**
 * Skips the game's canMate check and the look at the partner, and does not end after 60 ticks as
 * the game's goal does.
 */
public class BreedGoal extends Goal {
    protected final Animal animal;
    private final double speedModifier;
    @Nullable protected Animal partner;
    private int loveTime;

    public BreedGoal(Animal animal, double speedModifier) {
        this.animal = animal;
        this.speedModifier = speedModifier;
    }

    @Override public boolean canUse() {
        if (!animal.isInLove()) return false;
        partner = animal.level().getEntitiesOfClass(animal.getClass(), animal.getBoundingBox().inflate(8.0), a -> a != animal && a.isInLove())
                .stream().min(Comparator.comparingDouble(animal::distanceToSqr)).orElse(null);
        return partner != null;
    }

    @Override public boolean canContinueToUse() { return animal.isInLove() && partner.isAlive() && partner.isInLove(); }

    @Override public void stop() {
        partner = null;
        loveTime = 0;
    }

    @Override public void tick() {
        animal.getNavigation().moveTo(partner, speedModifier);
        if (++loveTime >= 60 && animal.distanceToSqr(partner) < 9.0) animal.spawnChildFromBreeding((ServerLevel) animal.level(), partner);
    }
}
