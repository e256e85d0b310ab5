// Stand-in for Minecraft 1.21.1 + NeoForge 21.1: players: inventory and menus, abilities, experience, food, cooldowns, mining, attacking, fall flying.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.event.EventHooks;

public abstract class Player extends LivingEntity {
    public final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    protected FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns;
    private final GameProfile gameProfile;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    public int takeXpDelay;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        setUUID(gameProfile.getId());
        this.gameProfile = gameProfile;
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        this.containerMenu = inventoryMenu;
        this.cooldowns = createItemCooldowns();
        moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED).add(Attributes.LUCK).add(Attributes.BLOCK_INTERACTION_RANGE, 4.5)
                .add(Attributes.ENTITY_INTERACTION_RANGE, 3.0).add(Attributes.BLOCK_BREAK_SPEED).add(Attributes.MINING_EFFICIENCY);
    }

    protected ItemCooldowns createItemCooldowns() { return new ItemCooldowns(); }

    public GameProfile getGameProfile() { return gameProfile; }

    public boolean hasPermissions(int level) { return false; }

    @Override public Component getName() { return Component.literal(gameProfile.getName()); }

    @Override public String getScoreboardName() { return gameProfile.getName(); }

    public Scoreboard getScoreboard() { return level().getScoreboard(); }

    // A right click on the entity: NeoForge's EntityInteract event, then the entity's own interaction.
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        if (isSpectator()) return InteractionResult.PASS;
        InteractionResult canceled = CommonHooks.onInteractEntity(this, entity, hand);
        if (canceled != null) return canceled;
        // Unlike Minecraft, a creative player's stack count is not restored afterwards, a non-PASS
        // result that consumes no action is still returned, and no destroy-item event fires for a
        // used-up stack.
        InteractionResult result = entity.interact(this, hand);
        if (result != InteractionResult.PASS) return result;
        ItemStack stack = getItemInHand(hand);
        return !stack.isEmpty() && entity instanceof LivingEntity target ? stack.getItem().interactLivingEntity(stack, this, target, hand) : InteractionResult.PASS;
    }

    @Override public SoundSource getSoundSource() { return SoundSource.PLAYERS; }

    @Override public abstract boolean isSpectator();

    public abstract boolean isCreative();

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    public void onUpdateAbilities() {}

    public FoodData getFoodData() { return foodData; }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    @Override public boolean hasInfiniteMaterials() { return abilities.instabuild; }

    public boolean canUseGameMasterBlocks() { return abilities.instabuild; }

    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

    public void displayClientMessage(Component message, boolean overlay) {}

    // ----- equipment

    @Override public ItemStack getItemBySlot(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return inventory.getSelected();
        if (slot == EquipmentSlot.OFFHAND) return inventory.offhand.get(0);
        return slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR ? inventory.armor.get(slot.getIndex()) : ItemStack.EMPTY;
    }

    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        // Minecraft also calls onEquipItem for each slot, playing the equip sound; this stub only
        // sets the slot.
        if (slot == EquipmentSlot.MAINHAND) inventory.items.set(inventory.selected, stack);
        else if (slot == EquipmentSlot.OFFHAND) inventory.offhand.set(0, stack);
        else if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR) inventory.armor.set(slot.getIndex(), stack);
    }

    // Ammunition for a bow: held ammo first, then the inventory; creative players always have an arrow.
    public ItemStack getProjectile(ItemStack weapon) {
        if (!(weapon.getItem() instanceof ProjectileWeaponItem shooter)) return ItemStack.EMPTY;
        ItemStack held = ProjectileWeaponItem.getHeldProjectile(this, shooter.getSupportedHeldProjectiles());
        // Minecraft with NeoForge passes each result through NeoForge's projectile event so
        // listeners can change the ammo; this stub returns it directly.
        if (!held.isEmpty()) return held;
        Predicate<ItemStack> ammo = shooter.getAllSupportedProjectiles();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (ammo.test(stack)) return stack;
        }
        return abilities.instabuild ? new ItemStack(Items.ARROW) : ItemStack.EMPTY;
    }

    @Nullable public ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return drop(stack, false, includeThrowerName); }

    @Nullable public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        // Both flags are ignored; Minecraft sets the thrower when asked and gives the item a throw
        // or scatter velocity instead of the constructor's small random motion.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        return item;
    }

    // The pickup animation is all the game does here.
    public void take(Entity entity, int amount) {}

    // ----- menus

    public OptionalInt openMenu(@Nullable MenuProvider menu) { return OptionalInt.empty(); }

    public OptionalInt openMenu(MenuProvider menu, Consumer<RegistryFriendlyByteBuf> extraDataWriter) { return OptionalInt.empty(); }

    public void closeContainer() { containerMenu = inventoryMenu; }

    // ----- food and experience

    public boolean canEat(boolean canAlwaysEat) { return abilities.invulnerable || canAlwaysEat || foodData.needsFood(); }

    public boolean isHurt() { return getHealth() > 0.0F && getHealth() < getMaxHealth(); }

    public void causeFoodExhaustion(float exhaustion) {
        if (!abilities.invulnerable && !level().isClientSide) foodData.addExhaustion(exhaustion);
    }

    @Override public ItemStack eat(Level level, ItemStack food, FoodProperties foodProperties) {
        foodData.eat(foodProperties);
        return super.eat(level, food, foodProperties);
    }

    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    // Adds (or, negative, removes) points, moving through levels as the bar fills or empties.
    public void giveExperiencePoints(int points) {
        // Unlike Minecraft with NeoForge, no XpChange event is posted first and the player's score
        // is not raised.
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = Mth.clamp(totalExperience + points, 0, Integer.MAX_VALUE);
        while (experienceProgress < 0.0F) {
            float left = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                giveExperienceLevels(-1);
                experienceProgress = 1.0F + left / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                experienceProgress = 0.0F;
            }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        // Minecraft also posts NeoForge's LevelChange event first and plays the level-up sound on
        // every fifth level.
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    // ----- mining and building

    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state);
    }

    // The dig speed of the held tool, with mining attributes, the airborne penalty and NeoForge's BreakSpeed event.
    public float getDestroySpeed(BlockState state, @Nullable BlockPos pos) {
        float speed = inventory.getDestroySpeed(state);
        if (speed > 1.0F) speed += (float) getAttributeValue(Attributes.MINING_EFFICIENCY);
        // Minecraft also applies Haste and Mining Fatigue before this and the submerged mining
        // speed after it; this stub does neither.
        speed *= (float) getAttributeValue(Attributes.BLOCK_BREAK_SPEED);
        if (!onGround()) speed /= 5.0F;
        return EventHooks.getBreakSpeed(this, state, speed, pos);
    }

    /**
     * Minecraft also allows this without build rights when the stack's can-place-on component
     * matches the block.
     */
    public boolean mayUseItemAt(BlockPos pos, Direction facing, ItemStack stack) { return abilities.mayBuild; }

    public boolean blockActionRestricted(Level level, BlockPos pos, GameType gameMode) {
        // Minecraft still allows the action in adventure mode when the held item's can-break
        // component matches the block.
        return gameMode == GameType.SPECTATOR || gameMode == GameType.ADVENTURE && !abilities.mayBuild;
    }

    public double blockInteractionRange() { return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE); }

    public double entityInteractionRange() { return getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE); }

    public boolean canInteractWithBlock(BlockPos pos, double distance) {
        double range = blockInteractionRange() + distance;
        return new AABB(pos).distanceToSqr(getEyePosition()) < range * range;
    }

    // ----- combat

    @Override public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || abilities.invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY) || isDeadOrDying()) return false;
        if (source.scalesWithDifficulty()) {
            switch (level().getDifficulty()) {
                case PEACEFUL -> amount = 0.0F;
                case EASY -> amount = Math.min(amount / 2.0F + 1.0F, amount);
                case HARD -> amount = amount * 3.0F / 2.0F;
                default -> {}
            }
        }
        return amount != 0.0F && super.hurt(source, amount);
    }

    @Override protected void actuallyHurt(DamageSource source, float amount) {
        super.actuallyHurt(source, amount);
        if (amount > 0.0F && !isInvulnerableTo(source)) causeFoodExhaustion(source.getFoodExhaustion());
    }

    @Override protected void hurtArmor(DamageSource source, float damage) {
        doHurtEquipment(source, damage, EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD);
    }

    @Override protected void hurtCurrentlyUsedShield(float damage) {
        if (!useItem.canPerformAction(ItemAbilities.SHIELD_BLOCK) || damage < 3.0F) return;
        InteractionHand hand = getUsedItemHand();
        useItem.hurtAndBreak(1 + Mth.floor(damage), this, getSlotForHand(hand));
        // Minecraft also posts NeoForge's destroy-item event and plays the shield break sound
        // here.
        if (useItem.isEmpty()) {
            setItemInHand(hand, ItemStack.EMPTY);
            stopUsingItem();
        }
    }

    @Override public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return !abilities.mayfly && super.causeFallDamage(fallDistance, multiplier, source);
    }

    /**
     * Minecraft skips this when keepInventory is on and first destroys items with Curse of
     * Vanishing.
     */
    @Override protected void dropEquipment() { inventory.dropAll(); }

    // The stand-in has no respawn, so a dead player stays in the level.
    @Override protected void tickDeath() { deathTime++; }

    // ----- fall flying

    public boolean tryToStartFallFlying() {
        // Minecraft also refuses while in water or under Levitation.
        if (onGround() || isFallFlying() || !getItemBySlot(EquipmentSlot.CHEST).canElytraFly(this)) return false;
        startFallFlying();
        return true;
    }

    public void startFallFlying() { setFallFlyingFlag(true); }

    public void stopFallFlying() { setFallFlyingFlag(false); }

    // ----- ticking

    @Override public void tick() {
        EventHooks.firePlayerTickPre(this);
        super.tick();
        if (!level().isClientSide && containerMenu != null && !containerMenu.stillValid(this)) {
            closeContainer();
            containerMenu = inventoryMenu;
        }
        if (takeXpDelay > 0) takeXpDelay--;
        cooldowns.tick();
        if (!level().isClientSide) foodData.tick(this);
        inventory.tick();
        // Minecraft touches only one randomly chosen experience orb per tick; here every entity in
        // the box is touched, orbs included.
        if (!isSpectator() && isAlive())
            for (Entity entity : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0)))
                if (!entity.isRemoved()) entity.playerTouch(this);
        EventHooks.firePlayerTickPost(this);
    }
}
