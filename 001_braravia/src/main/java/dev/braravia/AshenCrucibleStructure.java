/*
 * Finds room for an underground hall by sampling the chunk generator's base noise columns rather
 * than placed blocks. Candidate origins are tried in turn. The first one that passes the terrain
 * check and has a dry cave mouth to its north yields the hall piece plus an entrance piece joining
 * the two. Column lookups are cached per call in a map keyed by x and z. Public overloads expose
 * the same checks to other callers, and entrance maps a located position back to the hall's
 * locator point.
 */
package dev.braravia;

import com.mojang.serialization.MapCodec;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

// Locatable underground hall built from a template, joined by a tunnel to a nearby cave.
public final class AshenCrucibleStructure extends Structure {
    public static final ResourceLocation TEMPLATE = BraraVia.id("ashen_crucible_user_build");
    public static final TagKey<Structure> LOCATABLE = TagKey.create(Registries.STRUCTURE, BraraVia.id("goblin_dungeons"));
    static final MapCodec<AshenCrucibleStructure> CODEC = simpleCodec(AshenCrucibleStructure::new);
    static final StructureType<AshenCrucibleStructure> TYPE = ()->CODEC;
    /**
     * Rebuilds saved hall pieces through the piece's loading constructor.
     */
    static final StructurePieceType PIECE = AshenCruciblePiece::new;
    static final StructurePieceType.ContextlessType ENTRANCE = CrucibleEntrancePiece::new;
    private AshenCrucibleStructure(StructureSettings settings){super(settings);} public StructureType<?> type(){return TYPE;}

    /**
     * Each lookup failure falls back to the given position: unknown structure, missing chunk,
     * missing or invalid start, or no hall piece. The chunk is loaded to at least
     * STRUCTURE_STARTS; for example x=100 gives chunk x 6.
     */
    public static BlockPos entrance(ServerLevel world, BlockPos located) {
        Structure type=world.registryAccess().registryOrThrow(Registries.STRUCTURE).get(BraraVia.id("ashen_crucible"));
        if(type==null) return located;
        ChunkAccess chunk=world.getChunkSource().getChunk(located.getX()>>4,located.getZ()>>4,ChunkStatus.STRUCTURE_STARTS,true);
        if(chunk==null) return located;
        StructureStart start=chunk.getStartForStructure(type);
        if(start==null||!start.isValid()) return located;
        return start.getPieces().stream().filter(p->p instanceof AshenCruciblePiece).findFirst().map(p->p.getLocatorPosition()).orElse(located);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        // No point is offered when the feature is off or the template cannot be loaded.
        if(!GameplayConfig.feature("ashen_crucible")||context.structureTemplateManager().get(TEMPLATE).isEmpty()) return Optional.empty();
        int centerX=context.chunkPos().getMinBlockX()+8, centerZ=context.chunkPos().getMinBlockZ()+8;
        int min=BankSecurity.number("min_floor_y",8,6,40), max=BankSecurity.number("max_floor_y",16,min,48);
        Map<Long,NoiseColumn> columns=new HashMap<>();
        // Neighbouring samples reuse the same columns, so each getBaseColumn call is made only
        // once per x,z; the key packs x and z with y fixed at 0.
        BiFunction<Integer,Integer,NoiseColumn> column=(x,z)->columns.computeIfAbsent(BlockPos.asLong(x,0,z),key->context.chunkGenerator().getBaseColumn(x,z,context.heightAccessor(),context.randomState()));
        // The order is: the chunk centre first, then the eight offsets 32 blocks away, each tried
        // from max down to min in steps of 2. With min 8 and max 16, for example, the heights
        // tried are 16, 14, 12, 10 and 8, giving 45 candidates.
        for(int dx:new int[]{0,-32,32}) for(int dz:new int[]{0,-32,32}) for(int y=max;y>=min;y-=2) {
            BlockPos origin=new BlockPos(centerX+dx,y,centerZ+dz);
            if(fitsTerrain(context.heightAccessor(),origin,column)) {
                Optional<BlockPos> cave=findCave(origin,column);
                // The stub position, origin plus (0,22,-24), matches the hall piece's locator
                // position.
                if(cave.isPresent()) return Optional.of(new GenerationStub(origin.offset(0,22,-24),pieces->{
                    pieces.addPiece(new AshenCruciblePiece(context.structureTemplateManager(),origin));
                    pieces.addPiece(new CrucibleEntrancePiece(origin,cave.get()));
                }));
            }
        }
        return Optional.empty();
    }

    public static boolean fitsTerrain(ChunkGenerator generator, RandomState random, LevelHeightAccessor height, BlockPos origin) {
        Map<Long,NoiseColumn> columns=new HashMap<>();
        BiFunction<Integer,Integer,NoiseColumn> column=(x,z)->columns.computeIfAbsent(BlockPos.asLong(x,0,z),key->generator.getBaseColumn(x,z,height,random));
        return fitsTerrain(height,origin,column);
    }

    private static boolean fitsTerrain(LevelHeightAccessor height, BlockPos origin, BiFunction<Integer,Integer,NoiseColumn> column) {
        // The check spans 41 layers, from 3 below the floor origin up to 37 above it.
        int bottom=origin.getY()-3, roof=origin.getY()+37;
        if(bottom<5||roof>=height.getMaxBuildHeight()) return false;
        int covered=0, foundation=0, total=0;
        // x takes 8 values from -28 to 28 and z takes 8 values from -29 to 27, giving 64 columns.
        for(int x=-28;x<=28;x+=8) for(int z=-29;z<=29;z+=8) {
            NoiseColumn c=column.apply(origin.getX()+x,origin.getZ()+z); total++;
            if(solid(c.getBlock(bottom))) foundation++; if(solid(c.getBlock(roof)) && solid(c.getBlock(roof-1))) covered++;
        }
        // At least 90% is required: with 64 columns, 58 need solid ground at bottom and 58 need
        // two solid blocks at the roof.
        if(covered*10<total*9||foundation*10<total*9) return false;
        int rock=0, fluid=0, samples=0;
        for(int side=0;side<4;side++) for(int along=-28;along<=28;along+=4) {
            // Sides 0 and 1 run along x at z -30 and 30; sides 2 and 3 run along z at x -29 and
            // 29. This gives 15 columns per side, one block beyond the footprint grid.
            int x=side<2?along:(side==2?-29:29), z=side>=2?along:(side==0?-30:30); NoiseColumn c=column.apply(origin.getX()+x,origin.getZ()+z);
            for(int y=bottom;y<=roof;y++) { samples++; BlockState state=c.getBlock(y); if(solid(state)) rock++; if(!state.getFluidState().isEmpty()) fluid++; }
        }
        // The 60 wall columns of 41 layers give 2460 samples, so at least 1845 must be rock and at
        // most 246 fluid.
        return rock*4>=samples*3&&fluid*10<=samples;
    }

    public static Optional<BlockPos> findCave(ChunkGenerator generator, RandomState random, LevelHeightAccessor height, BlockPos bank) {
        Map<Long,NoiseColumn> columns=new HashMap<>();
        BiFunction<Integer,Integer,NoiseColumn> column=(x,z)->columns.computeIfAbsent(BlockPos.asLong(x,0,z),key->generator.getBaseColumn(x,z,height,random));
        return findCave(bank,column);
    }
    private static Optional<BlockPos> findCave(BlockPos bank, BiFunction<Integer,Integer,NoiseColumn> column) {
        // The mouth floor is 22 above the hall origin, and candidates start 33 blocks north of it.
        int y=bank.getY()+22; int max=BankSecurity.number("entrance_max_length",24,4,48);
        // Nearer distances are tried first, and at each distance the dx offsets go outward from 0,
        // so the closest fitting mouth wins.
        for(int distance=3;distance<=max;distance++) for(int dx:new int[]{0,4,-4,8,-8,12,-12}) {
            BlockPos cave=bank.offset(dx,22,-30-distance); boolean dry=true;
            // The mouth must be three columns wide, each with solid floor and three air blocks
            // above it.
            for(int width=-1;width<=1;width++) { NoiseColumn c=column.apply(cave.getX()+width,cave.getZ()); if(!solid(c.getBlock(y-1))||!c.getBlock(y).isAir()||!c.getBlock(y+1).isAir()||!c.getBlock(y+2).isAir()) {dry=false;break;} }
            if(dry&&opensIntoCave(cave,column)) {
                // Any fluid within two blocks sideways, one below or three above any point of the
                // entrance path rejects the candidate.
                for(BlockPos point:CrucibleEntrancePiece.path(bank,cave)) for(int x=-2;x<=2;x++) for(int z=-2;z<=2;z++) for(int fluidY=-1;fluidY<=3;fluidY++) if(!column.apply(point.getX()+x,point.getZ()+z).getBlock(y+fluidY).getFluidState().isEmpty()) dry=false;
                if(dry) return Optional.of(cave);
            }
        }
        return Optional.empty();
    }

    /**
     * Breadth-first flood over columns at the mouth's height, starting one block north. It stays
     * within 8 blocks east or west and up to 8 blocks north of the mouth. The mouth counts as
     * opening into a cave once 24 positions with two air blocks are reached.
     */
    private static boolean opensIntoCave(BlockPos mouth, BiFunction<Integer,Integer,NoiseColumn> column) {
        HashSet<BlockPos> visited=new HashSet<>(); ArrayDeque<BlockPos> queue=new ArrayDeque<>();
        queue.add(mouth.north()); int air=0;
        while(!queue.isEmpty()&&visited.size()<256) {
            // Out-of-window positions still enter the visited set, so they count toward the
            // 256-position cap.
            BlockPos pos=queue.removeFirst(); if(!visited.add(pos)||Math.abs(pos.getX()-mouth.getX())>8||pos.getZ()>=mouth.getZ()||mouth.getZ()-pos.getZ()>8) continue;
            NoiseColumn c=column.apply(pos.getX(),pos.getZ());
            if(c.getBlock(pos.getY()).isAir()&&c.getBlock(pos.getY()+1).isAir()) {
                air++; if(air>=24) return true;
                queue.add(pos.north()); queue.add(pos.south()); queue.add(pos.east()); queue.add(pos.west());
            }
        }
        return false;
    }
    /**
     * Fluid-logged blocks do not count as solid even when their block is solid.
     */
    private static boolean solid(BlockState state){return state.isSolid()&&state.getFluidState().isEmpty();}
}
