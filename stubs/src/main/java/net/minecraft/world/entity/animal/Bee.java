// Stand-in for Minecraft 1.21.1: the bee: without nectar it makes for a flower within five blocks and takes nectar there, then for a
// hive within eight, which it enters; angered, it keeps its target until its anger runs out (no flight or stinging here).
package net.minecraft.world.entity.animal;

import java.util.UUID;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BeehiveBlockEntity;
import net.minecraft.world.phys.Vec3;

public class Bee extends Animal {
    @Nullable private BlockPos savedFlowerPos;
    /**
     * Minecraft's bee saves its nectar, flower position and anger with the entity; this stub
     * writes none of these fields to save data.
     */
    private boolean nectar;
    @Nullable private UUID persistentAngerTarget;
    private int remainingPersistentAngerTime;

    public Bee(EntityType<? extends Bee> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.MOVEMENT_SPEED, 0.3F)
                .add(Attributes.ATTACK_DAMAGE, 2.0).add(Attributes.FOLLOW_RANGE, 48.0);
    }

    @Override public boolean isFood(ItemStack stack) { return stack.is(ItemTags.FLOWERS); }

    @Override public Bee getBreedOffspring(ServerLevel level, AgeableMob otherParent) { return EntityType.BEE.create(level); }

    public boolean hasNectar() { return nectar; }

    @Nullable public BlockPos getSavedFlowerPos() { return savedFlowerPos; }

    @Nullable public UUID getPersistentAngerTarget() { return persistentAngerTarget; }

    public void setPersistentAngerTarget(@Nullable UUID target) { persistentAngerTarget = target; }

    public void startPersistentAngerTimer() { remainingPersistentAngerTime = 400 + random.nextInt(380); }

    @Override
    protected void customServerAiStep() {
        if (remainingPersistentAngerTime > 0 && --remainingPersistentAngerTime == 0) {
            persistentAngerTarget = null;
            setTarget(null);
        }
        if (getTarget() != null) return;
        int r = nectar ? 8 : 5;
        for (BlockPos p : BlockPos.betweenClosed(blockPosition().offset(-r, -r, -r), blockPosition().offset(r, r, r))) {
            boolean flower = !nectar && level().getBlockState(p).is(BlockTags.FLOWERS);
            BeehiveBlockEntity hive = nectar && level().getBlockEntity(p) instanceof BeehiveBlockEntity h ? h : null;
            if (!flower && hive == null) continue;
            // Within distance squared 2.0 of the first match in scan order, the bee takes nectar
            // at once; Minecraft's bee hovers at a flower for several seconds first.
            if (distanceToSqr(Vec3.atCenterOf(p)) > 2.0) getNavigation().moveTo(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, 1.0);
            else if (flower) {
                savedFlowerPos = p.immutable();
                nectar = true;
            } else hive.addOccupant(this);
            return;
        }
    }
}
