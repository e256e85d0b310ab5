package dev.bratavio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The worker with the item in its arm (a figurine, drawn as a small worker), the guard, the bobber and its line. */
class RenderTest extends Golems {
    /**
     * Counts the vertices drawn with that render type. One golem model is 144.
     */
    private static int drawn(RenderType type) {
        return mc.renderBuffers().bufferSource().drawn(type).size();
    }

    @Test
    void renderersDrawWorkerHeldFigurineGuardAndBobber() {
        WorkerGolem worker = deployed();
        worker.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(BrataVio.FIGURINE.get()));
        mob(BrataVio.GUARD.get(), -3.5, 3.5);
        // A bobber at 6, 63, 3, which also draws a line back to the worker.
        level.addFreshEntity(new GolemFishingBobber(worker, new BlockPos(6, 63, 3)));
        mc.renderFrame(0);

        // six boxes of 24 vertices a golem model: the worker, and the figurine in its arm drawn as a worker too
        assertEquals(2 * 144, drawn(RenderType.entityCutoutNoCull(ResourceLocation.withDefaultNamespace("textures/entity/iron_golem/iron_golem.png"))));
        // The guard is a single golem model.
        assertEquals(144, drawn(RenderType.entityCutoutNoCull(BrataVio.id("textures/entity/personal_iron_guard.png"))));
        // The bobber is one quad.
        assertEquals(4, drawn(RenderType.entityCutout(ResourceLocation.withDefaultNamespace("textures/entity/fishing_hook.png"))));
        assertEquals(17, drawn(RenderType.lineStrip())); // the sagging line to the rod tip
    }
}
