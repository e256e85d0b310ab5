/*
 * Covers features that reach beyond one machine: the adaptive spawner and its mob limit, grinding
 * with the Everyday Works pestle, placing and pumping liquid XP, the creative tab, access
 * policies, the screen theme and the server config file. Tests that change shared settings restore
 * them in a finally block, so later tests see the defaults again. These settings are the
 * registered policies, the theme flag and the config file.
 */
package dev.telsaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.pelmerix.client.Themes;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

/** The adaptive spawner, grinding for Everyday Works, liquids, the creative tab, access, the theme, the config file. */
class MiscTest extends Works {
    /**
     * Looks up an item by its path in the everyday_works namespace.
     */
    static ItemStack everyday(String name) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("everyday_works", name)));
    }

    /**
     * Counts zombies within nine blocks of AT, where the spawner test places the spawner.
     */
    static int zombies() {
        return level.getEntitiesOfClass(Zombie.class, new AABB(AT).inflate(9)).size();
    }

    @Test
    void adaptiveSpawnerTakesAnEggOrAMobBottleAndSpawnsUnderTheNearbyLimit() {
        FactoryEntity spawner = place("adaptive_spawner", AT);
        // Using a zombie spawn egg on the spawner's top sets its mob type.
        use(new ItemStack(Items.ZOMBIE_SPAWN_EGG), AT, Direction.UP);
        assertEquals("minecraft:zombie", spawner.spawner.type);
        supply(AT, 1000, 1000);
        open(AT);
        button(0);
        // With the cap at 1, one zombie appears within 201 ticks, and 200 more ticks add none
        // while it stays nearby.
        with(Config.SPAWNER_CAP, 1, () -> {
            assertTrue(until(201, () -> zombies() == 1));
            game.tick(200);
            assertEquals(1, zombies(), "the nearby limit");
        });
        ItemStack bottle = everyday("mob_bottle");
        // The first bottle use takes the zombie type out of the spawner. Using the filled bottle
        // from the main hand puts the type back and leaves the bottle with no custom data.
        use(bottle, AT, Direction.UP);
        assertEquals("", spawner.spawner.type, "the bottle took it back");
        use(player.getMainHandItem(), AT, Direction.UP);
        assertEquals("minecraft:zombie", spawner.spawner.type);
        assertTrue(player.getMainHandItem().get(net.minecraft.core.component.DataComponents.CUSTOM_DATA) == null, "emptied");
    }

    @Test
    void everydayWorksPestleGrindsByTheGrindingRecipes() {
        // Using the pestle grinds the gravel held in the off hand: flint reaches the inventory and
        // the off hand is emptied.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.GRAVEL));
        use(everyday("ceramic_pestle_and_mortar"));
        assertTrue(player.getInventory().items.stream().anyMatch(stack -> stack.is(Items.FLINT)));
        assertTrue(player.getOffhandItem().isEmpty());
    }

    @Test
    void liquidXpPoursAsASourceBlockThatAPumpTakesBack() {
        // The liquid XP bucket is emptied at the block above AT, which must then hold a source of
        // the XP block.
        BlockPos pool = AT.above();
        ((BucketItem) Liquids.XP_BUCKET.get()).emptyContents(player, level, pool, null, new ItemStack(Liquids.XP_BUCKET.get()));
        assertSame(Liquids.XP_BLOCK.get(), level.getBlockState(pool).getBlock());
        assertTrue(level.getFluidState(pool).isSource());
        // A pump on top takes 1000 units from that source and leaves air where it was.
        FactoryEntity pump = place("pump", pool.above());
        supply(pool.above(), 1000, 1000);
        open(pool.above());
        button(0);
        assertTrue(until(30, () -> pump.fluid.getFluidAmount() == 1000));
        assertTrue(pump.fluid.getFluid().getFluid().isSame(Liquids.XP.get()) && level.getBlockState(pool).isAir());
    }

    @Test
    void creativeTabListsEveryFactoryWorksItem() {
        var shown = BuiltInRegistries.CREATIVE_MODE_TAB.get(TelsaRia.id("main")).getDisplayItems();
        // The tab shows two entries more than CONTENT holds, and every entry belongs to this mod's
        // namespace.
        assertEquals(TelsaRia.CONTENT.size() + 2, shown.size());
        assertTrue(shown.stream().allMatch(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace().equals(TelsaRia.ID)));
    }

    @Test
    void otherModsVetoUseAndAutomation() {
        FactoryEntity target = PipeTest.line("enderic");
        // The use policy denies the pipe at TO, and the automation policy denies any transfer into
        // the target chest.
        Access.Policy noUse = (user, world, pos) -> !pos.equals(PipeTest.TO);
        Access.AutomationPolicy noTransfer = (owner, world, source, to) -> !to.equals(target.getBlockPos());
        Access.register(noUse);
        Access.registerAutomation(noTransfer);
        try {
            use(ItemStack.EMPTY, PipeTest.TO, Direction.EAST);
            // The vetoed use leaves the player's inventory menu open, and with transfers vetoed
            // the target gets nothing in 4 ticks.
            assertSame(player.inventoryMenu, player.containerMenu);
            game.tick(4);
            assertTrue(target.items.getStackInSlot(0).isEmpty());
        } finally {
            Access.unregister(noUse);
            Access.unregisterAutomation(noTransfer);
        }
        // With both policies gone, an apple reaches the target within 4 ticks.
        game.tick(4);
        assertTrue(target.items.getStackInSlot(0).is(Items.APPLE));
    }

    @Test
    void screensFollowEverydayWorksTheme() {
        try {
            // Saving the Everyday Works theme with runic off is reflected in this mod's Theme
            // flag.
            Themes.runic = false;
            Themes.save();
            assertTrue(!Theme.runic);
            place("infused_furnace", AT);
            open(AT);
            var screen = (net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?>) mc.screen;
            // Reads one pixel four pixels in from the screen's top-left corner, as drawn under the
            // non-runic theme.
            assertEquals(0xffc6c6c6, mc.renderFrame(0).getPixel(screen.getGuiLeft() + 4, screen.getGuiTop() + 4));
        } finally {
            Themes.runic = true;
            Themes.save();
        }
        assertTrue(Theme.runic);
    }

    @Test
    void theServerConfigFilesNumbersChangeTheirJobs() throws Exception {
        Path dir = game.server().getWorldPath(net.minecraft.world.level.storage.LevelResource.ROOT).resolve("serverconfig");
        Path file = dir.resolve("factory_works-server.toml");
        // The file written at world start has a generator section with a rate of 16; its text is
        // kept so it can be restored.
        String written = Files.readString(file);
        assertTrue(written.contains("[machine_rules.generator]") && written.contains("generator_rate = 16"), written);
        try {
            // The edited rate takes effect only after all server configs are reloaded from the
            // folder.
            Files.writeString(file, written.replace("generator_rate = 16", "generator_rate = 100"));
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, dir);
            FactoryEntity generator = place("generator", AT);
            open(AT);
            put(0, new ItemStack(Items.COAL));
            button(0);
            game.tick(3);
            // Three ticks of burning at 100 FE a tick store 300 FE.
            assertEquals(300, generator.energy.getEnergyStored());
        } finally {
            // Writing back the kept text and reloading returns the rate to 16 for later tests.
            Files.writeString(file, written);
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, dir);
        }
        assertEquals(16, Config.GENERATOR_RATE.get());
    }
}
