/*
 * Checks the mod's materials in play. It covers mining ores and storage blocks by hand and with a
 * pickaxe, and the ingot and crystal that the other mods use in their own items and machines. It
 * also covers turning infused crystals into experience, eating, crafting with the pestle, and the
 * creative tab lists. Blocks are mined at AT, and drops and experience orbs are gathered from
 * within 3 blocks of it.
 */
package dev.braravia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Ores and storage blocks; the materials Equipment Works and Factory Works take by id, infused crystal, foods, pestle, creative listing. */
class MaterialTest extends WildTest {
    static final BlockPos AT = new BlockPos(2, 64, 0);
    static final AABB AREA = new AABB(AT).inflate(3);

    static int xp() {
        List<ExperienceOrb> orbs = level.getEntitiesOfClass(ExperienceOrb.class, AREA);
        // The orbs are discarded as they are counted, so the next call sees only the experience
        // from the next break.
        orbs.forEach(ExperienceOrb::discard);
        return orbs.stream().mapToInt(ExperienceOrb::getValue).sum();
    }

    static List<ItemStack> mine(String block, ItemStack tool) {
        level.setBlockAndUpdate(AT, BraraVia.block(block).defaultBlockState());
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        // destroyBlock must report success, or the drop checks that follow would pass on nothing.
        assertTrue(player.gameMode.destroyBlock(AT));
        return drops(AREA);
    }

    @Test
    void oresGlowNeedAPickaxeAndGiveOneToFourExperience() {
        assertEquals(5, BraraVia.block("endium_crystal_ore").defaultBlockState().getLightEmission());
        assertEquals(1, BraraVia.block("infused_alloy_block").defaultBlockState().getLightEmission());
        // By hand, infused ore drops nothing and, as checked next, gives no experience.
        assertTrue(mine("infused_ore", ItemStack.EMPTY).isEmpty());
        assertEquals(0, xp());
        // Ten breaks, because the experience is random and each one must fall between 1 and 4.
        for (int i = 0; i < 10; i++) {
            List<ItemStack> dropped = mine("deepslate_energetic_ore", new ItemStack(Items.IRON_PICKAXE));
            assertEquals(1, dropped.size());
            // The ore drops itself, as a single stack of its block item.
            assertTrue(dropped.getFirst().is(BraraVia.item("deepslate_energetic_ore")));
            int xp = xp();
            assertTrue(xp >= 1 && xp <= 4, "xp " + xp);
        }
        assertTrue(mine("endium_block", ItemStack.EMPTY).isEmpty(), "storage blocks need a pickaxe too");
    }

    @Test
    void equipmentWorksRepairsWithTheseMetalsAndItsPickaxesFindTheseGems() {
        TieredItem pick = (TieredItem) BuiltInRegistries.ITEM.get(dev.meltavex.MeltaVex.id("infused_alloy_pickaxe"));
        assertTrue(pick.getTier().getRepairIngredient().test(new ItemStack(BraraVia.item("infused_alloy_ingot"))));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(pick));
        // PICK_CHANCE at 1.0 makes the crystal drop from iron ore certain.
        with(dev.meltavex.Config.PICK_CHANCE, 1.0, () -> {
            level.setBlockAndUpdate(AT, Blocks.IRON_ORE.defaultBlockState());
            player.gameMode.destroyBlock(AT);
        });
        assertTrue(drops(AREA).stream().anyMatch(s -> s.is(BraraVia.item("infused_crystal"))));
    }

    @Test
    void factoryWorksPhaseTransformerLiquefiesTheInfusedCrystalAndSolidifiesItAgain() {
        // The Factory Works phase transformer is given 1000 energy and 1000 of liquid experience,
        // and is started by setting its fields directly.
        level.setBlockAndUpdate(AT, dev.telsaria.TelsaRia.MACHINES.get("phase_transformer").get().defaultBlockState());
        var machine = (dev.telsaria.FactoryEntity) level.getBlockEntity(AT);
        machine.energy.receiveEnergy(1000, false);
        machine.xp.fill(new net.neoforged.neoforge.fluids.FluidStack(dev.telsaria.Liquids.XP.get(), 1000), net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);
        machine.items.setStackInSlot(0, new ItemStack(BraraVia.item("infused_crystal")));
        machine.running = true;
        machine.phase.liquefying = true;
        // 45 ticks to liquefy one crystal into 125 of fluid; clearing liquefying then solidifies
        // it back, with the output in slot 1.
        game.tick(45);
        assertEquals(125, machine.fluid.getFluidAmount(), "a crystal's worth of liquid experience");
        machine.phase.liquefying = false;
        game.tick(45);
        assertTrue(machine.items.getStackInSlot(1).is(BraraVia.item("infused_crystal")));
    }

    @Test
    void crystalsGiveTheirExperienceAndKeepTheFraction() {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BraraVia.item("infused_crystal"), 3));
        // Each crystal is set to 2.4 points. The running totals 2.4, 4.8 and 7.2 pay out 2, then
        // 2, then 3 whole points, and the fraction carries between uses.
        with(Config.CRYSTAL_XP, 2.4, () -> {
            for (int i = 0; i < 3; i++) player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        });
        assertEquals(7, player.totalExperience, "2 + 2 + 3 points from 7.2");
        // The 0.2 left over reads as 200 in the player's credit.
        assertEquals(200, player.getData(InfusedCrystalItem.CREDIT));
        assertTrue(player.getMainHandItem().isEmpty());
    }

    @Test
    void cookedGoatMeatRegenerates() {
        // Food at 2 rises to 18 after eating, 16 points, and 40 ticks are allowed for the eating
        // to finish.
        player.getFoodData().setFoodLevel(2);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BraraVia.item("cooked_goat_meat")));
        player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        game.tick(40);
        assertEquals(18, player.getFoodData().getFoodLevel());
        assertTrue(player.hasEffect(MobEffects.REGENERATION));
        assertEquals(6, BraraVia.item("infused_carrot").components().get(net.minecraft.core.component.DataComponents.FOOD).nutrition());
    }

    @Test
    void theFiredPestleComesBackWornUntilItBreaks() {
        ItemStack pestle = new ItemStack(BraraVia.item("ceramic_pestle_and_mortar"));
        for (int use = 1; use <= 4; use++) {
            clearGrid();
            // In the inventory menu, slot 0 is the result and slots 1 to 4 are the 2 by 2 grid;
            // the pestle in 1 and wheat in 3 make bread.
            putInGrid(1, pestle);
            putInGrid(3, new ItemStack(Items.WHEAT));
            assertTrue(player.inventoryMenu.getSlot(0).getItem().is(Items.BREAD));
            // Shift-clicking the result takes the bread and leaves the pestle's remainder in slot
            // 1.
            click(0, 0, ClickType.QUICK_MOVE);
            // Copied so that the next clearGrid cannot change the stack being checked.
            pestle = player.inventoryMenu.getSlot(1).getItem().copy();
            // Example: after use 2 the pestle has damage 2. After use 4, damage 4 reaches its
            // maximum of 4, so the slot is empty, which is read here as 0.
            assertEquals(use < 4 ? use : 0, pestle.isEmpty() ? 0 : pestle.getDamageValue());
        }
        assertTrue(pestle.isEmpty(), "the fourth use breaks it");
        ItemStack unfired = new ItemStack(BraraVia.item("unfired_ceramic_pestle_and_mortar"));
        assertEquals(1, unfired.getMaxStackSize());
        // The unfired one stacks to 1 and has no durability, so it leaves nothing behind in the
        // grid.
        assertFalse(unfired.getItem().hasCraftingRemainingItem(unfired));
    }

    @Test
    void everyItemIsListedInTheModsTabAndIngredients() {
        var ours = BuiltInRegistries.ITEM.stream().filter(i -> BuiltInRegistries.ITEM.getKey(i).getNamespace().equals(BraraVia.ID)).toList();
        // The main tab must list exactly the mod's items, in registry order.
        assertEquals(ours, BuiltInRegistries.CREATIVE_MODE_TAB.get(BraraVia.id("main")).getDisplayItems().stream().map(ItemStack::getItem).toList());
        var ingredients = BuiltInRegistries.CREATIVE_MODE_TAB.get(CreativeModeTabs.INGREDIENTS).getDisplayItems().stream().map(ItemStack::getItem).toList();
        assertTrue(ingredients.containsAll(ours));
    }
}
