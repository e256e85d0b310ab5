// Stand-in for Minecraft 1.21.1: the vex, bound to an origin it keeps near (it does not charge here).
package net.minecraft.world.entity.monster;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Vex extends Monster {
    /**
     * Minecraft's vex saves its origin with the entity; here it lives only in memory.
     */
    @Nullable private BlockPos boundOrigin;

    public Vex(EntityType<? extends Vex> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 14.0).add(Attributes.ATTACK_DAMAGE, 4.0);
    }

    @Nullable public BlockPos getBoundOrigin() { return boundOrigin; }

    public void setBoundOrigin(@Nullable BlockPos boundOrigin) { this.boundOrigin = boundOrigin; }
}
