// Stand-in for Minecraft 1.21.1: End City pieces, built from templates end_city/<name>; the vanilla data markers' loot and entities are not placed here.
package net.minecraft.world.level.levelgen.structure.structures;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class EndCityPieces {
    public static class EndCityPiece extends TemplateStructurePiece {
        public EndCityPiece(StructureTemplateManager manager, String name, BlockPos startPos, Rotation rotation, boolean overwrite) {
            // The piece type is null and rotation and overwrite are ignored, whereas Minecraft
            // builds the place settings from both.
            super(null, 0, manager, ResourceLocation.withDefaultNamespace("end_city/" + name), name, new StructurePlaceSettings(), startPos);
        }

        @Override
        protected void handleDataMarker(String name, BlockPos pos, ServerLevelAccessor level, RandomSource random, BoundingBox box) {
        }
    }
}
