/*
 * Vex-based guard mob that is pulled back toward a bound origin, plus a spawner that places a
 * configured number of them around that origin.
 */
package dev.braravia;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public final class EndPirate extends Vex {
	/**
	 * Never despawns, and its iron sword never drops.
	 */
	public EndPirate(EntityType<? extends Vex> type, Level level) {
		super(type, level);
		setPersistenceRequired();
		setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
		setDropChance(EquipmentSlot.MAINHAND, 0);
		xpReward = 6;
	}

	@Override
	public void tick() {
		super.tick();
		BlockPos p = getBoundOrigin();
		// Compares against 48*48 = 2304, so past 48 blocks it drops its target and flies to 2
		// blocks above the origin's centre.
		if (!level().isClientSide && p != null && p.distSqr(blockPosition()) > 48 * 48) {
			setTarget(null);
			getMoveControl().setWantedPosition(p.getX() + .5, p.getY() + 2, p.getZ() + .5, 1);
		}
	}

	public static void guard(ServerLevelAccessor world, BlockPos origin) {
		if (!Config.on("end_ship_guards") || world.getLevel().getDifficulty() == Difficulty.PEACEFUL) return;
		// Spawns alternate +2 and -2 on X and rise one block per pair: n=0 and n=1 at y+2, n=2 at
		// y+3.
		for (int n = 0; n < Config.n("pirates_per_ship"); n++) {
			EndPirate mob = Creatures.PIRATE.get().create(world.getLevel());
			if (mob == null) continue;
			mob.setPos(origin.getX() + .5 + (n % 2 == 0 ? 2 : -2), origin.getY() + 2 + n / 2, origin.getZ() + .5);
			mob.setBoundOrigin(origin);
			// Swaps in this sword only if the id is registered.
			BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse("equipment_works:enderic_sword"))
					.ifPresent(i -> mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(i)));
			world.addFreshEntity(mob);
		}
	}
}
