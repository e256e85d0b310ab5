/*
 * Checks what starting the game with the mod produces. It counts 79 items in the mod's namespace
 * and looks up one menu, two recipe serializers, a creative tab and a network payload. It confirms
 * the accessor mixin by building a plain Arrow. It then breaks stone with a gear pickaxe and
 * expects no orb right after destroyBlock, and orbs worth 1 XP once the next tick has passed.
 */
package dev.meltavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.meltavex.mixin.ProjectileOwnerAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.StandInGameTest;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** The start registers what the mod's code registers and applies its mixins. */
class BootTest extends StandInGameTest {
    @Test
    void startRegistersContentAndAppliesMixins() {
        // The count is exact, so adding or removing an item breaks this line.
        assertEquals(79, BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(MeltaVex.ID)).count());
        assertTrue(BuiltInRegistries.MENU.containsKey(MeltaVex.id("wand")));
        assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(MeltaVex.id("upgrade")));
        assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(MeltaVex.id("separate_elytra")));
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(MeltaVex.id("equipment")));
        assertTrue(NetworkRegistry.getRegisteredPayloadIds().contains(MeltaVex.id("action")));

        // The accessor mixin is applied to the game's Projectile.
        assertInstanceOf(ProjectileOwnerAccess.class, new Arrow(level, 0, 64, 0, new ItemStack(Items.ARROW), null));

        // MiningCapture brackets destroyBlock: a gear pickaxe breaking stone banks XP that the end of the tick pays out.
        BlockPos pos = new BlockPos(1, 63, 1);
        // The block is placed next to the player's origin so the pickaxe can break it.
        level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MeltaVex.item("infused_alloy_pickaxe")));
        assertTrue(player.gameMode.destroyBlock(pos));
        AABB area = new AABB(pos).inflate(2);
        // The XP is only banked during destroyBlock, so no orb exists yet.
        assertTrue(level.getEntitiesOfClass(ExperienceOrb.class, area).isEmpty());
        game.tick();
        // After the tick the orbs near the block add up to 1 XP.
        assertEquals(1, level.getEntitiesOfClass(ExperienceOrb.class, area).stream().mapToInt(ExperienceOrb::getValue).sum());
    }
}
