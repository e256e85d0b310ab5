/*
 * Places the crucible template around an origin. On each chunk pass it records that origin with
 * Banks and prepares the VaultEntity blocks in that chunk's slice of the piece. When the
 * crucible_bonus_debris feature is on, it also adds ancient-debris veins near the outer walls. The
 * vein seed depends only on the world seed and the origin, so every chunk pass repeats the same
 * veins and places only the blocks inside its own clip box.
 */
package dev.braravia;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

// Template piece of the crucible; records its bank, prepares natural vaults and adds debris veins.
public final class AshenCruciblePiece extends TemplateStructurePiece {
    private static StructurePlaceSettings settings() { return new StructurePlaceSettings().setIgnoreEntities(true); }
    public AshenCruciblePiece(StructureTemplateManager manager, BlockPos origin) {
        // The template corner sits 28 west, 2 below and 29 north of the origin, so the origin is
        // template offset (28,2,29), which postProcess rebuilds from templatePosition.
        super(AshenCrucibleStructure.PIECE,0,manager,AshenCrucibleStructure.TEMPLATE,AshenCrucibleStructure.TEMPLATE.toString(),settings(),origin.offset(-28,-2,-29));
    }
    AshenCruciblePiece(StructurePieceSerializationContext context, CompoundTag tag) {
        // Loading from saved data rebuilds the same settings, so entities stay ignored after a
        // reload.
        super(AshenCrucibleStructure.PIECE,tag,context.structureTemplateManager(),id->settings());
    }
    /**
     * Offset (28,24,5) from the corner equals origin plus (0,22,-24), the same point the
     * structure's generation stub uses.
     */
    @Override public BlockPos getLocatorPosition(){return templatePosition.offset(28,24,5);}
    @Override
    public void postProcess(WorldGenLevel world, StructureManager structures, ChunkGenerator generator, RandomSource random, BoundingBox clip, ChunkPos chunk, BlockPos pivot) {
        super.postProcess(world,structures,generator,random,clip,chunk,pivot);
        // postProcess runs for each chunk the piece overlaps, so the same origin may be queued
        // more than once; the record call is handed to the server executor instead of running
        // inline.
        BlockPos origin=templatePosition.offset(28,2,29); world.getLevel().getServer().execute(()->Banks.get(world.getLevel()).record(origin));
        BoundingBox bounds=getBoundingBox();
        // Only the overlap of the piece bounds and this chunk's clip box is scanned, so each vault
        // is reached in the pass for its own chunk.
        for (BlockPos p:BlockPos.betweenClosed(Math.max(bounds.minX(),clip.minX()),Math.max(bounds.minY(),clip.minY()),Math.max(bounds.minZ(),clip.minZ()),Math.min(bounds.maxX(),clip.maxX()),Math.min(bounds.maxY(),clip.maxY()),Math.min(bounds.maxZ(),clip.maxZ())))
            if(world.getBlockEntity(p) instanceof VaultEntity vault) vault.prepareNatural(origin);
        if(!GameplayConfig.feature("crucible_bonus_debris")) return;
        // Short debris veins start along the outer walls and only replace netherrack.
        RandomSource oreRandom=RandomSource.create(world.getSeed()^origin.asLong()^0x414e4349454e54L);
        for(int i=0;i<BankSecurity.number("debris_veins",6,0,64);i++){
            // Before the side override, x is 0–56, z is 0–58 and y is 2–33. All four values are
            // drawn every time, so the random sequence stays the same whichever side is picked.
            int side=oreRandom.nextInt(4), x=oreRandom.nextInt(57), z=oreRandom.nextInt(59), y=2+oreRandom.nextInt(32);
            // Sides 0 and 1 pin x to 0–1 or 55–56, and sides 2 and 3 pin z to 0–1 or 57–58.
            if(side==0)x=oreRandom.nextInt(2);if(side==1)x=55+oreRandom.nextInt(2);if(side==2)z=oreRandom.nextInt(2);if(side==3)z=57+oreRandom.nextInt(2);
            BlockPos p=templatePosition.offset(x,y,z);
            for(int step=0;step<BankSecurity.number("debris_vein_size",2,1,8);step++){
                // UPDATE_CLIENTS sends the change to clients without neighbour updates.
                if(clip.isInside(p)&&bounds.isInside(p)&&world.getBlockState(p).is(Blocks.NETHERRACK)) world.setBlock(p,Blocks.ANCIENT_DEBRIS.defaultBlockState(),Block.UPDATE_CLIENTS);
                // The walk moves one block in a random direction after every step, whether or not
                // a block was replaced.
                p=p.relative(Direction.values()[oreRandom.nextInt(6)]);
            }
        }
    }
    /**
     * Data markers in the template trigger no action.
     */
    @Override protected void handleDataMarker(String marker, BlockPos pos, ServerLevelAccessor world, RandomSource random, BoundingBox box) {}
}
