/*
 * Single-stack tool that, when used on a factory block, either copies that block's settings onto
 * the tool or opens ConfigurationMenu for it. For pipes, it first picks the attached fitting
 * nearest the click and works with that side's clipboard instead of the machine ports. Machine
 * clipboards are kept in the tool's custom data, tagged with the machine's kind name, which the
 * menu checks during review.
 */
package dev.telsaria;

import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.Vec3;

public final class ConfigurationTool extends Item {
    public ConfigurationTool() { super(new Item.Properties().stacksTo(1)); }

    /**
     * Early use is routed through useOn so the tool's handling runs before the clicked block's own
     * interaction.
     */
    @Override public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        return useOn(context);
    }

    @Override
    public InteractionResult useOn(UseOnContext c) {
        if (!(c.getLevel().getBlockEntity(c.getClickedPos()) instanceof FactoryEntity machine)) return InteractionResult.PASS;
        var fitting = machine.kind == TelsaRia.Kind.PIPE ? fitting(machine, c.getClickLocation()) : null;
        // A pipe with no attachment fittings only shows a hint, without opening anything.
        if (machine.kind == TelsaRia.Kind.PIPE && fitting == null) {
            if (c.getPlayer() != null) c.getPlayer().displayClientMessage(Component.literal("Target an extractor or depositor fitting."), true);
            return InteractionResult.SUCCESS;
        }
        if (c.getPlayer() instanceof ServerPlayer player) {
            if (!Access.mayUse(player, player.serverLevel(), c.getClickedPos())) return InteractionResult.FAIL;
            if (player.isShiftKeyDown()) {
                if (fitting == null) copy(c.getItemInHand(), machine); else PipeClipboard.copy(c.getItemInHand(), machine, fitting);
                player.displayClientMessage(Component.literal("Copied configuration; contents, owners and links are excluded."), true);
                return InteractionResult.SUCCESS;
            }
            // The buffer writes the position and then the side ordinal, or -1 when there is no
            // fitting, matching the order the menu's client constructor reads.
            player.openMenu(new SimpleMenuProvider((id, inv, p) -> new ConfigurationMenu(id, inv, machine, fitting),
                Component.literal(fitting == null ? "Machine ports" : "Fitting clipboard")),
                buffer -> { buffer.writeBlockPos(c.getClickedPos()); buffer.writeByte(fitting == null ? -1 : fitting.ordinal()); });
        }
        // This returns SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(c.getLevel().isClientSide);
    }

    // Picks the attached fitting whose side points most toward the clicked spot.
    private static Direction fitting(FactoryEntity machine, Vec3 hit) {
        // Each fitted side is scored by the dot product of the hit offset from the block centre
        // with that side's unit step. An offset of (0.1, 0.45, -0.2) scores UP 0.45 and NORTH 0.2,
        // so UP wins if both sides are fitted. Because the score starts at the lowest double, any
        // fitted side can win, and the result is null only when no side has a fitting.
        var point = hit.subtract(machine.getBlockPos().getCenter()); Direction best = null; double score = -Double.MAX_VALUE;
        for (var d : Direction.values()) if (machine.pipe.fittings[d.ordinal()].getItem() instanceof PipeAttachmentItem) {
            double dot = point.x * d.getStepX() + point.y * d.getStepY() + point.z * d.getStepZ();
            if (dot > score) { best = d; score = dot; }
        }
        return best;
    }

    public static void copy(ItemStack tool, FactoryEntity machine) {
        var clip = new CompoundTag();
        clip.putString("Family", machine.kind.name());
        machine.ports.save(clip);
        // This replaces any earlier clipboard under ConfigurationClipboard and leaves other custom
        // data keys in place.
        CustomData.update(DataComponents.CUSTOM_DATA, tool, t -> t.put("ConfigurationClipboard", clip));
    }

    public static CompoundTag clipboard(ItemStack tool) {
        // Returns a copy of the stored clipboard. When none is stored, the result is an empty tag
        // whose missing Family fails the menu's review.
        return tool.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getCompound("ConfigurationClipboard");
    }
}
