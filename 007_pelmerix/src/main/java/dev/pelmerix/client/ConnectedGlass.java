/*
 * Wraps a block model so that each face is drawn from a variant chosen by which neighbouring
 * blocks of the same kind surround it on that face. getModelData runs for each position, computes
 * a mask for all six faces and stores the masks in the model data. getQuads then reads those masks
 * and looks up the face's variant in the faces map. It falls back to the wrapped model when there
 * is no side, no stored data or no variant for that mask. models reads the lines of a bundled text
 * resource.
 */
package dev.pelmerix.client;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

public final class ConnectedGlass extends BakedModelWrapper<BakedModel> {
    /**
     * This key carries the six masks from getModelData to getQuads, indexed by Direction.ordinal.
     */
    private static final ModelProperty<int[]> MASKS = new ModelProperty<>();
    /**
     * Face variants are keyed by mask value; a mask with no entry renders the original quads.
     */
    private final Map<Integer, BakedModel> faces;

    public ConnectedGlass(BakedModel original, Map<Integer, BakedModel> faces) { super(original); this.faces = faces; }

    @Override
    public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData data) {
        int[] masks = new int[6];
        for (Direction face : Direction.values()) masks[face.ordinal()] = mask(level, pos, state.getBlock(), face);
        return data.derive().with(MASKS, masks).build();
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, RenderType renderType) {
        int[] masks = data.get(MASKS);
        // Quads with a null side are not tied to any face, so they never get a connected variant.
        if (side == null || masks == null) return originalModel.getQuads(state, side, random, data, renderType);
        BakedModel model = faces.get(masks[side.ordinal()]);
        return model == null ? originalModel.getQuads(state, side, random, data, renderType) : model.getQuads(state, side, random, data, renderType);
    }

    // Bits 0-3: same block to the left, right, up, down; bits 4-7: a missing diagonal where both adjacent sides connect.
    public static int mask(BlockAndTintGetter level, BlockPos pos, Block block, Direction face) {
        // left and up are the two in-plane directions of the face. For NORTH, left is EAST and up
        // is UP; UP and DOWN faces take WEST as left and NORTH or SOUTH as up.
        Direction left = switch (face) { case NORTH -> Direction.EAST; case WEST -> Direction.NORTH; case EAST -> Direction.SOUTH; default -> Direction.WEST; };
        Direction up = switch (face) { case UP -> Direction.NORTH; case DOWN -> Direction.SOUTH; default -> Direction.UP; };
        Direction right = left.getOpposite(), down = up.getOpposite();
        // For example, matching blocks to the left and above give 1 | 4 = 5.
        int mask = (level.getBlockState(pos.relative(left)).is(block) ? 1 : 0) | (level.getBlockState(pos.relative(right)).is(block) ? 2 : 0)
            | (level.getBlockState(pos.relative(up)).is(block) ? 4 : 0) | (level.getBlockState(pos.relative(down)).is(block) ? 8 : 0);
        // Each pattern pairs one side bit with one vertical bit: left+up, right+up, left+down,
        // right+down. Entries at the same index in toCorner and toBreak point to that corner.
        int[] pattern = {0b0101, 0b0110, 0b1001, 0b1010};
        Direction[] toCorner = {left, right, left, right}, toBreak = {up, up, down, down};
        // Take a mask of 5 (left and up) with a different block up-left: the corner bit is 16 << 0
        // = 16, so the mask becomes 21. Without both sides set, no corner is tested.
        for (int i = 0; i < 4; i++) if ((mask & pattern[i]) == pattern[i] && !level.getBlockState(pos.relative(toCorner[i]).relative(toBreak[i])).is(block)) mask |= 16 << i;
        return mask;
    }

    public static List<String> models() {
        // A missing resource gives an empty list, and any read failure is caught and also returns
        // an empty list.
        try (InputStream raw = ConnectedGlass.class.getResourceAsStream("/assets/everyday_works/connected-models.txt")) {
            return raw == null ? List.of() : new String(raw.readAllBytes(), StandardCharsets.UTF_8).lines().toList();
        } catch (Exception e) { return List.of(); }
    }
}
