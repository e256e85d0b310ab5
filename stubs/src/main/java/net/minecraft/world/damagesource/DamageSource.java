// Stand-in for Minecraft 1.21.1: one occurrence of damage: its type, causing and direct entity, and position.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable private final Entity causingEntity;
    @Nullable private final Entity directEntity;
    @Nullable private final Vec3 damageSourcePosition;

    private DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity, @Nullable Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) { this(type, entity, entity); }

    public DamageSource(Holder<DamageType> type) { this(type, null, null, null); }

    @Nullable public Entity getDirectEntity() { return directEntity; }

    @Nullable public Entity getEntity() { return causingEntity; }

    public String getMsgId() { return type.value().msgId(); }

    public float getFoodExhaustion() { return type.value().exhaustion(); }

    // The default scaling of vanilla damage types: attacks of living non-players scale with the difficulty.
    public boolean scalesWithDifficulty() {
        return causingEntity instanceof LivingEntity && !(causingEntity instanceof Player);
    }

    /**
     * Every public constructor here passes null as the position, so this falls back to the direct
     * entity; the game also has a constructor taking a type and a position.
     */
    @Nullable public Vec3 getSourcePosition() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.position() : null;
    }

    public boolean is(TagKey<DamageType> tag) { return type.is(tag); }

    public boolean is(ResourceKey<DamageType> key) { return type.unwrapKey().filter(key::equals).isPresent(); }

    @Override public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
