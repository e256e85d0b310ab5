/*
 * A single, uncommon item that puts a packed worker back into the world. Using it on a block on
 * the server asks WorkerTransport to deploy the worker next to the clicked face. The clicked block
 * becomes the worker's home only when HomeAccess finds an inventory there. The tooltip shows usage
 * hints and, when the stack holds a saved State compound, that state's health and owner name.
 */
package dev.bratavio;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;

public final class FigurineItem extends Item {
    public FigurineItem() { super(new Properties().stacksTo(1).rarity(Rarity.UNCOMMON)); }

    /**
     * Sends the earlier use hook through useOn, so a click on a block that has its own interaction
     * still runs the deploy logic.
     */
    @Override public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) { return useOn(context); }

    @Override public InteractionResult useOn(UseOnContext c) {
        // On the client, or for a non-server player, return a sided success so the client plays
        // the swing while the server decides the outcome.
        if (!(c.getPlayer() instanceof ServerPlayer p)) return InteractionResult.sidedSuccess(c.getLevel().isClientSide());
        ServerLevel level=p.serverLevel();
        if(!level.mayInteract(p,c.getClickedPos())) return InteractionResult.FAIL;
        // The home is the clicked position only if it exposes an inventory to this player; null
        // means the worker deploys unassigned.
        BlockPos home=HomeAccess.inventory(level,c.getClickedPos(),p)==null?null:c.getClickedPos();
        // The worker spawns in the neighbour across the clicked face. For example, clicking the
        // top of a chest at (0,64,0) deploys at (0,65,0) with home (0,64,0).
        return WorkerTransport.deploy(p,c.getItemInHand(),c.getClickedPos().relative(c.getClickedFace()),home)?InteractionResult.CONSUME:InteractionResult.FAIL;
    }

    @Override public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> text, TooltipFlag flag) {
        text.add(Component.literal("Use on an inventory: deploy and assign home"));
        text.add(Component.literal("Use on ground: deploy unassigned"));
        text.add(Component.literal("Shift-use your worker with an empty hand: pack"));
        // A missing State compound reads as empty, so a fresh stack shows only the three hints and
        // health is rounded to a whole number.
        CompoundTag state=stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getCompound("State");
        if(!state.isEmpty()){text.add(Component.literal("Health: "+Math.round(state.getFloat("Health"))+" · Owner: "+state.getString("OwnerName")));
            text.add(Component.literal("Tools, cargo and settings are retained."));}
    }
}
