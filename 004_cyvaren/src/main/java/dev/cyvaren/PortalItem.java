/*
 * Item that places either a portal orb or a nexus, and carries routing data in its custom-data
 * component: a route link, saved as a "Route" UUID plus a "Second" flag, and a nexus "Network"
 * UUID. Shift-use places the block, but only after checking PortalRoutes that this endpoint or
 * nexus isn't already placed. Plain use on a placed orb calls pair. pair either adds a nexus
 * destination or starts a new two-ended route, with one end on each orb. PortalBlock also calls
 * pair and fail.
 */
package dev.cyvaren;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.Vec3;

public final class PortalItem extends BlockItem {
    /**
     * Chooses the placed block and the tooltip, and limits direct pairing in useOn to portal orbs.
     */
    public final boolean nexus;

    public PortalItem(boolean nexus) {
        super(nexus ? CyvaRen.NEXUS.get() : CyvaRen.PORTAL.get(),
                new Item.Properties().stacksTo(1).rarity(Rarity.RARE));
        this.nexus = nexus;
    }

    public static PortalRoutes.Link link(ItemStack stack) {
        // Missing custom data reads as an empty tag, so the result is null; copyTag means reading
        // never alters the stack.
        CompoundTag t = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return t.hasUUID("Route") ? new PortalRoutes.Link(t.getUUID("Route"), t.getBoolean("Second")) : null;
    }

    public static void link(ItemStack stack, PortalRoutes.Link link) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            // A null link clears both keys together, so a half-written link never remains.
            if (link == null) { tag.remove("Route"); tag.remove("Second"); }
            else { tag.putUUID("Route", link.id()); tag.putBoolean("Second", link.second()); }
        });
    }

    public static UUID network(ItemStack stack) {
        CompoundTag t = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return t.hasUUID("Network") ? t.getUUID("Network") : null;
    }

    public static void network(ItemStack stack, UUID id) {
        // Only writes the id; there is no removal counterpart.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putUUID("Network", id));
    }

    @Override public InteractionResult useOn(UseOnContext context) {
        Player p = context.getPlayer(); if (p == null) return InteractionResult.PASS;
        ItemStack stack = context.getItemInHand();
        if (context.getLevel() instanceof ServerLevel world) {
            PortalRoutes data = PortalRoutes.get(world.getServer());
            PortalRoutes.Link link = link(stack);
            // A retired link is wiped from the held stack first, so everything below sees it as
            // unlinked.
            if (link != null && data.retired(link)) link(stack, null);
            if (p.isShiftKeyDown()) {
                link = link(stack);
                // Blocks placement when PortalRoutes already records a position for this endpoint.
                if (link != null && data.position(link) != null) return fail(p, "This endpoint is already placed.");
                UUID id = network(stack);
                if (nexus && id != null && data.network(id) != null && data.network(id).position() != null)
                    return fail(p, "This nexus is already placed.");
                // Places the block, which leads to PortalBlock.setPlacedBy registering it.
                return super.useOn(context);
            }
            if (!nexus && world.getBlockEntity(context.getClickedPos()) instanceof PortalEntity target)
                return pair((ServerPlayer) p, stack, target);
        } else if (p.isShiftKeyDown() || (!nexus && context.getLevel().getBlockEntity(context.getClickedPos()) instanceof PortalEntity)) {
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    public static InteractionResult pair(ServerPlayer player, ItemStack held, PortalEntity target) {
        ServerLevel world = player.serverLevel();
        // 64 is a squared distance: the player must be within 8 blocks of the target's center, in
        // the same level, and allowed to interact there.
        if (target.getLevel() != world || player.distanceToSqr(Vec3Helper.center(target.getBlockPos())) > 64
                || !world.mayInteract(player, target.getBlockPos())) return InteractionResult.FAIL;
        PortalRoutes data = PortalRoutes.get(player.server);
        PortalRoutes.Link link = link(held);
        // A retired link is not an obstacle; it is cleared and the held orb is treated as blank.
        if (link != null && !data.retired(link)) return fail(player, "This orb is already linked.");
        if (link != null) link(held, null);
        if (target.getBlockState().is(CyvaRen.NEXUS.get())) {
            UUID id = network(target.item());
            PortalRoutes.Network n = id == null ? null : data.network(id);
            // Permission level 2 lets non-owners add destinations too.
            if (n == null || (!n.owner().equals(player.getUUID()) && !player.hasPermissions(2)))
                return fail(player, "Only the nexus owner can add destinations.");
            // A custom name becomes the destination label; otherwise the label is an empty string.
            String name = held.has(DataComponents.CUSTOM_NAME) ? held.getHoverName().getString() : "";
            PortalRoutes.Link next = data.add(id, target.location(), name);
            // A null from add means no destination slot was available.
            if (next == null) return fail(player, "Nexus destination limit reached.");
            link(held, next); return InteractionResult.SUCCESS;
        }
        PortalRoutes.Link old = link(target.item());
        if (old != null && !data.retired(old)) return fail(player, "This placed orb is already linked.");
        // The placed orb takes the first end of a new route, the held orb the second.
        PortalRoutes.Link first = new PortalRoutes.Link(UUID.randomUUID(), false);
        // Registered before any item is changed, so a refusal leaves both orbs untouched.
        if (!data.place(first, target.location())) return InteractionResult.FAIL;
        // A placed orb with no stored item gets a fresh portal item to hold the first end.
        ItemStack item = target.item(); if (item.isEmpty()) item = new ItemStack(CyvaRen.PORTAL_ITEM.get());
        link(item, first); target.item(item); link(held, first.other());
        return InteractionResult.SUCCESS;
    }

    static InteractionResult fail(Player player, String text) {
        // The true flag shows the text on the action bar rather than in chat.
        player.displayClientMessage(Component.literal(text), true);
        return InteractionResult.FAIL;
    }

    @Override public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> text, TooltipFlag flag) {
        text.add(Component.literal("Shift-use on block: place · Use another Portal Orb on a placed orb to link"));
        // For portal orbs, the second line depends only on whether a link is present; a retired
        // link still shows as linked.
        text.add(Component.literal(nexus ? "Nexus: select a destination; owner can remove links" : link(stack) == null ? "Unlinked" : "Linked endpoint"));
    }

    private static final class Vec3Helper { static Vec3 center(BlockPos p) { return Vec3.atCenterOf(p); } }
}
