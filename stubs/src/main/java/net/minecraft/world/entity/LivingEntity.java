// Stand-in for Minecraft 1.21.1 + NeoForge 21.1: living entities: health, attributes, equipment, effects, item use, damage and death, fall flying.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorptionAmount;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    @Nullable private InteractionHand usedItemHand;
    private boolean fallFlying;
    protected int fallFlyTicks;
    protected float lastHurt;
    private float originalDamage;
    public int hurtTime;
    public int hurtDuration;
    public int deathTime;
    protected boolean dead;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
        for (EquipmentSlot slot : EquipmentSlot.values()) lastEquipment.put(slot, ItemStack.EMPTY);
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.MAX_ABSORPTION).add(Attributes.STEP_HEIGHT)
                .add(Attributes.SCALE).add(Attributes.GRAVITY).add(Attributes.SAFE_FALL_DISTANCE).add(Attributes.FALL_DAMAGE_MULTIPLIER)
                .add(Attributes.JUMP_STRENGTH);
    }

    // ----- attributes and health

    @Nullable public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public int getArmorValue() { return Mth.floor(getAttributeValue(Attributes.ARMOR)); }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Mth.clamp(health, 0.0F, getMaxHealth()); }

    public final float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public void heal(float amount) {
        if (getHealth() > 0.0F) setHealth(getHealth() + amount);
    }

    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }

    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }

    public float getAbsorptionAmount() { return absorptionAmount; }

    public void setAbsorptionAmount(float amount) { absorptionAmount = Mth.clamp(amount, 0.0F, getMaxAbsorption()); }

    public float getMaxAbsorption() { return (float) getAttributeValue(Attributes.MAX_ABSORPTION); }

    @Override public boolean isPickable() { return !isRemoved(); }

    /**
     * Returns the body yaw here, so the yHeadRot field is never read, whereas the game's
     * LivingEntity returns yHeadRot.
     */
    public float getYHeadRot() { return getYRot(); }

    public float getScale() { return (float) getAttributeValue(Attributes.SCALE); }

    public boolean isBaby() { return false; }

    /**
     * The game also refuses when the target is a player and the difficulty is peaceful, but this
     * stub has no such check.
     */
    public boolean canAttack(LivingEntity target) { return target.canBeSeenAsEnemy(); }

    /**
     * The game also rules out invulnerable entities here.
     */
    public boolean canBeSeenAsEnemy() { return isAlive() && !isSpectator(); }

    /**
     * The game also gives false when the eyes are more than 128 blocks apart, but this stub only
     * checks the level and the ray.
     */
    public boolean hasLineOfSight(Entity entity) {
        return entity.level() == level() && level().clip(new ClipContext(getEyePosition(), entity.getEyePosition(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    // ----- equipment

    public abstract ItemStack getItemBySlot(EquipmentSlot slot);

    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(getSlotForHand(hand)); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(getSlotForHand(hand), stack); }

    public boolean hasInfiniteMaterials() { return false; }

    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        EquipmentSlot slot = stack.getEquipmentSlot();
        if (slot != null) return slot;
        Equipable equipable = Equipable.get(stack);
        return equipable != null ? equipable.getEquipmentSlot() : EquipmentSlot.MAINHAND;
    }

    // The break animation and sound are all the game does here.
    public void onEquippedItemBroken(Item item, EquipmentSlot slot) {}

    // Items that changed since the last tick swap their attribute modifiers, as the game's collectEquipmentChanges does.
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack old = lastEquipment.get(slot);
            ItemStack now = getItemBySlot(slot);
            if (ItemStack.matches(now, old)) continue;
            if (!old.isEmpty()) old.forEachModifier(slot, (attribute, modifier) -> {
                AttributeInstance instance = attributes.getInstance(attribute);
                if (instance != null) instance.removeModifier(modifier);
            });
            if (!now.isEmpty()) now.forEachModifier(slot, (attribute, modifier) -> {
                AttributeInstance instance = attributes.getInstance(attribute);
                if (instance != null) {
                    instance.removeModifier(modifier.id());
                    instance.addTransientModifier(modifier);
                }
            });
            lastEquipment.put(slot, now.copy());
        }
    }

    // ----- effects

    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        // Any effect is accepted here, while the game first checks canBeAffected, so immune mobs
        // refuse some effects.
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old == null) {
            activeEffects.put(effect.getEffect(), effect);
            onEffectAdded(effect, source);
            return true;
        }
        if (old.update(effect)) {
            onEffectUpdated(old, true, source);
            return true;
        }
        return false;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }

    @Nullable public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }

    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() { return activeEffects; }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) return false;
        onEffectRemoved(removed);
        return true;
    }

    protected void onEffectAdded(MobEffectInstance effect, @Nullable Entity source) {
        if (level().isClientSide) return;
        effect.getEffect().value().addAttributeModifiers(attributes, effect.getAmplifier());
        effect.getEffect().value().onEffectStarted(this, effect.getAmplifier());
    }

    protected void onEffectUpdated(MobEffectInstance effect, boolean reapply, @Nullable Entity source) {
        if (!reapply || level().isClientSide) return;
        effect.getEffect().value().removeAttributeModifiers(attributes);
        effect.getEffect().value().addAttributeModifiers(attributes, effect.getAmplifier());
    }

    protected void onEffectRemoved(MobEffectInstance effect) {
        if (!level().isClientSide) effect.getEffect().value().removeAttributeModifiers(attributes);
    }

    protected void tickEffects() {
        if (level().isClientSide) return;
        for (MobEffectInstance effect : new ArrayList<>(activeEffects.values()))
            if (activeEffects.get(effect.getEffect()) == effect && !effect.tick(this, () -> {})) removeEffect(effect.getEffect());
    }

    // ----- eating

    public ItemStack eat(Level level, ItemStack food, FoodProperties foodProperties) {
        if (!level.isClientSide)
            for (FoodProperties.PossibleEffect possible : foodProperties.effects())
                if (random.nextFloat() < possible.probability()) addEffect(possible.effect());
        food.consume(1, this);
        return food;
    }

    // ----- item use

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        // NeoForge's LivingEntityUseItemEvent.Start is not posted, so listeners cannot change or
        // cancel the use duration as they can in the game.
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        useItemRemaining = stack.getUseDuration(this);
        usedItemHand = hand;
    }

    public boolean isUsingItem() { return usedItemHand != null; }

    public InteractionHand getUsedItemHand() { return usedItemHand != null ? usedItemHand : InteractionHand.MAIN_HAND; }

    public ItemStack getUseItem() { return useItem; }

    public int getUseItemRemainingTicks() { return useItemRemaining; }

    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0; }

    private void updatingUsingItem() {
        if (!isUsingItem()) return;
        ItemStack held = getItemInHand(getUsedItemHand());
        if (!ItemStack.isSameItem(held, useItem)) {
            stopUsingItem();
            return;
        }
        useItem = held;
        if (useItemRemaining > 0) useItem.onUseTick(level(), this, useItemRemaining);
        if (--useItemRemaining == 0 && !level().isClientSide) completeUsingItem();
    }

    protected void completeUsingItem() {
        if (!isUsingItem()) return;
        InteractionHand hand = getUsedItemHand();
        if (useItem != getItemInHand(hand)) {
            releaseUsingItem();
            return;
        }
        if (!useItem.isEmpty()) {
            ItemStack result = useItem.finishUsingItem(level(), this);
            if (result != useItem) setItemInHand(hand, result);
            stopUsingItem();
        }
    }

    public void releaseUsingItem() {
        if (!useItem.isEmpty()) useItem.releaseUsing(level(), this, useItemRemaining);
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
        usedItemHand = null;
    }

    public boolean isBlocking() {
        if (!isUsingItem() || useItem.isEmpty() || !useItem.canPerformAction(ItemAbilities.SHIELD_BLOCK)) return false;
        return useItem.getUseDuration(this) - useItemRemaining >= 5;
    }

    // ----- fall flying

    public boolean isFallFlying() { return fallFlying; }

    protected void setFallFlyingFlag(boolean flying) { fallFlying = flying; }

    private void updateFallFlying() {
        boolean flying = fallFlying;
        // The game also ends fall flying while the entity has Levitation, but this stub does not
        // check effects here.
        if (flying && !onGround() && !isPassenger()) {
            ItemStack chest = getItemBySlot(EquipmentSlot.CHEST);
            flying = chest.canElytraFly(this) && chest.elytraFlightTick(this, fallFlyTicks);
        } else {
            flying = false;
        }
        if (!level().isClientSide) fallFlying = flying;
    }

    // ----- damage

    @Override public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        amount = incoming.getAmount();
        originalDamage = amount;
        boolean blocked = false;
        if (amount > 0.0F && isDamageSourceBlocked(source)) {
            hurtCurrentlyUsedShield(amount);
            amount = 0.0F;
            if (!source.is(DamageTypeTags.IS_PROJECTILE) && source.getDirectEntity() instanceof LivingEntity attacker)
                attacker.knockback(0.5, attacker.getX() - getX(), attacker.getZ() - getZ());
            blocked = true;
        }
        boolean fresh = true;
        // DamageTypeTags.BYPASSES_COOLDOWN is ignored here, whereas the game lets such damage skip
        // this cooldown branch.
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        if (fresh) {
            if (!blocked || amount > 0.0F) markHurt();
            Vec3 from = source.getSourcePosition();
            if (!source.is(DamageTypeTags.NO_KNOCKBACK) && from != null) knockback(0.4, from.x - getX(), from.z - getZ());
        }
        // The game tries a totem of undying before dying, but this stub goes straight to die.
        if (isDeadOrDying()) die(source);
        return !blocked || amount > 0.0F;
    }

    // Armour, resistance, then NeoForge's LivingDamageEvent.Pre, absorption, health, and LivingDamageEvent.Post.
    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        amount = getDamageAfterArmorAbsorb(source, amount);
        amount = getDamageAfterMagicAbsorb(source, amount);
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, originalDamage, amount));
        float damage = Math.max(pre.getNewDamage(), 0.0F);
        float absorbed = Math.min(getAbsorptionAmount(), damage);
        setAbsorptionAmount(getAbsorptionAmount() - absorbed);
        float toHealth = damage - absorbed;
        if (toHealth != 0.0F) setHealth(getHealth() - toHealth);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, originalDamage, damage));
    }

    protected float getDamageAfterArmorAbsorb(DamageSource source, float damage) {
        if (source.is(DamageTypeTags.BYPASSES_ARMOR)) return damage;
        hurtArmor(source, damage);
        return CombatRules.getDamageAfterAbsorb(this, damage, source, getArmorValue(), (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS));
    }

    protected float getDamageAfterMagicAbsorb(DamageSource source, float damage) {
        if (source.is(DamageTypeTags.BYPASSES_EFFECTS)) return damage;
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (resistance != null && !source.is(DamageTypeTags.BYPASSES_RESISTANCE))
            damage = Math.max(damage * (25 - (resistance.getAmplifier() + 1) * 5) / 25.0F, 0.0F);
        // Protection enchantments do not reduce damage in this stub, unlike the game, which
        // applies them after Resistance.
        return Math.max(damage, 0.0F);
    }

    protected void hurtArmor(DamageSource source, float damage) {}

    protected void hurtCurrentlyUsedShield(float damage) {}

    // Worn armour wears by a quarter of the damage (at least 1), fire-resistant pieces not by fire.
    protected void doHurtEquipment(DamageSource source, float damage, EquipmentSlot... slots) {
        if (damage <= 0.0F) return;
        int wear = (int) Math.max(1.0F, damage / 4.0F);
        for (EquipmentSlot slot : slots) {
            ItemStack stack = getItemBySlot(slot);
            if (stack.getItem() instanceof ArmorItem && !(stack.has(DataComponents.FIRE_RESISTANT) && source.is(DamageTypeTags.IS_FIRE)))
                stack.hurtAndBreak(wear, this, slot);
        }
    }

    public boolean isDamageSourceBlocked(DamageSource source) {
        // The game never blocks damage tagged BYPASSES_SHIELD, but this stub blocks any damage
        // with a source position in front.
        if (!isBlocking()) return false;
        Vec3 from = source.getSourcePosition();
        if (from == null) return false;
        Vec3 view = calculateViewVector(0.0F, getYHeadRot());
        Vec3 toward = from.vectorTo(position());
        return new Vec3(toward.x, 0.0, toward.z).normalize().dot(view) < 0.0;
    }

    public void knockback(double strength, double x, double z) {
        // NeoForge's LivingKnockBackEvent is not posted, so listeners cannot alter or cancel
        // knockback as they can in the game.
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        hasImpulse = true;
        while (x * x + z * z < 1.0E-5F) {
            x = (random.nextDouble() - random.nextDouble()) * 0.01;
            z = (random.nextDouble() - random.nextDouble()) * 0.01;
        }
        Vec3 motion = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(motion.x / 2.0 - push.x, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y, motion.z / 2.0 - push.z);
    }

    @Override public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        float[] fall = CommonHooks.onLivingFall(this, fallDistance, multiplier);
        if (fall == null) return false;
        int damage = calculateFallDamage(fall[0], fall[1]);
        if (damage <= 0) return false;
        hurt(source, damage);
        return true;
    }

    protected int calculateFallDamage(float fallDistance, float multiplier) {
        // The game gives 0 for entity types in the fall_damage_immune tag, but this stub applies
        // the formula to every type.
        float beyond = fallDistance - (float) getAttributeValue(Attributes.SAFE_FALL_DISTANCE);
        return Mth.ceil((double) (beyond * multiplier) * getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
    }

    // Entity loot tables are not read here: the drops are what NeoForge's LivingDropsEvent listeners add.
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        // NeoForge's LivingDeathEvent is not posted first, so death cannot be cancelled. Also,
        // recentlyHit depends on the killer being a player, not on a recent hit by a player as in
        // the game.
        dead = true;
        if (level() instanceof ServerLevel server) {
            boolean recentlyHit = source.getEntity() instanceof Player;
            captureDrops(new ArrayList<>());
            dropCustomDeathLoot(server, source, recentlyHit);
            dropEquipment();
            Collection<ItemEntity> drops = captureDrops(null);
            if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, recentlyHit)).isCanceled()) drops.forEach(server::addFreshEntity);
        }
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {}

    protected void dropEquipment() {}

    @Override protected void onBelowWorld() { hurt(damageSources().fellOutOfWorld(), 4.0F); }

    protected void tickDeath() {
        if (++deathTime >= 20 && !level().isClientSide && !isRemoved()) remove(RemovalReason.KILLED);
    }

    // ----- saving

    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putFloat("Health", getHealth()); }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
    }

    // ----- ticking

    @Override public void tick() {
        super.tick();
        yBodyRotO = yBodyRot;
        // Body yaw snaps to the entity's yaw each tick, where the game turns the body gradually
        // toward the head.
        yBodyRot = getYRot();
        // Ground contact comes from a collision probe just below the box here, while the game sets
        // it while moving the entity.
        if (!level().isClientSide) setOnGround(!level().noCollision(this, getBoundingBox().move(0.0, -0.001, 0.0)));
        updatingUsingItem();
        if (!level().isClientSide) detectEquipmentUpdates();
        tickEffects();
        if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
        if (getAbsorptionAmount() > getMaxAbsorption()) setAbsorptionAmount(getMaxAbsorption());
        updateFallFlying();
        fallFlyTicks = fallFlying ? fallFlyTicks + 1 : 0;
        if (hurtTime > 0) hurtTime--;
        if (isDeadOrDying()) tickDeath();
    }
}
