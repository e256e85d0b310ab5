/*
 * Turns hostile-mob health into liquid experience. tick() counts ticks in the machine's progress
 * field until a configured interval scaled by speed has passed, then collects living Enemy mobs
 * within the configured radius and hands them to pulse(). pulse() damages them with magic damage,
 * limited by free tank space, and fills 20 fluid units per health point actually removed. Power is
 * paid once per pulse, and only if something was drained.
 */
package dev.telsaria;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/** Periodically damages nearby hostile mobs and stores the drained health as liquid experience. */
public final class LifeDrainer {
    public static boolean tick(FactoryEntity be) {
        ServerLevel level = (ServerLevel) be.getLevel();
        // 20 units of free space is the room needed for one health point.
        if (!be.running || !be.pay(false) || be.fluid.getSpace() < 20) return false;
        // Returning true while counting keeps the machine reported as active. For example, 100
        // configured ticks at speed 4 pulses every 25 ticks.
        if (++be.progress < Math.max(1, Config.DRAINER_TICKS.get() / be.speed())) return true;
        be.progress = 0; Vec3 center = be.getBlockPos().getCenter();
        int range = Config.DRAINER_RANGE.get();
        // The box gives a cube around the block, and the squared-distance check trims it to a
        // sphere around the centre.
        List<Mob> targets = level.getEntitiesOfClass(Mob.class, new AABB(be.getBlockPos()).inflate(range), m -> m instanceof Enemy && m.isAlive() && m.distanceToSqr(center) <= range * range);
        return pulse(be, targets);
    }

    /**
     * Public and repeats every check from tick(), so callers may pass any list of mobs.
     */
    public static boolean pulse(FactoryEntity be, List<Mob> targets) {
        ServerLevel level = (ServerLevel) be.getLevel();
        if (!be.running || !be.pay(false) || be.fluid.getSpace() < 20) return false;
        Vec3 center = be.getBlockPos().getCenter(); float drained = 0;
        for (Mob mob : targets) {
            if (!(mob instanceof Enemy) || !mob.isAlive() || mob.distanceToSqr(center) > (long) Config.DRAINER_RANGE.get() * Config.DRAINER_RANGE.get() || !Access.automation(be.owner, level, be.getBlockPos(), mob.blockPosition())) continue;
            float before = mob.getHealth();
            // Total damage is capped by tank space. With 100 free units, at most 5 health is
            // drained across all targets.
            float damage = Math.min(Config.DRAINER_DAMAGE.get().floatValue(), be.fluid.getSpace() / 20f - drained);
            if (damage <= 0) break;
            mob.hurt(level.damageSources().magic(), damage);
            // Counts the health actually lost rather than the damage requested, so only real loss
            // becomes fluid.
            drained += Math.max(0, before - mob.getHealth());
        }
        if (drained <= 0) return false;
        // 3.5 health drained fills 70 units.
        be.pay(true); be.fluid.fill(new FluidStack(Liquids.XP.get(), (int) (drained * 20)), IFluidHandler.FluidAction.EXECUTE);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, center.x, center.y + 0.6, center.z, 8, 0.3, 0.2, 0.3, 0);
        return true;
    }
    private LifeDrainer() {}
}
