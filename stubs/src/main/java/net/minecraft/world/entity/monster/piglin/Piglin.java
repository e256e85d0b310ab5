// Stand-in for Minecraft 1.21.1: the piglin (it neither barters nor turns into a zombified piglin here).
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Piglin extends Monster {
    public Piglin(EntityType<? extends Piglin> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 16.0).add(Attributes.MOVEMENT_SPEED, 0.35).add(Attributes.ATTACK_DAMAGE, 5.0);
    }

    /**
     * Ignores the flag; Minecraft stores it to keep the piglin from zombifying.
     */
    public void setImmuneToZombification(boolean immune) {
    }

    public PiglinArmPose getArmPose() { return PiglinArmPose.DEFAULT; }
}
