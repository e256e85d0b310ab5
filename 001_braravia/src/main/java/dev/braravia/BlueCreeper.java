package dev.braravia;

import java.util.Comparator;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A creeper that keeps its distance and throws frost snowballs at the nearest player it can see, every two seconds. */
public final class BlueCreeper extends Creeper {
    private int throwCooldown;

    public BlueCreeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }

    @Override protected void customServerAiStep() {
        if (getTarget() == null || !getTarget().isAlive()) setTarget(nearestPlayer(this, 16.0));
        if (throwCooldown > 0) throwCooldown--;
        if (getTarget() instanceof Player player && throwCooldown == 0 && hasLineOfSight(player)) {
            FrostBall ball = new FrostBall(Creatures.FROST.get(), level());
            ball.setOwner(this);
            ball.setPos(getX(), getEyeY() - 0.1, getZ());
            double dx = player.getX() - getX(), dz = player.getZ() - getZ();
            ball.shoot(dx, player.getEyeY() - 1.1 - ball.getY() + Math.sqrt(dx * dx + dz * dz) * 0.2, dz, 1.6F, 12.0F);
            level().addFreshEntity(ball);
            throwCooldown = 40;
        }
    }

    /** The nearest player in survival or adventure within range, or null. */
    static Player nearestPlayer(Mob mob, double range) {
        return mob.level().getEntitiesOfClass(Player.class, mob.getBoundingBox().inflate(range),
                p -> p.isAlive() && !p.isCreative() && !p.isSpectator()).stream().min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
    }
}
