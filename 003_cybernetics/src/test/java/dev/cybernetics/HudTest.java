/*
 * Tests the head-slot sensor, mob detection and map modules by putting shell pieces on the server
 * player, ticking the game and reading the text and pixels of rendered frames. The static helpers
 * gear and wear build a standalone piece with module families switched on and equip it, and
 * ShieldTest and TorchTest reuse them. floor lays a stone platform with one grass block so the
 * minimap has known colours. Each test equips its gear first and ticks before it asserts on a
 * frame, since the client only reflects a worn piece after a tick.
 */
package dev.cybernetics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BeehiveBlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.StandInGameTest;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Sensor HUD and inspection, mob detection, minimap. Also holds the helpers the other HUD-side tests share. */
class HudTest extends StandInGameTest {
    /** A standalone shell piece of this tier and slot with these module families installed. */
    static ItemStack gear(int tier, EquipmentSlot slot, String... families) {
        // A tier and slot with no matching piece fails here, through the orElseThrow in
        // ShellTest.piece.
        ItemStack s = ShellTest.piece(tier, slot);
        // Families are switched on with Cybernetics.set rather than inserted as module items
        // through Modules.insert, which is the path ShellTest.host takes.
        for (String f : families) Cybernetics.set(s, f, true);
        return s;
    }

    /** Puts the piece on the server player and ticks so the client sees it. */
    static ItemStack wear(ItemStack s) {
        // The slot comes from the stack, so each piece lands where it is worn and replaces
        // whatever was in that slot.
        player.setItemSlot(Cybernetics.slot(s), s);
        game.tick();
        // The same stack is returned so callers can keep reading its tag after equipping it, as
        // TorchTest does with TorchOn.
        return s;
    }

    static void floor() {
        // betweenClosed includes both corners, so this is a 7 by 7 stone layer of 49 blocks at y
        // 63, from -3 to 3 on X and Z.
        for (BlockPos pos : BlockPos.betweenClosed(-3, 63, -3, 3, 63, 3)) level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        // One grass block at (2, 63, 2) gives a colour other than stone at a known offset, which
        // the minimap test reads two pixels right and down of the map centre.
        level.setBlockAndUpdate(new BlockPos(2, 63, 2), Blocks.GRASS_BLOCK.defaultBlockState());
    }

    /** The lines the HUD shows for the block ahead after the server answered the inspection. */
    private static List<String> inspected() {
        // The frames before the one that is read leave room for the server's answer; only the last
        // render's text is returned.
        frameAt(10);
        return texts(mc.renderFrame(0));
    }

    @Test
    void sensorNamesTargetAndInspectsBlocks() {
        // The player faces south (+Z), so this block two south of the origin is the sensor's
        // target.
        BlockPos ahead = new BlockPos(0, 65, 2);
        level.setBlockAndUpdate(ahead, Blocks.STONE.defaultBlockState());
        wear(gear(1, EquipmentSlot.HEAD, "sensor"));
        // At tier 1 the sensor shows only the target's name.
        assertTrue(texts(mc.renderFrame(0)).contains("Stone"));
        Mob zombie = mob(EntityType.ZOMBIE, 0.5, 1.6);
        // The tick lets the new zombie reach the client before the frame is rendered.
        game.tick();
        assertTrue(texts(mc.renderFrame(0)).contains("Zombie"));
        wear(gear(2, EquipmentSlot.HEAD, "sensor"));
        // At tier 2 the line adds health as current / max HP, and a fresh zombie has 20 of 20.
        assertTrue(texts(mc.renderFrame(0)).contains("Zombie · 20 / 20 HP"));
        // The zombie is removed so that the later checks target the block again and not the mob.
        zombie.discard();

        level.setBlockAndUpdate(ahead, Blocks.CHEST.defaultBlockState());
        ((Container) level.getBlockEntity(ahead)).setItem(3, new ItemStack(Items.COBBLESTONE, 5));
        // The stack in slot 3 is the only one, so the summary reads 5 items in 1 of 27 slots,
        // alongside every block state property shown as name: value.
        assertTrue(inspected().containsAll(List.of("Chest", "facing: north", "type: single", "waterlogged: false",
                "Cobblestone × 5", "5 items · 1 / 27 slots")));

        level.setBlockAndUpdate(ahead, Blocks.BEEHIVE.defaultBlockState());
        ((BeehiveBlockEntity) level.getBlockEntity(ahead)).storeBee(new BeehiveBlockEntity.Occupant(CustomData.EMPTY, 0, 600));
        // The one stored bee shows against the hive's capacity of 3, next to the hive's state
        // properties.
        assertTrue(inspected().containsAll(List.of("honey_level: 0", "facing: north", "Bees: 1 / 3")));

        // A block another mod gave a tank and an energy buffer.
        RegisterCapabilitiesEvent caps = new RegisterCapabilitiesEvent();
        // NeoForge's EnergyStorage arguments are capacity, max receive, max extract and stored
        // energy, so the line reads 250 / 1000 FE.
        caps.registerBlock(Capabilities.EnergyStorage.BLOCK, (l, p, s, be, side) -> new EnergyStorage(1000, 10, 10, 250),
                Blocks.COPPER_BLOCK);
        caps.registerBlock(Capabilities.FluidHandler.BLOCK, (l, p, s, be, side) -> new Tank(), Blocks.COPPER_BLOCK);
        level.setBlockAndUpdate(ahead, Blocks.COPPER_BLOCK.defaultBlockState());
        List<String> lines = inspected();
        // lines::toString builds the failure message lazily, so a failing check prints every line
        // that was shown.
        assertTrue(lines.contains("Energy: 250 / 1000 FE"), lines::toString);
        // The fluid name is read from a FluidStack instead of written out, so the check does not
        // depend on the language text; 500 and 4000 come from Tank.
        assertTrue(lines.contains(new FluidStack(Fluids.WATER, 1).getHoverName().getString() + " · 500 / 4000 mB"), lines::toString);
    }

    @Test
    void mobDetectionWarnsGlowsAndPoints() {
        // At z -3.5 the creeper is 3.5 blocks north of a player who faces south, which is why the
        // warning says behind.
        mob(EntityType.CREEPER, 0.5, -3.5); // behind: the player looks south (+Z)
        wear(gear(1, EquipmentSlot.HEAD, "mob_detection"));
        GuiGraphics g = frameAt(5);
        assertEquals("Creeper behind you!", mc.gui.getOverlayMessage().getString());
        // The bottom-centre pixel is where the warning edge for a mob behind is drawn; the
        // top-centre pixel is the edge ahead, where no mob is.
        int bottom = g.guiHeight() - 1, mid = g.guiWidth() / 2;
        // Tier 1 gives only the overlay message, with no edge and no arrow.
        assertEquals(0, g.getPixel(mid, bottom));
        assertFalse(texts(g).contains("▲"));

        wear(gear(2, EquipmentSlot.HEAD, "mob_detection"));
        g = frameAt(5);
        // Tier 2 draws a red bottom edge; the mask drops alpha so colour and alpha are checked
        // separately.
        assertEquals(0xFF2222, g.getPixel(mid, bottom) & 0xFFFFFF);
        assertTrue(g.getPixel(mid, bottom) >>> 24 > 0);
        assertEquals(0, g.getPixel(mid, 0));
        assertFalse(texts(g).contains("▲"));

        wear(gear(3, EquipmentSlot.HEAD, "mob_detection"));
        // Tier 3 adds exactly one ▲ pointer for the one creeper.
        assertEquals(1, Collections.frequency(texts(frameAt(5)), "▲"));

        mc.disconnect(); // rejoined: a new client player, whose tick count starts again at 0
        mc.joinSingleplayer((IntegratedServer) game.server(), player);
        // The overlay is cleared so that the later check proves the warning is sent again after
        // rejoining and is not left over from the first session.
        mc.gui.setOverlayMessage(Component.empty(), false);
        frameAt(5);
        assertEquals("Creeper behind you!", mc.gui.getOverlayMessage().getString());
    }

    @Test
    void minimapDrawsScannedColumnsAndToggles() {
        floor();
        wear(gear(1, EquipmentSlot.HEAD, "map"));
        game.tick(2);
        GuiGraphics g = mc.renderFrame(0);
        // These offsets assume the map's top-left corner is at (width - 104, 14) and its centre 48
        // further on each axis.
        int cx = g.guiWidth() - 104 + 48, cz = 14 + 48; // the player's column at the map's centre
        int grass = Blocks.GRASS_BLOCK.defaultBlockState().getMapColor(level, BlockPos.ZERO).col;
        // Grass is two blocks east and two south of the player's column, so it is read at (cx + 2,
        // cz + 2), one pixel per column; map colours are drawn opaque, hence 0xFF alpha.
        assertEquals(0xFF000000 | grass, g.getPixel(cx + 2, cz + 2));
        assertEquals(0xFF000000 | Blocks.STONE.defaultBlockState().getMapColor(level, BlockPos.ZERO).col, g.getPixel(cx - 3, cz + 1)); // clear of any waypoint at the centre
        // N is the north marker, and 0, 64, 0 is the player's block position.
        assertTrue(texts(g).containsAll(List.of("N", "0, 64, 0")));
        // J toggles the map: after one press the grass pixel is 0 and N is gone, and a second
        // press brings both back.
        press(GLFW.GLFW_KEY_J);
        g = mc.renderFrame(0);
        assertEquals(0, g.getPixel(cx + 2, cz + 2));
        assertFalse(texts(g).contains("N"));
        press(GLFW.GLFW_KEY_J);
        assertTrue(texts(mc.renderFrame(0)).contains("N"));
    }

    /** One tank holding 500 mB of water out of 4000. */
    private static final class Tank implements IFluidHandler {
        @Override public int getTanks() { return 1; }
        @Override public FluidStack getFluidInTank(int tank) { return new FluidStack(Fluids.WATER, 500); }
        @Override public int getTankCapacity(int tank) { return 4000; }
        @Override public boolean isFluidValid(int tank, FluidStack stack) { return true; }
        /**
         * fill takes nothing and both drain calls return EMPTY, so the tank never changes;
         * getFluidInTank ignores the index, and getTanks reports one tank.
         */
        @Override public int fill(FluidStack resource, FluidAction action) { return 0; }
        @Override public FluidStack drain(FluidStack resource, FluidAction action) { return FluidStack.EMPTY; }
        @Override public FluidStack drain(int maxDrain, FluidAction action) { return FluidStack.EMPTY; }
    }
}
