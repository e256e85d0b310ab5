// Stand-in for Minecraft 1.21.1 + NeoForge 21.1: the base entity: id, UUID, level, position, box, rotation, motion, fire, removal, synched, saved and persistent data, name and team.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.attachment.AttachmentType;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo;
    public double yo;
    public double zo;
    private AABB bb;
    private EntityDimensions dimensions;
    protected final SynchedEntityData entityData;
    @Nullable private Component customName;
    private boolean customNameVisible;
    protected final RandomSource random = RandomSource.create();
    public boolean hurtMarked;
    public boolean hasImpulse;
    public float fallDistance;
    public int tickCount;
    public int invulnerableTime;
    private boolean onGround;
    private boolean shiftKeyDown;
    private boolean invisible;
    private int remainingFireTicks = -1;
    @Nullable private RemovalReason removalReason;
    @Nullable private CompoundTag persistentData;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    @Nullable private Collection<ItemEntity> captureDrops;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.bb = dimensions.makeBoundingBox(position);
        SynchedEntityData.Builder data = new SynchedEntityData.Builder(this);
        defineSynchedData(data);
        this.entityData = data.build();
    }

    // Vanilla's is abstract; entities without synched values need not override it here.
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    // NeoForge: called once the entity has joined its level.
    public void onAddedToLevel() {}

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    protected void setLevel(Level level) { this.level = level; }

    public RegistryAccess registryAccess() { return level.registryAccess(); }

    public DamageSources damageSources() { return level.damageSources(); }

    public RandomSource getRandom() { return random; }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /**
     * Attachments are kept only in this map: save and load leave them out, while NeoForge writes
     * serializable attachments into the entity's tag.
     */
    @SuppressWarnings("unchecked")
    public <T> T getData(Supplier<AttachmentType<T>> type) { return (T) attachments.computeIfAbsent(type.get(), AttachmentType::createDefault); }

    @SuppressWarnings("unchecked")
    public <T> T setData(Supplier<AttachmentType<T>> type, T data) { return (T) attachments.put(type.get(), data); }

    public Component getName() { return customName != null ? customName : getTypeName(); }

    @Nullable public Component getCustomName() { return customName; }

    public void setCustomName(@Nullable Component name) { customName = name; }

    public boolean hasCustomName() { return customName != null; }

    public boolean isCustomNameVisible() { return customNameVisible; }

    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

    // ----- teams

    public String getScoreboardName() { return uuid.toString(); }

    @Nullable public PlayerTeam getTeam() { return level.getScoreboard().getPlayersTeam(getScoreboardName()); }

    public boolean isAlliedTo(Entity other) {
        PlayerTeam team = getTeam();
        return team != null && team == other.getTeam();
    }

    protected Component getTypeName() { return type.getDescription(); }

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    // Sound has no effect here.
    public void playSound(SoundEvent sound, float volume, float pitch) {}

    // ----- position, box and rotation

    public final double getX() { return position.x; }

    public final double getY() { return position.y; }

    public final double getZ() { return position.z; }

    public final Vec3 position() { return position; }

    public BlockPos blockPosition() { return blockPosition; }

    public int getBlockX() { return blockPosition.getX(); }

    public int getBlockY() { return blockPosition.getY(); }

    public int getBlockZ() { return blockPosition.getZ(); }

    /**
     * Only these two fields change here; the game also tells its level callback about the move, so
     * the entity's section and chunk tracking follow it.
     */
    public final void setPosRaw(double x, double y, double z) {
        if (position.x != x || position.y != y || position.z != z) {
            position = new Vec3(x, y, z);
            blockPosition = BlockPos.containing(x, y, z);
        }
    }

    public void setPos(double x, double y, double z) {
        setPosRaw(x, y, z);
        setBoundingBox(dimensions.makeBoundingBox(x, y, z));
    }

    public final void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public ChunkPos chunkPosition() { return new ChunkPos(blockPosition); }

    public final Vec3 getPosition(float partialTicks) {
        return new Vec3(Mth.lerp(partialTicks, xo, getX()), Mth.lerp(partialTicks, yo, getY()), Mth.lerp(partialTicks, zo, getZ()));
    }

    protected void setRot(float yRot, float xRot) {
        setYRot(yRot % 360.0F);
        setXRot(xRot % 360.0F);
    }

    // The box follows the type's size, scaled for living entities by their scale attribute.
    public void refreshDimensions() {
        // The game picks the size for the entity's current pose; this ignores pose.
        dimensions = type.getDimensions().scale(this instanceof LivingEntity living ? living.getScale() : 1.0F);
        setBoundingBox(dimensions.makeBoundingBox(position));
    }

    public void setOldPosAndRot() {
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = yRot;
        xRotO = xRot;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void moveTo(Vec3 pos, float yRot, float xRot) { moveTo(pos.x, pos.y, pos.z, yRot, xRot); }

    public void absMoveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(Mth.clamp(x, -3.0E7, 3.0E7), y, Mth.clamp(z, -3.0E7, 3.0E7));
        setYRot(yRot % 360.0F);
        setXRot(Mth.clamp(xRot, -90.0F, 90.0F) % 360.0F);
        setOldPosAndRot();
    }

    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z, yRot, xRot); }

    /**
     * Moves on either side here; the game's teleportTo does nothing outside a ServerLevel and also
     * moves passengers along.
     */
    public void teleportTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }

    public final AABB getBoundingBox() { return bb; }

    public final void setBoundingBox(AABB bb) { this.bb = bb; }

    public final float getBbWidth() { return dimensions.width(); }

    public final float getBbHeight() { return dimensions.height(); }

    public final float getEyeHeight() { return dimensions.eyeHeight(); }

    public final double getEyeY() { return position.y + dimensions.eyeHeight(); }

    public final Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }

    public final Vec3 getEyePosition(float partialTicks) {
        return new Vec3(Mth.lerp(partialTicks, xo, getX()), Mth.lerp(partialTicks, yo, getY()) + getEyeHeight(), Mth.lerp(partialTicks, zo, getZ()));
    }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    public float getViewXRot(float partialTicks) { return partialTicks == 1.0F ? xRot : Mth.lerp(partialTicks, xRotO, xRot); }

    public float getViewYRot(float partialTicks) { return partialTicks == 1.0F ? yRot : Mth.lerp(partialTicks, yRotO, yRot); }

    public Vec3 getViewVector(float partialTicks) { return calculateViewVector(getViewXRot(partialTicks), getViewYRot(partialTicks)); }

    public Vec3 getLookAngle() { return getViewVector(1.0F); }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * Mth.DEG_TO_RAD;
        float yaw = -yRot * Mth.DEG_TO_RAD;
        float cosYaw = Mth.cos(yaw);
        float sinYaw = Mth.sin(yaw);
        float cosPitch = Mth.cos(pitch);
        return new Vec3(sinYaw * cosPitch, -Mth.sin(pitch), cosYaw * cosPitch);
    }

    public Direction getDirection() { return Direction.fromYRot(getYRot()); }

    public Direction getNearestViewDirection() {
        Vec3 v = getViewVector(1.0F);
        return Direction.getNearest(v.x, v.y, v.z);
    }

    public HitResult pick(double hitDistance, float partialTicks, boolean hitFluids) {
        Vec3 eye = getEyePosition(partialTicks);
        Vec3 end = eye.add(getViewVector(partialTicks).scale(hitDistance));
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, hitFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    public float distanceTo(Entity entity) { return (float) Math.sqrt(distanceToSqr(entity)); }

    public double distanceToSqr(Entity entity) { return distanceToSqr(entity.position()); }

    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ----- motion

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }

    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public Vec3 getKnownMovement() { return deltaMovement; }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) { return false; }

    // ----- state

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    public boolean isSpectator() { return false; }

    public boolean isInvisible() { return invisible; }

    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    // The stand-in has no riding.
    @Nullable public Entity getVehicle() { return null; }

    public boolean isVehicle() { return false; }

    public boolean isPassenger() { return getVehicle() != null; }

    public Entity getRootVehicle() { return this; }

    public boolean isPickable() { return false; }

    public boolean canBeHitByProjectile() { return isAlive() && isPickable(); }

    public void playerTouch(Player player) {}

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /**
     * Only removal and fire immunity count here; the game also honours the entity's invulnerable
     * flag and spares fall-damage-immune entity types from falls.
     */
    public boolean isInvulnerableTo(DamageSource source) {
        return isRemoved() || source.is(DamageTypeTags.IS_FIRE) && fireImmune();
    }

    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        markHurt();
        return false;
    }

    protected void markHurt() { hurtMarked = true; }

    public void sendSystemMessage(Component message) {}


    // ----- fire

    public boolean fireImmune() { return type.fireImmune(); }

    public int getRemainingFireTicks() { return remainingFireTicks; }

    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }

    public void igniteForSeconds(float seconds) { igniteForTicks(Mth.floor(seconds * 20.0F)); }

    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) setRemainingFireTicks(ticks);
    }

    public void clearFire() { setRemainingFireTicks(Math.min(0, remainingFireTicks)); }

    /**
     * On the client the game also reads the synched on-fire flag; here only the local counter
     * decides, whichever side calls.
     */
    public boolean isOnFire() { return !fireImmune() && remainingFireTicks > 0; }

    // ----- removal

    public boolean isAlive() { return !isRemoved(); }

    public final boolean isRemoved() { return removalReason != null; }

    /**
     * Records only the first reason; the game also ends riding and reports the removal through its
     * level callback, so the entity leaves the level.
     */
    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }

    public void remove(RemovalReason reason) { setRemoved(reason); }

    public final void discard() { remove(RemovalReason.DISCARDED); }

    // The stand-in moves the entity itself into the new level.
    @Nullable public Entity changeDimension(DimensionTransition transition) {
        // The game instead creates a copy of this entity in the new level, removes this one with
        // CHANGED_DIMENSION and returns the copy; callers here get the same object back.
        setLevel(transition.newLevel());
        moveTo(transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), transition.xRot());
        setDeltaMovement(transition.speed());
        transition.newLevel().addFreshEntity(this);
        transition.postDimensionTransition().onTransition(this);
        return this;
    }

    @Nullable public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        item.setDefaultPickUpDelay();
        if (captureDrops != null) captureDrops.add(item);
        else level.addFreshEntity(item);
        return item;
    }

    // NeoForge: while drops are captured (a death), spawned items are collected instead of added; returns the previous capture.
    @Nullable public Collection<ItemEntity> captureDrops(@Nullable Collection<ItemEntity> value) {
        Collection<ItemEntity> old = captureDrops;
        captureDrops = value;
        return old;
    }

    public void recreateFromPacket(ClientboundAddEntityPacket packet) {
        setId(packet.getId());
        setUUID(packet.getUUID());
        moveTo(packet.getX(), packet.getY(), packet.getZ(), packet.getYRot(), packet.getXRot());
    }

    // ----- saving

    // The type id, then the rest; a removed entity or a passenger is not saved on its own.
    public boolean save(CompoundTag tag) {
        // Any removal blocks saving here; the game still saves an entity removed with
        // UNLOADED_TO_CHUNK, which is how unloaded chunks keep their entities, and refuses types
        // that are not serializable.
        if (isRemoved() || isPassenger()) return false;
        tag.putString("id", EntityType.getKey(type).toString());
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.put("Pos", doubles(getX(), getY(), getZ()));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rotation);
        tag.putUUID("UUID", uuid);
        // Plain text, so styling is lost and load reads it back as a literal; the game stores a
        // serialized component. Fall distance, fire, air, on-ground and tags are not saved here.
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (customNameVisible) tag.putBoolean("CustomNameVisible", true);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE), motion = tag.getList("Motion", Tag.TAG_DOUBLE), rotation = tag.getList("Rotation", Tag.TAG_FLOAT);
        // The game zeroes motion components above 10 in magnitude and clamps the position it
        // loads; these values are taken as stored.
        if (motion.size() == 3) setDeltaMovement(number(motion, 0), number(motion, 1), number(motion, 2));
        if (pos.size() == 3) moveTo(number(pos, 0), number(pos, 1), number(pos, 2), rotation.size() == 2 ? (float) number(rotation, 0) : 0, rotation.size() == 2 ? (float) number(rotation, 1) : 0);
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
        customNameVisible = tag.getBoolean("CustomNameVisible");
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {}

    protected void readAdditionalSaveData(CompoundTag tag) {}

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double value : values) list.add(DoubleTag.valueOf(value));
        return list;
    }

    private static double number(ListTag list, int index) { return ((NumericTag) list.get(index)).getAsNumber().doubleValue(); }

    // ----- ticking

    public void tick() { baseTick(); }

    public void baseTick() {
        setOldPosAndRot();
        tickCount++;
        if (invulnerableTime > 0) invulnerableTime--;
        if (getY() < level.getMinBuildHeight() - 64) onBelowWorld();
        // The game clears the fire counter each client tick and skips the once-a-second fire
        // damage while in lava; lava, water and portal handling are absent here.
        if (!level.isClientSide && remainingFireTicks > 0) {
            if (fireImmune()) {
                setRemainingFireTicks(remainingFireTicks - 4);
                if (remainingFireTicks < 0) clearFire();
            } else {
                if (remainingFireTicks % 20 == 0) hurt(damageSources().onFire(), 1.0F);
                setRemainingFireTicks(remainingFireTicks - 1);
            }
        }
    }

    protected void onBelowWorld() { discard(); }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "]";
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION;

        public boolean shouldDestroy() { return this == KILLED || this == DISCARDED; }
    }
}
