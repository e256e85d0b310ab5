package dev.meltavex.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;

/**
 * Wraps an item's inventory model and adds the quads of its glow overlay model,
 * emitted at full brightness.
 */
public final class GlowModel extends BakedModelWrapper<BakedModel> {
	private final BakedModel glow;

	public GlowModel(BakedModel base, BakedModel glow) {
		super(base);
		this.glow = glow;
	}

	// A single pass through this model, so getQuads supplies both the base and the overlay.
	@Override
	public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
		return List.of(this);
	}

	@Override
	public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand) {
		var quads = new ArrayList<>(originalModel.getQuads(state, side, rand));
		for (BakedQuad quad : glow.getQuads(state, side, rand)) {
			int[] vertices = quad.getVertices().clone();
			for (int v = 0; v < 4; v++)
				vertices[v * 8 + 6] = LightTexture.FULL_BRIGHT; // packed uv2 → max sky + block light
			quads.add(new BakedQuad(vertices, quad.getTintIndex(), quad.getDirection(),
				quad.getSprite(), false, false));
		}
		return quads;
	}
}
