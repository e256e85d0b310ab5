// Stand-in for Minecraft 1.21.1: experience orbs; they drift to the nearest player within 8 blocks, who takes their points on touch.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;

public class ExperienceOrb extends Entity {
    private static final int LIFETIME = 6000;
    private int age;
    private int value;
    private int count = 1;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    // Spawns the amount as orbs of the game's standard sizes.
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int value = getExperienceValue(amount);
            amount -= value;
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, value));
        }
    }

    public static int getExperienceValue(int amount) {
        for (int size : new int[] {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3}) if (amount >= size) return size;
        return 1;
    }

    public int getValue() { return value; }

    @Override public void tick() {
        super.tick();
        if (level().isClientSide) return;
        if (++age >= LIFETIME) {
            discard();
            return;
        }
        Player target = null;
        double best = 64.0;
        for (Player player : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(8.0))) {
            double distance = player.distanceToSqr(this);
            if (!player.isSpectator() && player.isAlive() && distance < best) {
                best = distance;
                target = player;
            }
        }
        if (target != null) {
            Vec3 to = new Vec3(target.getX(), target.getY() + target.getEyeHeight() / 2.0, target.getZ()).subtract(position());
            // Steps the orb's position up to 0.5 per tick, where the game pulls it through
            // velocity and gravity.
            setPos(position().add(to.length() <= 0.5 ? to : to.normalize().scale(0.5)));
        }
    }

    // NeoForge's PickupXp listeners may take the orb over; else the player takes one of its merged orbs.
    @Override public void playerTouch(Player player) {
        if (level().isClientSide || player.takeXpDelay != 0) return;
        if (NeoForge.EVENT_BUS.post(new PlayerXpEvent.PickupXp(player, this)).isCanceled()) return;
        player.takeXpDelay = 2;
        player.take(this, 1);
        // The game first spends the points repairing Mending gear and gives only the rest, but
        // here the player gets all of value.
        player.giveExperiencePoints(value);
        if (--count <= 0) discard();
    }
}
