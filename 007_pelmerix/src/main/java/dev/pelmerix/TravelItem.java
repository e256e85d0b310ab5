/*
 * Teleports a player in one of three modes set by the constructor flags. Wayback items are
 * stackable consumables: each use records the player's position and extends a return deadline kept
 * in the player's persistent data. The other two modes keep a Home point in the stack's custom
 * data, set by sneaking. The reusable mode charges experience points and alternates between Home
 * and Return. The disposable mode is free but has four durability.
 */
package dev.pelmerix;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class TravelItem extends Item {
    public final boolean disposable;
    public final boolean wayback;
    public TravelItem(final boolean disposable, final boolean wayback) { super(disposable ? new Properties().durability(4) : new Properties().stacksTo(wayback ? 64 : 1)); this.disposable = disposable; this.wayback = wayback; }
    @Override public InteractionResultHolder<ItemStack> use(final Level l, final Player player, final InteractionHand hand) {
        var s = player.getItemInHand(hand);
        if (player instanceof final ServerPlayer p) {
            if (wayback) {
                var d = p.getPersistentData(); var t = d.getCompound("EverydayWayback"); var now = p.server.overworld().getGameTime();
                // Origin and the first End are written only when the tag does not yet exist. Later
                // uses keep the first origin and only push the deadline further out.
                if (!d.contains("EverydayWayback")) { Util.position(t, "Origin", p); t.putLong("End", now); }
                // Each use adds the configured extension, but End never goes past 24000 ticks from
                // now. For example, with End = now and an extension of 6000, the message shows 300
                // seconds.
                t.putLong("End", Math.min(now + 24000L, t.getLong("End") + Config.WAYBACK_EXTENSION.get()));
                d.put("EverydayWayback", t); if (!p.isCreative()) s.shrink(1);
                p.displayClientMessage(Component.literal("Return in " + (t.getLong("End") - now) / 20 + " seconds"), true);
                return InteractionResultHolder.consume(s);
            }
            var t = Util.tag(s);
            if (p.isShiftKeyDown()) { Util.position(t, "Home", p); t.remove("Return"); Util.store(s, t); p.displayClientMessage(Component.literal("Home set"), true); return InteractionResultHolder.success(s); }
            var back = !disposable && t.contains("Return"); var dest = t.getCompound(back ? "Return" : "Home");
            int cost = disposable ? 0 : Config.TELEPORT_COST.get();
            if (!dest.isEmpty() && (p.isCreative() || Util.xp(p) >= cost)) {
                var origin = new CompoundTag(); Util.position(origin, "Here", p);
                if (!Util.teleport(p, dest)) return InteractionResultHolder.fail(s);
                // A disposable item takes one point of durability damage. A reusable item toggles
                // Return: a trip Home saves the departure point as Return, and a trip back clears
                // it, so the next use goes Home again. The cost is then paid in points.
                if (disposable) { if (!p.isCreative()) s.hurtAndBreak(1, p, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
                else { if (back) t.remove("Return"); else t.put("Return", origin.getCompound("Here")); Util.store(s, t); if (!p.isCreative()) p.giveExperiencePoints(-cost); }
                return InteractionResultHolder.consume(s);
            }
            return InteractionResultHolder.fail(s);
        }
        return InteractionResultHolder.success(s);
    }
}
