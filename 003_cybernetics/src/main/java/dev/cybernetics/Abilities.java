/*
 * Applies worn cybernetic modules to a server player each time tick is called. It sets attribute
 * modifiers for speed, jump, step height, fall damage and reach, feeds the player at intervals,
 * and keeps a light block at head height while the head torch is on. Module tiers come from
 * Cybernetics.worn and scaling factors come from CyConfig. Placed lights are tracked in a static
 * map keyed by player UUID, which tick, clearLight and activeLight share.
 */
package dev.cybernetics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class Abilities {
    private record Light(ServerLevel level, BlockPos pos) {}

    /**
     * Supplies food from outside the inventory: feed inspects the stack from peek, eats one copied
     * item, and only then calls consume.
     */
    public interface FoodSource {
        ItemStack peek(ServerPlayer player);

        void consume(ServerPlayer player);
    }

    /**
     * Holds at most one light per player, and only while tick has a placed block on record.
     */
    private static final Map<UUID, Light> LIGHTS = new HashMap<>();
    /**
     * Keeps one named modifier at the given amount. An unchanged amount returns early so the
     * modifier is not re-added every tick, a changed amount replaces it, and zero only removes it.
     */
    private static void attribute(ServerPlayer p, Holder<Attribute> type, String name, double value,
                                  AttributeModifier.Operation op) {
        AttributeInstance instance = p.getAttribute(type);
        if (instance == null) return;
        ResourceLocation id = Cybernetics.id(name);
        AttributeModifier old = instance.getModifier(id);
        if (old != null) {
            if (old.amount() == value) return;
            instance.removeModifier(id);
        }
        if (value != 0) instance.addTransientModifier(new AttributeModifier(id, value, op));
    }

    public static void tick(ServerPlayer p) {
        int mobility = Cybernetics.worn(p, EquipmentSlot.LEGS, "mobility");
        int fall = Cybernetics.worn(p, EquipmentSlot.FEET, "fall_protection");
        int reach = Cybernetics.worn(p, EquipmentSlot.CHEST, "reach");
        // The speed bonus scales with tier: tier 2 at 0.10 per tier adds 0.2, so final speed is
        // multiplied by 1.2.
        attribute(p, Attributes.MOVEMENT_SPEED, "mobility", mobility * CyConfig.SPEED.get(), AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        attribute(p, Attributes.JUMP_STRENGTH, "jump", mobility * CyConfig.JUMP.get(), AttributeModifier.Operation.ADD_VALUE);
        attribute(p, Attributes.STEP_HEIGHT, "step",
                Cybernetics.worn(p, EquipmentSlot.FEET, "step_assist") > 0 ? CyConfig.STEP.get() : 0,
                AttributeModifier.Operation.ADD_VALUE);
        // Each fall protection tier removes a fifth: tier 2 gives -0.4, so fall damage is
        // multiplied by 0.6.
        attribute(p, Attributes.FALL_DAMAGE_MULTIPLIER, "fall", -0.2 * fall, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        // Tiers map to extra blocks of reach, e.g. tier 3 adds 8 to both block and entity range.
        double r = reach == 0 ? 0 : new double[]{0, 2, 4, 8, 12}[reach];
        attribute(p, Attributes.BLOCK_INTERACTION_RANGE, "reach", r, AttributeModifier.Operation.ADD_VALUE);
        attribute(p, Attributes.ENTITY_INTERACTION_RANGE, "reach", r, AttributeModifier.Operation.ADD_VALUE);
        // The interval is at least 5, so the modulo never divides by zero; at 20 the feeder is
        // checked once per second.
        if (p.tickCount % CyConfig.FEED_INTERVAL.get() == 0 && Cybernetics.worn(p, EquipmentSlot.HEAD, "auto_feeder") > 0) feed(p);

        // Move the torch light block so it follows the player's head position
        if (p.tickCount % 4 == 0) {
            boolean on = Cybernetics.worn(p, EquipmentSlot.HEAD, "mining_torch") > 0
                    && Cybernetics.tag(p.getItemBySlot(EquipmentSlot.HEAD)).getBoolean("TorchOn");
            BlockPos pos = p.blockPosition().above();
            Light old = LIGHTS.get(p.getUUID());
            // The light is rebuilt when the torch is off, nothing is tracked, or the player
            // changed level or block, or when the tracked block was replaced.
            if (!on || old == null || old.level != p.serverLevel() || !old.pos.equals(pos)
                    || !p.level().getBlockState(pos).is(Cybernetics.LIGHT.get())) {
                clearLight(p);
                // A light is placed only into air in a loaded chunk the player may interact with,
                // so no existing block is overwritten.
                if (on && p.serverLevel().hasChunkAt(pos) && p.level().mayInteract(p, pos) && p.level().getBlockState(pos).isAir()) {
                    // The snapshot is taken before setBlock, so a cancelled placement event can
                    // restore the air; nothing is recorded in that case.
                    BlockSnapshot snapshot = BlockSnapshot.create(p.level().dimension(), p.level(), pos);
                    if (p.level().setBlock(pos, Cybernetics.LIGHT.get().defaultBlockState(), Block.UPDATE_ALL)) {
                        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, Blocks.AIR.defaultBlockState(), p)).isCanceled()) {
                            snapshot.restore();
                            return;
                        }
                        p.serverLevel().scheduleTick(pos, Cybernetics.LIGHT.get(), 12);
                        LIGHTS.put(p.getUUID(), new Light(p.serverLevel(), pos));
                    }
                }
            }
        }
    }

    /**
     * Turns the old position back into air only if the block there is still the light block, so
     * anything placed over it stays.
     */
    public static void clearLight(ServerPlayer p) {
        Light old = LIGHTS.remove(p.getUUID());
        if (old != null && old.level.hasChunkAt(old.pos) && old.level.getBlockState(old.pos).is(Cybernetics.LIGHT.get()))
            old.level.setBlock(old.pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public static boolean activeLight(ServerLevel l, BlockPos pos) {
        return LIGHTS.values().stream().anyMatch(x -> x.level == l && x.pos.equals(pos));
    }
    private static final List<FoodSource> FOOD_SOURCES = new ArrayList<>();

    public static void registerFoodSource(FoodSource source) {
        FOOD_SOURCES.add(source);
    }
    /**
     * Food level runs 0 to 20, so a full player never eats and an uninjured one eats only at 16 or
     * below. Stew and foods with any harmful effect are skipped, and the most nutritious food
     * wins, with the first slot winning ties. When uninjured, food must fit the gap: at level 15,
     * nutrition of at most 5.
     */
    public static void feed(ServerPlayer p) {
        int hunger = p.getFoodData().getFoodLevel();
        boolean injured = p.getHealth() < p.getMaxHealth();
        if (hunger >= 20 || !injured && hunger > 16) return;
        int best = -1, n = 0;
        for (int i = 0; i < p.getInventory().items.size(); i++) {
            ItemStack s = p.getInventory().items.get(i);
            FoodProperties f = s.getFoodProperties(p);
            if (s.is(Items.SUSPICIOUS_STEW) || f == null || f.effects().stream().anyMatch(x -> !x.effect().getEffect().value().isBeneficial())) continue;
            if ((injured || f.nutrition() <= 20 - hunger) && f.nutrition() > n) { n = f.nutrition(); best = i; }
        }
        if (best >= 0) {
            ItemStack s = p.getInventory().items.get(best);
            // The stack returned after eating, such as an emptied container, replaces the eaten
            // stack in its slot.
            ItemStack remaining = s.finishUsingItem(p.level(), p);
            p.getInventory().items.set(best, remaining);
            p.getInventory().setChanged();
            p.level().playSound(null, p.blockPosition(), SoundEvents.GENERIC_EAT, p.getSoundSource(), 0.7f, 1f);
            return;
        }
        // Fall back to registered external food sources
        for (FoodSource src : FOOD_SOURCES) {
            // The first acceptable source in registration order is used, not the most nutritious
            // one.
            ItemStack s = src.peek(p);
            FoodProperties f = s.getFoodProperties(p);
            if (f == null || s.is(Items.SUSPICIOUS_STEW) || f.effects().stream().anyMatch(x -> !x.effect().getEffect().value().isBeneficial()))
                continue;
            if (!injured && f.nutrition() > 20 - hunger) continue;
            ItemStack one = s.copyWithCount(1);
            ItemStack rest = one.finishUsingItem(p.level(), p);
            src.consume(p);
            if (!rest.isEmpty() && !p.getInventory().add(rest)) p.drop(rest, false);
            return;
        }
    }
}
