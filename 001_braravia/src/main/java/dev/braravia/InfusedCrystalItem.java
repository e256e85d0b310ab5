/*
 * Defines an item that is used up for experience and keeps the fractional part of the experience
 * award on the player. Thousandths of a point carry over from one use to the next in a player
 * attachment.
 */
package dev.braravia;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Consumed on use for configured experience; fractional points are kept on the player in thousandths. */
public final class InfusedCrystalItem extends Item {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
        DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "wild_works");
    /**
     * Starts at 0 and is saved only within 0–999, the thousandths left over after whole points are
     * paid out. copyOnDeath keeps the remainder through respawn.
     */
    public static final Supplier<AttachmentType<Integer>> CREDIT = ATTACHMENTS.register("crystal_xp_fraction",
        () -> AttachmentType.builder(() -> 0).serialize(Codec.intRange(0, 999)).copyOnDeath().build());

    public InfusedCrystalItem() { super(new Properties()); }

    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player,
                                                            InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            // Example: CRYSTAL_XP 2.5 adds 2500 thousandths. With a stored credit of 700 the total
            // is 3200, so 3 points are given and 200 is stored. Math.round returns a long, and
            // credit is long to match.
            long credit = player.getData(CREDIT) + Math.round(Config.CRYSTAL_XP.get() * 1000);
            player.giveExperiencePoints((int) (credit / 1000));
            player.setData(CREDIT, (int) (credit % 1000));
            // The stack shrinks only on the server. The client still reports success through
            // sidedSuccess, so the use plays out on both sides.
            stack.shrink(1);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
