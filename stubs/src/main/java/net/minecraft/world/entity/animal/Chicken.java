// Stand-in for Minecraft 1.21.1: the chicken (eats seeds; lays no eggs here).
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Chicken extends Animal {
    public Chicken(EntityType<? extends Chicken> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 4.0).add(Attributes.MOVEMENT_SPEED, 0.25);
    }

    @Override protected void registerGoals() { goalSelector.addGoal(2, new BreedGoal(this, 1.0)); }

    /**
     * Only wheat seeds; Minecraft's chicken takes any item in its chicken food tag, which holds
     * other seeds too.
     */
    @Override public boolean isFood(ItemStack stack) { return stack.is(Items.WHEAT_SEEDS); }

    @Override public Chicken getBreedOffspring(ServerLevel level, AgeableMob otherParent) { return EntityType.CHICKEN.create(level); }
}
