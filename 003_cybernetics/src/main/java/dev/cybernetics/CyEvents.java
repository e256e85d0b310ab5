/*
 * Handles game events for cybernetic gear. Items stacked onto a slot are passed to Modules, and
 * the click is cancelled when Modules reports it handled the action. Server players are ticked
 * through Abilities, and reflective chestpieces strike back at living attackers. Pieces and
 * modules get extra tooltip lines, logging out clears the player's moving light, and the nested
 * Tabs class lists every piece and module in the tools creative tab. The only shared state is
 * RETALIATING, which holds a player's UUID just while that player's retaliation runs.
 */
package dev.cybernetics;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.ItemStackedOnOtherEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = Cybernetics.ID)
public final class CyEvents {
    /**
     * UUIDs of players whose retaliation is being dealt right now. If the attacker is found here,
     * the hit was itself a retaliation, so no second one fires; this stops two reflective wearers
     * from bouncing damage back and forth without end.
     */
    private static final Set<UUID> RETALIATING = new HashSet<>();

    @SubscribeEvent
    public static void bundle(ItemStackedOnOtherEvent e) {
        // Slots this player may not pick up from are left to vanilla handling.
        if (!e.getSlot().mayPickup(e.getPlayer())) {
            return;
        }
        // onSlot runs only when onHost returns false, because || short-circuits. Cancelling the
        // event stops vanilla from also applying its own stack-on action.
        if (Modules.onHost(e.getStackedOnItem(), e.getCarriedItem(), e.getSlot(), e.getClickAction(),
                e.getPlayer(), e.getCarriedSlotAccess())
                || Modules.onSlot(e.getCarriedItem(), e.getSlot(), e.getClickAction(), e.getPlayer())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post e) {
        // Client-side ticks are ignored, so abilities run only on the server.
        if (e.getEntity() instanceof ServerPlayer p) {
            Abilities.tick(p);
        }
    }

    @SubscribeEvent
    public static void damaged(LivingDamageEvent.Post e) {
        // Bail out for non-players, hits fully absorbed to zero, damage with no living source,
        // self-damage, and an attacker whose own retaliation is in progress.
        if (!(e.getEntity() instanceof ServerPlayer p) || e.getNewDamage() <= 0f
                || !(e.getSource().getEntity() instanceof LivingEntity attacker)
                || attacker == p || RETALIATING.contains(attacker.getUUID())) {
            return;
        }
        // t is the chestpiece tier when a usable reflective module is installed, else 0. Tier 1
        // only knocks back, tier 2 adds damage and sparks, and tiers 3 and 4 also set the attacker
        // on fire.
        int t = Cybernetics.worn(p, EquipmentSlot.CHEST, "reflective");
        long now = p.level().getGameTime();
        // 10-game-tick cooldown kept in persistent data. After a retaliation at tick 100, a hit at
        // tick 105 does nothing (5 < 10), while one at tick 110 fires.
        if (t == 0 || now - p.getPersistentData().getLong("CyberneticsRetaliation") < 10) {
            return;
        }
        p.getPersistentData().putLong("CyberneticsRetaliation", now);
        // The offset runs from attacker to player, and vanilla knockback moves the entity against
        // that vector, so the attacker is pushed away from the player.
        attacker.knockback(0.8, p.getX() - attacker.getX(), p.getZ() - attacker.getZ());
        // Marked before hurting the attacker. If the attacker is a player, its damage event sees
        // this player as the source, finds it in the set, and returns.
        RETALIATING.add(p.getUUID());
        try {
            if (t >= 2) {
                attacker.hurt(p.damageSources().playerAttack(p),
                        CyConfig.RETALIATION.get().floatValue());
                p.serverLevel().sendParticles(ParticleTypes.ELECTRIC_SPARK, attacker.getX(),
                        attacker.getY() + attacker.getBbHeight() * 0.6, attacker.getZ(), 12, 0.2, 0.3, 0.2,
                        0.03);
            }
            if (t >= 3) {
                attacker.igniteForSeconds(4f);
            }
        } finally {
            // Runs even if hurt throws. A UUID left in the set would stop every later hit from
            // this player from triggering anyone's retaliation.
            RETALIATING.remove(p.getUUID());
        }
    }

    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent e) {
        ItemStack s = e.getItemStack();
        Cybernetics.Piece p = Cybernetics.piece(s);
        Cybernetics.Module m = Cybernetics.module(s);
        // A stack can match a piece, a module, or neither. With neither, no lines are added.
        if (p == null && m == null) {
            return;
        }
        List<Component> lines = e.getToolTip();
        if (m != null) {
            lines.add(Component.literal(description(m.family())).withStyle(ChatFormatting.GRAY));
            // minTier is 1 to 3, so the index picks the name of the lowest piece tier that accepts
            // the module; for example, minTier 2 gives "Energised".
            lines.add(Component.literal("Fits " + m.slot().getName() + " · "
                    + (new String[]{"Infused", "Energised", "Emblazoned", "Enderic"})[m.minTier() - 1]
                    + " or higher").withStyle(ChatFormatting.GRAY));
        }
        if (p != null) {
            lines.add(Component.literal("Cosmetic shell · tier " + p.tier() + " · "
                    + Modules.contents(s).size() + " modules").withStyle(ChatFormatting.GRAY));
            lines.add(Component.literal("Hold Shift for modules and controls")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            Abilities.clearLight(p);
        }
    }

    /**
     * Maps a module family key to its tooltip sentence. Unknown keys get the generic line.
     */
    private static String description(String f) {
        return switch (f) {
            case "sensor" -> "Identify targets and inspect block contents.";
            case "map" -> "Minimap, atlas and exploration waypoints.";
            case "mob_detection" -> "Warn of nearby mobs and creepers behind you.";
            case "mining_torch" -> "Toggle a light that follows you: G.";
            case "night_vision" -> "Toggle night vision: N.";
            case "auto_feeder" -> "Eat safe inventory food when hungry or injured.";
            case "mobility" -> "Move faster and jump higher with each gear tier.";
            case "step_assist" -> "Walk up full-block steps.";
            case "fall_protection" -> "Reduce fall damage with each gear tier.";
            case "reach" -> "Extend block and entity interaction range.";
            case "reflective" -> "Retaliate against attackers.";
            case "backpack" -> "Wearable storage: B to open.";
            default -> "Reusable cybernetic module.";
        };
    }

    // Gives the shell of a broken fitted piece, with its modules, back to the wearer.
    public static void recover(ItemStack broken, LivingEntity wearer) {
        // Only players get anything back, and only for fitted armor. A breaking bare shell is
        // caught by standalone and returns here.
        if (!(wearer instanceof ServerPlayer p) || Cybernetics.standalone(broken) != null) {
            return;
        }
        Cybernetics.Piece piece = Cybernetics.piece(broken);
        if (piece == null) {
            return;
        }
        // A fresh shell of the same tier and slot receives the module flags and, when a backpack
        // is installed, the container contents.
        ItemStack shell = new ItemStack((ItemLike) piece.item().get());
        Cybernetics.copyModules(broken, shell);
        // When the inventory has no room, the shell is dropped instead of lost.
        if (!p.getInventory().add(shell)) {
            p.drop(shell, false);
        }
    }

    /**
     * Listens on the mod bus, where creative tab contents are built.
     */
    @EventBusSubscriber(modid = Cybernetics.ID, bus = EventBusSubscriber.Bus.MOD)
    public static final class Tabs {
        @SubscribeEvent
        public static void tab(BuildCreativeModeTabContentsEvent e) {
            if (!e.getTabKey().equals(CreativeModeTabs.TOOLS_AND_UTILITIES)) {
                return;
            }
            // Pieces go in first, in tier order, then modules in family order.
            for (Cybernetics.Piece p : Cybernetics.PIECES) {
                e.accept(p.item());
            }
            for (Cybernetics.Module m : Cybernetics.MODULES) {
                e.accept(m.item());
            }
        }
    }
}
