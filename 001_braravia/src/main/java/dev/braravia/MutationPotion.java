package dev.braravia;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class MutationPotion extends Item {
public MutationPotion() { super(new Properties().stacksTo(16)); }
@Override public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
    if (!(target instanceof Pig pig&&!(pig instanceof MutatedPig))) return InteractionResult.PASS;
    if (!player.level().isClientSide) {
        MutatedPig mutated=Creatures.PIG.get().create(player.level());
        if (mutated==null) return InteractionResult.FAIL;
        mutated.moveTo(pig.position());
        mutated.setYRot(pig.getYRot());
        mutated.setAge(pig.getAge());
        if (pig.hasCustomName()) mutated.setCustomName(pig.getCustomName());
        if (!player.level().addFreshEntity(mutated)) return InteractionResult.FAIL;
        pig.discard();
        if (!player.isCreative()) {
            stack.shrink(1);
            if (!player.getInventory().add(new ItemStack(Items.GLASS_BOTTLE))) {
                player.drop(new ItemStack(Items.GLASS_BOTTLE),false);
            }
        }
    }
    return InteractionResult.sidedSuccess(player.level().isClientSide);
}
}
