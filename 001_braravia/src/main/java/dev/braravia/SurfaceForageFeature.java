package dev.braravia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class SurfaceForageFeature extends Feature<NoneFeatureConfiguration> {
public SurfaceForageFeature() { super(NoneFeatureConfiguration.CODEC); }
@Override public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) { return place(context.level(),context.chunkGenerator(),context.random(),context.origin()); }
public boolean place(WorldGenLevel level,ChunkGenerator generator,RandomSource random,BlockPos origin) {
    if (!GameplayConfig.feature("surface_foraging")) return false;
    var placed=false;
    int minX=origin.getX()>>4<<4;
    int minZ=origin.getZ()>>4<<4;
    var habitat=new Habitat(level);
    for (int i=0;i<GameplayConfig.integer("early_survival.surface_attempts_per_chunk",12,0,128);++i) {
        int x=minX+random.nextInt(16);
        int z=minZ+random.nextInt(16);
        int y=level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,x,z);
        BlockPos pos=new BlockPos(x,y,z);
        boolean stick=random.nextBoolean();
        var material=(ForageBlock)(stick?ModBlocks.FALLEN_STICK:ModBlocks.STONE_PEBBLE);
        boolean valid=stick?habitat.accepts(pos,true)
                :habitat.accepts(pos,false)?random.nextFloat()<GameplayConfig.decimal("early_survival.rock_pebble_density",0.25,0,1)
                :habitat.background(pos)&&random.nextFloat()<GameplayConfig.decimal("early_survival.background_pebble_chance",0.10,0,1);
        if (GameplayConfig.content(material.defaultBlockState())&&valid&&material.defaultBlockState().canSurvive(level,pos)) {
            level.setBlock(pos,material.scatter(random),Block.UPDATE_CLIENTS);
            placed=true;
        }
    }
    if (GameplayConfig.content(ModBlocks.STONE_PEBBLE.defaultBlockState())) {
        var roots=new ArrayList<BlockPos>();
        for (int x=minX;x<minX+16;++x) for (int z=minZ;z<minZ+16;++z) {
            BlockPos top=new BlockPos(x,level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,x,z),z);
            if (level.getBlockState(top.below()).is(ROCKS)&&habitat.accepts(top,false)) roots.add(top);
        }
        for (int i=0;i<GameplayConfig.integer("early_survival.rock_pebble_attempts_per_chunk",24,0,128);++i) {
            int x=minX+random.nextInt(16);
            int z=minZ+random.nextInt(16);
            if (!roots.isEmpty()) {
                var root=roots.get(random.nextInt(roots.size()));
                x=root.getX()+random.nextInt(9)-4;
                z=root.getZ()+random.nextInt(9)-4;
            }
            if (x<minX||x>=minX+16||z<minZ||z>=minZ+16) continue;
            BlockPos pos=new BlockPos(x,level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,x,z),z);
            if (habitat.accepts(pos,false)&&random.nextFloat()<GameplayConfig.decimal("early_survival.rock_pebble_density",0.25,0,1)&&ModBlocks.STONE_PEBBLE.defaultBlockState().canSurvive(level,pos)) {
                level.setBlock(pos,((ForageBlock)ModBlocks.STONE_PEBBLE).scatter(random),Block.UPDATE_CLIENTS);
                placed=true;
            }
        }
    }
    if (GameplayConfig.content(ModBlocks.STONE_PEBBLE.defaultBlockState())) {
        for (int i=0;i<GameplayConfig.integer("early_survival.shore_pebble_attempts_per_chunk",4,0,32);++i) {
            int x=minX+random.nextInt(16);
            int z=minZ+random.nextInt(16);
            BlockPos pos=new BlockPos(x,level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,x,z),z);
            if (!habitat.shore(pos)||habitat.accepts(pos,false)||random.nextFloat()>=GameplayConfig.decimal("early_survival.shore_pebble_chance",0.25,0,1)) continue;
            if (ModBlocks.STONE_PEBBLE.defaultBlockState().canSurvive(level,pos)) {
                level.setBlock(pos,((ForageBlock)ModBlocks.STONE_PEBBLE).scatter(random),Block.UPDATE_CLIENTS);
                placed=true;
            }
        }
    }
    return placed;
}
public static boolean canScatter(LevelReader level,BlockPos pos,boolean stick) {
    return new Habitat(level).accepts(pos,stick);
}
public static boolean canScatterShore(LevelReader level,BlockPos pos) {
    return new Habitat(level).shore(pos);
}
private static final TagKey<Block> SOIL=TagKey.create(Registries.BLOCK,BraraVia.id("forage_ground"));
private static final TagKey<Block> ROCKS=TagKey.create(Registries.BLOCK,BraraVia.id("pebble_rock_sources"));
private static final Direction[] HORIZONTAL={Direction.NORTH,Direction.SOUTH,Direction.EAST,Direction.WEST};

private static final class Habitat {
private final LevelReader level;
private final Map<BlockPos,Boolean> exposure=new HashMap<>();
private final Map<BlockPos,Boolean> trees=new HashMap<>();
private final int treeRadius=GameplayConfig.integer("early_survival.stick_tree_radius",5,1,8);
private final int rockRadius=GameplayConfig.integer("early_survival.pebble_rock_radius",4,1,8);
Habitat(LevelReader level) { this.level=level; }
private boolean available(BlockPos pos) { return !level.isOutsideBuildHeight(pos)&&level.hasChunkAt(pos); }
private boolean air(BlockPos pos) { return available(pos)&&level.getBlockState(pos).isAir(); }
private boolean tagged(BlockPos pos,TagKey<Block> tag) { return available(pos)&&level.getBlockState(pos).is(tag); }
boolean accepts(BlockPos pos,boolean stick) {
    if (!air(pos)||!available(pos.below())) return false;
    var floor=level.getBlockState(pos.below());
    return stick?floor.is(SOIL)&&nearTree(pos):(floor.is(SOIL)||floor.is(ROCKS))&&nearSurfaceRock(pos);
}
boolean shore(BlockPos pos) {
    if (!air(pos)||!skyColumn(pos)||!available(pos.below())) return false;
    var floor=level.getBlockState(pos.below());
    if (floor.is(BlockTags.SAND)) return true;
    if (!floor.is(SOIL)) return false;
    for (int x=-3;x<=3;++x) for (int z=-3;z<=3;++z) {
        if (x*x+z*z>9) continue;
        for (int y=-2;y<=0;++y) {
            BlockPos water=pos.offset(x,y,z);
            if (available(water)&&level.getFluidState(water).is(FluidTags.WATER)&&skyColumn(water.above())) return true;
        }
    }
    return false;
}
boolean background(BlockPos pos) {
    return air(pos)&&available(pos.below())&&level.getBlockState(pos.below()).is(SOIL)&&skyColumn(pos);
}
private boolean nearTree(BlockPos source) {
    for (int ring=0;ring<=treeRadius;++ring) for (int x=-ring;x<=ring;++x) for (int z=-ring;z<=ring;++z) {
        if (Math.max(Math.abs(x),Math.abs(z))!=ring||x*x+z*z>treeRadius*treeRadius) continue;
        for (int y=-2;y<=6;++y) {
            BlockPos log=source.offset(x,y,z);
            if (tagged(log,BlockTags.LOGS)&&tagged(log.above(),BlockTags.LOGS)&&trees.computeIfAbsent(log.immutable(),this::leafyTrunk)) return true;
        }
    }
    return false;
}
private boolean leafyTrunk(BlockPos start) {
    BlockPos top=start;
    for (int i=0;i<48&&tagged(top.above(),BlockTags.LOGS);++i) top=top.above();
    for (BlockPos pos:BlockPos.betweenClosed(top.offset(-3,-3,-3),top.offset(3,3,3))) if (tagged(pos,BlockTags.LEAVES)) return true;
    return false;
}
private boolean nearSurfaceRock(BlockPos source) {
    for (int ring=0;ring<=rockRadius;++ring) for (int x=-ring;x<=ring;++x) for (int z=-ring;z<=ring;++z) {
        if (Math.max(Math.abs(x),Math.abs(z))!=ring||x*x+z*z>rockRadius*rockRadius) continue;
        for (int y=-3;y<=3;++y) {
            BlockPos rock=source.below().offset(x,y,z);
            if (!tagged(rock,ROCKS)) continue;
            if (exposure.computeIfAbsent(rock.immutable(),this::exposed)) return true;
        }
    }
    return false;
}
private boolean exposed(BlockPos pos) {
    if (outdoorAir(pos.above())) return true;
    for (var side:HORIZONTAL) if (outdoorAir(pos.relative(side))) return true;
    return false;
}
private boolean outdoorAir(BlockPos pos) {
    if (!air(pos)) return false;
    if (skyColumn(pos)) return true;
    for (var side:HORIZONTAL) {
        var scan=pos;
        for (int i=0;i<2;++i) {
            scan=scan.relative(side);
            if (!air(scan)) break;
            if (skyColumn(scan)) return true;
        }
    }
    return false;
}
private boolean skyColumn(BlockPos pos) {
    return level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,pos.getX(),pos.getZ())<=pos.getY();
}
}
}
