/*
 * Builds tool items for a GearTier from a kind string and reads a stack's gear tier back. The tool
 * number sets two things: values of 3 or more make the item fire resistant, and a value of 1
 * changes the axe and hoe damage and speed. Any kind not matched by name becomes a Paxel. A Paxel
 * digs the blocks in its own mineable tag, claims every default pickaxe, axe and shovel action,
 * and on use applies the first block change that any of four actions allows. "hammer_paxel" sets
 * the hammer flag, which gives more damage, a slower swing and triple durability.
 */
package dev.meltavex;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

public final class GearTools {
    public static Item create(GearTier tier, int tool, String kind){
        Item.Properties props = new Item.Properties();
        if (tool >= 3){
            props.fireResistant();
        }
        return switch (kind){
            case "pickaxe" -> new PickaxeItem(tier,props.attributes(DiggerItem.createAttributes(tier,1,-2.8F)));
            case "axe" -> new AxeItem(tier,props.attributes(DiggerItem.createAttributes(tier,tool == 1 ? 6 : 5, tool == 1 ? -3.1F : -3)));
            case "shovel" -> new ShovelItem(tier,props.attributes(DiggerItem.createAttributes(tier,1.5F,-3)));
            case "hoe" -> new FieldHoe(tier,props.attributes(DiggerItem.createAttributes(tier,tool == 1 ? -2 : -3, tool == 1 ? -1 : 0)));
            case "sword" -> new SwordItem(tier,props.attributes(SwordItem.createAttributes(tier,3,-2.4F)));
            // For "hammer_paxel" the values are attack 2, speed -3.1F and durability uses × 3. Any
            // other unknown kind gets attack 1, speed -2.8F and the tier's normal uses.
            default -> new Paxel(tier,kind.equals("hammer_paxel"),props.attributes(DiggerItem.createAttributes(tier,kind.equals("hammer_paxel")? 2 : 1,kind.equals("hammer_paxel") ? -3.1F : -2.8F)).durability(tier.getUses() * (kind.equals("hammer_paxel") ? 3 : 1)));
        };
    }

    public static int tier(ItemStack stack) {
        // Returns 0 for items that aren't tiered or whose tier isn't a GearTier.
        return stack.getItem() instanceof TieredItem tiered && tiered.getTier() instanceof GearTier gearTier
                ? gearTier.tier() : 0;
    }
    public static class Paxel extends DiggerItem{
        public final boolean hammer;
        public Paxel(GearTier tier, boolean hammer, Item.Properties properties){
            // Blocks in the paxel_mineable tag decide what this item mines at tool speed.
            super(tier,TagKey.create(Registries.BLOCK,MeltaVex.id("paxel_mineable")),properties);
            this.hammer = hammer;
        }
        @Override
        public int getMaxDamage(ItemStack stack){return hammer ? getTier().getUses() * 3 : super.getMaxDamage(stack);} // TieredItem resets the durability to the tier's uses
        @Override
        public boolean canPerformAction(ItemStack stack, ItemAbility action){return ItemAbilities.DEFAULT_PICKAXE_ACTIONS.contains(action) || ItemAbilities.DEFAULT_AXE_ACTIONS.contains(action) || ItemAbilities.DEFAULT_SHOVEL_ACTIONS.contains(action);}
        public InteractionResult useOn(UseOnContext context){
            // The order sets priority: stripping wins over scraping, wax removal and flattening.
            // The first action whose modified state isn't null is applied, and later actions are
            // never tried.
            for(ItemAbility action:List.of(ItemAbilities.AXE_STRIP,ItemAbilities.AXE_SCRAPE,ItemAbilities.AXE_WAX_OFF,ItemAbilities.SHOVEL_FLATTEN)){
                BlockState state = context.getLevel().getBlockState(context.getClickedPos()).getToolModifiedState(context,action,false);
                if (state != null){
                    // The edit permission check runs before any change, so a denied player gets
                    // FAIL and the block stays untouched.
                    if(context.getPlayer() instanceof ServerPlayer player && !Hooks.edit(player, context.getClickedPos())){
                        return InteractionResult.FAIL;
                    }
                    // Only the server changes the block and the durability. sidedSuccess returns
                    // SUCCESS on the client and CONSUME on the server.
                    if (!context.getLevel().isClientSide){
                        context.getLevel().setBlockAndUpdate(context.getClickedPos(),state);
                        if (context.getPlayer() != null){
                            // Without a player, no durability is used.
                            context.getItemInHand().hurtAndBreak(1,context.getPlayer(),LivingEntity.getSlotForHand(context.getHand()));
                        }
                    }
                    return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
                }
            }
            // PASS when none of the four actions changes the clicked block.
            return InteractionResult.PASS;
        }
    }

}
