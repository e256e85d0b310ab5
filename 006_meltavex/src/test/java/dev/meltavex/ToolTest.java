/*
 * Checks the mod's tools against their tier number. It covers the creative tab's contents, then
 * per-tier durability, repair items, fire resistance, pickaxe speed, harvest level and sword
 * damage. The bonuses that grow with experience level apply only to mod tools, stop at a
 * configured maximum and can be turned off in config. It also covers the paxel's block shaping and
 * the field hoe's square tilling. The hold helper ticks so held-item attributes are in effect, and
 * useOn sends a right-click on a block's top face at its centre.
 */
package dev.meltavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** Creative tab, tiered tools, level-scaled mining speed, level-scaled sword damage, paxel, field hoe. */
class ToolTest extends StandInGameTest {
    /**
     * Pickaxe destroy speed on stone for tiers 1 to 4, indexed by tier − 1.
     */
    static final float[] SPEED = {6, 8, 9, 12};

    /**
     * Callers that read attributes must use this helper rather than CombatTest.hold alone, or they
     * see the previous item's modifiers.
     */
    static ItemStack hold(String name) {
        ItemStack stack = CombatTest.hold(name);
        game.tick(); // the held item's attribute modifiers apply on the player's tick
        return stack;
    }

    /**
     * The hit is at the block's centre on its UP face and marked as not inside the block, as a
     * normal right-click from above would be.
     */
    static InteractionResult useOn(ItemStack stack, BlockPos pos) {
        return player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND,
            new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    @Test
    void creativeTabListsEveryItem() {
        // The tab is registered under the mod's namespace with the path equipment.
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(MeltaVex.id("equipment"));
        assertEquals("Equipment Works", tab.getDisplayName().getString());
        Set<Item> listed = tab.getDisplayItems().stream().map(ItemStack::getItem).collect(Collectors.toSet());
        Set<Item> mine = BuiltInRegistries.ITEM.stream()
            .filter(i -> BuiltInRegistries.ITEM.getKey(i).getNamespace().equals(MeltaVex.ID)).collect(Collectors.toSet());
        // The size of the displayed list, not the set, is checked, so a duplicate entry would fail
        // here even if the set comparison below passes.
        assertEquals(79, tab.getDisplayItems().size());
        // Set equality proves every item in the mod's namespace is listed and nothing else is.
        assertEquals(mine, listed);
    }

    @Test
    void tieredToolsTakeTheirStatsFromTheTier() {
        int[] uses = {250, 1561, 2031, 3000};
        Item[] repair = {MeltaVex.item("infused_alloy_ingot"), Items.DIAMOND, Items.NETHERITE_INGOT, Items.ECHO_SHARD};
        for (int t = 1; t <= 4; t++) {
            for (String kind : new String[] {"pickaxe", "axe", "shovel", "hoe", "sword", "paxel", "hammer_paxel"}) {
                ItemStack stack = new ItemStack(MeltaVex.item(MeltaVex.METALS[t - 1] + "_" + kind));
                String what = t + " " + kind;
                // Hammer paxels get three times the tier's uses, for example 250 × 3 = 750 at tier
                // 1.
                assertEquals(uses[t - 1] * (kind.equals("hammer_paxel") ? 3 : 1), stack.getMaxDamage(), what);
                assertTrue(stack.getItem().isValidRepairItem(stack, new ItemStack(repair[t - 1])), what);
                // repair[t % 4] is the next tier's repair item, and tier 4 wraps to the tier-1
                // ingot, so no tier accepts another tier's material.
                assertFalse(stack.getItem().isValidRepairItem(stack, new ItemStack(repair[t % 4])), what);
                // Only tiers 3 and 4 resist fire.
                assertEquals(t >= 3, stack.has(DataComponents.FIRE_RESISTANT), what);
                assertEquals(t, GearTools.tier(stack), what);
            }
            ItemStack pick = new ItemStack(MeltaVex.item(MeltaVex.METALS[t - 1] + "_pickaxe"));
            assertEquals(SPEED[t - 1], pick.getDestroySpeed(Blocks.STONE.defaultBlockState()));
            // Tier 1 harvests as iron does, higher tiers as diamond and netherite.
            assertEquals(t > 1, pick.isCorrectToolForDrops(Blocks.OBSIDIAN.defaultBlockState()));
            hold(MeltaVex.METALS[t - 1] + "_sword");
            // The expected attack damage is 1 + 3 + (t + 1), which is 6 at tier 1 and 9 at tier 4;
            // the 1 is the player's base attack damage.
            assertEquals(1 + 3 + (t + 1), player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        }
    }

    @Test
    void miningSpeedGrowsWithLevel() {
        BlockState stone = Blocks.STONE.defaultBlockState(), obsidian = Blocks.OBSIDIAN.defaultBlockState();
        BlockPos pos = new BlockPos(0, 64, 2);
        hold("infused_alloy_pickaxe");
        // Both reference speeds are taken before the level is raised, so they carry no level
        // bonus.
        float base = player.getDestroySpeed(stone, pos), hard = player.getDestroySpeed(obsidian, pos);
        player.experienceLevel = 10;
        // Ten levels at 0.06 each give a factor of 1 + 10 × 0.06 = 1.6.
        assertEquals(base * 1.6f, player.getDestroySpeed(stone, pos), 1e-4);
        // A block the tier cannot harvest gets no bonus.
        assertEquals(hard, player.getDestroySpeed(obsidian, pos));
        // The level counts only up to the configured maximum.
        player.experienceLevel = 100;
        // Level 100 counts only as the maximum of 40, giving 1 + 40 × 0.06 = 3.4 times the base.
        assertEquals(base * (1 + 40 * 0.06f), player.getDestroySpeed(stone, pos), 1e-4);
        with(Config.TOOLS, false, () -> assertEquals(base, player.getDestroySpeed(stone, pos)));
        // Vanilla tools are not boosted.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        // The tick applies the iron pickaxe's attributes before the speed is read.
        game.tick();
        player.experienceLevel = 10;
        // Iron's speed 6 is divided by 5 while the player is not on the ground, giving 1.2; level
        // 10 adds nothing.
        assertEquals(6f / 5f, player.getDestroySpeed(stone, pos), 1e-4); // iron speed, off the ground
    }

    @Test
    void swordsHitHarderWithLevel() {
        hold("infused_alloy_sword");
        float base = (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        float plain = hit(base, 0);
        float trained = hit(base, 20);
        // Tier 1 adds 0.10 per level, scaled by how full the hit is against the sword's damage.
        assertEquals(0.10f * 20 * plain / base, trained - plain, 1e-3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        game.tick();
        // Only the level changes between these two hits, and with an iron sword held it makes no
        // difference.
        assertEquals(hit(base, 0), hit(base, 20), 1e-6);
    }

    /** Health a fresh zombie loses to one melee hit of {@code damage} from the player at {@code xp} levels. */
    static float hit(float damage, int xp) {
        player.experienceLevel = xp;
        // A fresh zombie for each hit so earlier damage never carries into the measurement.
        Zombie zombie = mob(EntityType.ZOMBIE, 0.5, 2.5);
        zombie.hurt(player.damageSources().playerAttack(player), damage);
        zombie.discard();
        // Health is read after discard; the removed entity object still holds its values.
        return zombie.getMaxHealth() - zombie.getHealth();
    }

    @Test
    void paxelMinesAsThreeToolsAndShapesBlocks() {
        ItemStack paxel = hold("infused_alloy_paxel");
        for (Block block : new Block[] {Blocks.STONE, Blocks.OAK_LOG, Blocks.DIRT}) {
            // All three kinds of block mine at 6, tier 1's pickaxe speed from SPEED.
            assertEquals(6f, paxel.getDestroySpeed(block.defaultBlockState()), block.toString());
            assertTrue(paxel.isCorrectToolForDrops(block.defaultBlockState()), block.toString());
        }
        // Each pair is before and after one use: stripping a log, scraping off one oxidation
        // stage, removing wax, and making a path.
        Block[][] changes = {
            {Blocks.OAK_LOG, Blocks.STRIPPED_OAK_LOG}, {Blocks.EXPOSED_COPPER, Blocks.COPPER_BLOCK},
            {Blocks.WAXED_COPPER_BLOCK, Blocks.COPPER_BLOCK}, {Blocks.GRASS_BLOCK, Blocks.DIRT_PATH}};
        BlockPos pos = new BlockPos(1, 63, 2);
        for (Block[] change : changes) {
            level.setBlockAndUpdate(pos, change[0].defaultBlockState());
            assertTrue(useOn(paxel, pos).consumesAction(), change[0].toString());
            assertTrue(level.getBlockState(pos).is(change[1]), change[0].toString());
        }
        // Four successful shapings cost one durability each.
        assertEquals(4, paxel.getDamageValue());
        // Nothing to shape: the use passes.
        level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        // Stone has no shaped form, so the use passes and costs no durability.
        assertEquals(InteractionResult.PASS, useOn(paxel, pos));
        assertEquals(4, paxel.getDamageValue());
    }

    @Test
    void fieldHoeTillsASquareByTier() {
        // The 7x7 dirt square reaches one block beyond the 5x5 a tier-2 hoe tills.
        BlockPos center = new BlockPos(0, 63, 4), from = center.offset(-3, 0, -3), to = center.offset(3, 0, 3);
        WandTest.fill(Blocks.DIRT, from, to);
        // The stone sits directly above center.offset(1, 0, 1), so that dirt is covered and cannot
        // be tilled.
        level.setBlockAndUpdate(center.offset(1, 1, 1), Blocks.STONE.defaultBlockState()); // a covered block stays
        ItemStack hoe = hold("energetic_diamond_hoe");
        assertTrue(useOn(hoe, center).consumesAction());
        // A 5x5 area is 25 blocks; minus the covered one leaves 24, and the hoe takes one damage
        // per tilled block.
        assertEquals(24, WandTest.count(Blocks.FARMLAND, from, to)); // 5x5 at tier 2, less the covered one
        assertEquals(24, hoe.getDamageValue());
        // An offset of 3 lies outside the tier-2 radius of 2, so that dirt stays.
        assertTrue(level.getBlockState(center.offset(3, 0, 0)).is(Blocks.DIRT));

        // Crouching, or a radius of zero, tills one block.
        WandTest.fill(Blocks.DIRT, from, to);
        player.setShiftKeyDown(true);
        try {
            useOn(hoe, center);
        } finally {
            player.setShiftKeyDown(false);
        }
        // Crouching tills only the centre block.
        assertEquals(1, WandTest.count(Blocks.FARMLAND, from, to));
        // HOE_RADIUS[1] is the tier-2 entry, since tiers index from 0 here; at radius 0 only the
        // block at (-2, -2) is tilled, bringing the total to 2.
        with(Config.HOE_RADIUS[1], 0, () -> useOn(hoe, center.offset(-2, 0, -2)));
        assertEquals(2, WandTest.count(Blocks.FARMLAND, from, to));
    }
}
