// Stand-in for Minecraft 1.21.1: the Wither; a second after it is hurt it breaks the blocks around it that allow it.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class WitherBoss extends Monster {
    private int destroyBlocksTick;

    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 300.0);
    }

    /**
     * Only air is refused here; Minecraft also refuses blocks in the wither-immune tag, such as
     * bedrock.
     */
    public static boolean canDestroy(BlockState state) {
        return !state.isAir();
    }

    @Override public boolean hurt(DamageSource source, float amount) {
        if (destroyBlocksTick <= 0) destroyBlocksTick = 20;
        return super.hurt(source, amount);
    }

    @Override public void tick() {
        super.tick();
        // Unlike Minecraft, the block breaking never checks the mob griefing game rule.
        if (level().isClientSide || destroyBlocksTick <= 0 || --destroyBlocksTick > 0) return;
        for (BlockPos pos : BlockPos.betweenClosed(getBlockX() - 1, getBlockY(), getBlockZ() - 1, getBlockX() + 1, getBlockY() + 3, getBlockZ() + 1)) {
            BlockState state = level().getBlockState(pos);
            if (state.getBlock().canEntityDestroy(state, level(), pos, this)) level().destroyBlock(pos, true, this);
        }
    }
}
