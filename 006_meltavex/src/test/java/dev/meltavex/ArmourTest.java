/*
 * Tests the mod's armour: damage reduction paid for with XP, which scales with level and with the
 * number of pieces worn, the creative set's data, protection and flight, and accents and models
 * that render at full brightness. wear() puts on a full set of four pieces by prefix. hit()
 * restores full health and clears the hurt cooldown, then returns the health lost. A "bare" hit
 * taken without XP can therefore be compared with the same hit after XP is granted.
 */
package dev.meltavex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.mojang.blaze3d.vertex.BufferBuilder;

import dev.meltavex.client.GlowModel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInGameTest;

import org.junit.jupiter.api.Test;

/** Creative armour set, XP-paid protection and glowing accents. */
class ArmourTest extends StandInGameTest {
    /**
     * SLOTS and PARTS pair up by index, so SLOTS.get(i) holds the piece named by PARTS.get(i).
     */
    static final List<EquipmentSlot> SLOTS = List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET);
    static final List<String> PARTS = List.of("helmet", "chestplate", "leggings", "boots");

    static void wear(String prefix) {
        // Names are built as prefix_part, for example infused_alloy_helmet. The tick lets
        // equipment effects apply.
        for (int i = 0; i < 4; i++) player.setItemSlot(SLOTS.get(i), new ItemStack(MeltaVex.item(prefix + "_" + PARTS.get(i))));
        game.tick();
    }

    /** Health lost to one hit from full health. */
    static float hit(DamageSource source, float amount) {
        // Without resetting the hurt cooldown, a second hit in the same tick could be ignored and
        // would not compare with the first.
        player.invulnerableTime = 0;
        player.setHealth(20);
        player.hurt(source, amount);
        return 20 - player.getHealth();
    }

    @Test
    void gearArmourSpendsXpToSoftenHitsCappedByXpAndPiecesButNotInTheVoid() {
        wear("infused_alloy");
        float bare = hit(level.damageSources().cactus(), 10);
        player.giveExperienceLevels(10);
        float paid = hit(level.damageSources().cactus(), 10);
        // Worked value at level 10: 0.15 + 0.5 × 10 / 40 = 0.275 of the damage prevented.
        double reduction = 0.15 + (0.65 - 0.15) * 10 / 40.0;
        assertEquals(bare * (1 - reduction), paid, 1e-3);
        // Giving 10 levels from zero grants 160 points. The cost is the health prevented times
        // two, rounded up.
        assertEquals(160 - (int) Math.ceil(bare * reduction * 2), Power.points(player), "two points per health at level 10");

        // Clearing level and progress makes the next grant exactly one point.
        player.experienceLevel = 0;
        player.experienceProgress = 0;
        bare = hit(level.damageSources().cactus(), 20);
        player.giveExperiencePoints(1);
        // With one point the armour prevents one health, which uses up every point.
        assertEquals(bare - 1, hit(level.damageSources().cactus(), 20), 1e-3, "one point prevents one health");
        assertEquals(0, Power.points(player));

        // The sublist from 1 to 4 is chest, legs and feet, so only the helmet stays on.
        for (EquipmentSlot slot : SLOTS.subList(1, 4)) player.setItemSlot(slot, ItemStack.EMPTY);
        game.tick();
        float helmetOnly = hit(level.damageSources().cactus(), 20);
        player.giveExperiencePoints(5);
        // At level 0 only the 0.15 base applies, and one of four pieces takes a quarter of it:
        // 0.0375.
        assertEquals(helmetOnly * (1 - 0.15 / 4), hit(level.damageSources().cactus(), 20), 1e-3, "a quarter for one piece");
        int left = Power.points(player);
        // Falling out of the world costs the full 6 health and no points.
        assertEquals(6, hit(level.damageSources().fellOutOfWorld(), 6), 1e-3);
        assertEquals(left, Power.points(player), "the void is not softened");
    }

    @Test
    void creativeArmourIsUnbreakableShellsWithFreeFlight() {
        wear("creative");
        String[] shells = { "headpiece", "chestpiece", "leggings", "boots" };
        String[] modules = { "night_vision", "backpack", "mobility", "fall_protection" };
        for (int i = 0; i < 4; i++) {
            // Each piece's data names its shell and one enabled module, paired by index with the
            // arrays above.
            CompoundTag tag = BuildingWandItem.data(player.getItemBySlot(SLOTS.get(i)));
            assertEquals("enderic_cybernetic_" + shells[i], tag.getString("Shell"));
            assertTrue(tag.getBoolean("Module_" + modules[i]));
        }

        float bare = hit(level.damageSources().cactus(), 20);
        player.giveExperienceLevels(40);
        // At level 40, 2% of the damage gets through.
        assertEquals(bare * 0.02, hit(level.damageSources().cactus(), 20), 1e-3, "98% at level 40");
        for (EquipmentSlot slot : SLOTS) assertEquals(0, player.getItemBySlot(slot).getDamageValue(), "unbreakable");

        player.experienceLevel = 0;
        player.experienceProgress = 0;
        game.tick();
        // The creative set allows flight even with no XP.
        assertTrue(player.getAbilities().mayfly, "flight without XP");
        // Two levels grant 16 points; 60 ticks of flight leave all of them.
        player.giveExperienceLevels(2);
        player.getAbilities().flying = true;
        game.tick(60);
        assertTrue(player.getAbilities().mayfly);
        assertEquals(16, Power.points(player), "flying costs nothing");
    }

    @Test
    void wornGearDrawsItsAccentFullBrightAndListedModelsGlow() {
        wear("infused_alloy");
        // Without a chestplate, layer_1 is drawn for the helmet and boots and layer_2 for the
        // leggings, so both accent layers are checked.
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        game.tick();
        mc.renderFrame(0);
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        for (String layer : List.of("layer_1", "layer_2")) {
            List<BufferBuilder.Vertex> drawn = buffers.drawn(RenderType.armorCutoutNoCull(
                    MeltaVex.id("textures/models/armor/infused_alloy_" + layer + "_accent.png")));
            assertFalse(drawn.isEmpty(), layer);
            // Every vertex drawn with the accent texture must carry full-bright light.
            assertTrue(drawn.stream().allMatch(v -> v.light == LightTexture.FULL_BRIGHT), layer);
        }

        BakedModel helmet = mc.getModelManager().getModel(ModelResourceLocation.inventory(MeltaVex.id("infused_alloy_helmet")));
        assertInstanceOf(GlowModel.class, helmet);
        List<BakedQuad> quads = helmet.getQuads(null, Direction.NORTH, RandomSource.create());
        assertEquals(2, quads.size(), "the item's quad and its glow overlay's");
        // Each vertex takes eight ints, and index 6 within it is the lightmap value. The check
        // runs on the overlay quad, index 1.
        for (int v = 0; v < 4; v++) assertEquals(LightTexture.FULL_BRIGHT, quads.get(1).getVertices()[v * 8 + 6]);
        // The pickaxe model is not wrapped in GlowModel.
        assertFalse(mc.getModelManager().getModel(ModelResourceLocation.inventory(MeltaVex.id("infused_alloy_pickaxe")))
                instanceof GlowModel, "only the models listed in glow-models.txt");
    }
}
