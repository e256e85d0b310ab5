package dev.braravia;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class MutatedPig extends Pig {
    public MutatedPig(EntityType<? extends Pig> type, Level level) { super(type, level); }
    @Override public boolean isFood(ItemStack stack) { return stack.is(BraraVia.item("infused_carrot")); }
    @Override public Pig getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return Creatures.PIG.get().create(level);
    }
}
