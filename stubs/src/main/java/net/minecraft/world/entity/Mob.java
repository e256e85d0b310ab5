// Stand-in for Minecraft 1.21.1: mobs: hand and armour items, a target, melee attacks, goals, navigation and looking, saved equipment.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;

/**
 * Holds a mob's equipment slots, two goal selectors, navigation, look and move controls and a
 * target; tick runs this AI only for a living mob on the server.
 */
public abstract class Mob extends LivingEntity {
    private final NonNullList<ItemStack> handItems = NonNullList.withSize(2, ItemStack.EMPTY);
    private final NonNullList<ItemStack> armorItems = NonNullList.withSize(4, ItemStack.EMPTY);
    private ItemStack bodyArmorItem = ItemStack.EMPTY;
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected final PathNavigation navigation;
    private final LookControl lookControl;
    private final MoveControl moveControl = new MoveControl(this);
    @Nullable private LivingEntity target;
    private boolean persistenceRequired;
    protected int xpReward;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        navigation = new PathNavigation(this, level);
        lookControl = new LookControl(this);
        if (level != null && !level.isClientSide) registerGoals();
    }

    protected void registerGoals() {}

    /** Whether the mob may appear here: not in liquid (other entities are not in the way here). */
    public boolean checkSpawnObstruction(LevelReader level) {
        return !((Level) level).containsAnyLiquid(getBoundingBox());
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    public PathNavigation getNavigation() { return navigation; }

    // The stand-in has no leads.
    public boolean isLeashed() { return false; }

    public LookControl getLookControl() { return lookControl; }

    public MoveControl getMoveControl() { return moveControl; }

    @Nullable public LivingEntity getTarget() { return target; }

    public void setTarget(@Nullable LivingEntity target) { this.target = target; }

    public void setPersistenceRequired() { persistenceRequired = true; }

    public boolean isPersistenceRequired() { return persistenceRequired; }

    // Mobs drop no equipment on death here, so the chances are not kept.
    public void setDropChance(EquipmentSlot slot, float chance) {}

    public boolean doHurtTarget(Entity target) {
        // Deals only the attack-damage attribute, while the game's version also adds enchantment
        // effects and knockback.
        return target.hurt(damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    // A right click by a player, answered by the mob's own interaction.
    @Override public InteractionResult interact(Player player, InteractionHand hand) { return mobInteract(player, hand); }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // Targets, then goals, then the path and the look, as the game's server AI step does.
    @Override public void tick() {
        super.tick();
        if (level().isClientSide || !isAlive()) return;
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        customServerAiStep();
        // The move control is never ticked here, while the game ticks it before the look control.
        lookControl.tick();
    }

    protected void customServerAiStep() {}

    // A block that carries mobs below: what the game asks of natural spawns (darkness is not modelled).
    public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, LevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return spawnType == MobSpawnType.SPAWNER || level.getBlockState(pos.below()).blocksMotion();
    }

    @Override public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot.getType()) {
            case HAND -> handItems.get(slot.getIndex());
            case HUMANOID_ARMOR -> armorItems.get(slot.getIndex());
            case ANIMAL_ARMOR -> bodyArmorItem;
        };
    }

    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot.getType()) {
            case HAND -> handItems.set(slot.getIndex(), stack);
            case HUMANOID_ARMOR -> armorItems.set(slot.getIndex(), stack);
            case ANIMAL_ARMOR -> bodyArmorItem = stack;
        }
    }

    @Override protected void hurtArmor(DamageSource source, float damage) {
        doHurtEquipment(source, damage, EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD);
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("HandItems", save(handItems));
        tag.put("ArmorItems", save(armorItems));
        // Unlike the game, the body armour item and the drop chances are not saved.
        tag.putBoolean("PersistenceRequired", persistenceRequired);
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        load(tag.getList("HandItems", Tag.TAG_COMPOUND), handItems);
        load(tag.getList("ArmorItems", Tag.TAG_COMPOUND), armorItems);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
    }

    private ListTag save(NonNullList<ItemStack> items) {
        ListTag list = new ListTag();
        for (ItemStack stack : items) list.add(stack.isEmpty() ? new CompoundTag() : stack.save(registryAccess()));
        return list;
    }

    private void load(ListTag list, NonNullList<ItemStack> items) {
        for (int i = 0; i < items.size() && i < list.size(); i++) items.set(i, ItemStack.parseOptional(registryAccess(), list.getCompound(i)));
    }
}
