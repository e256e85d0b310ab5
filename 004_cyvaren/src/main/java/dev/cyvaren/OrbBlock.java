/*
 * A block that keeps a planet item stack in an OrbEntity block entity. The VARIANT state records
 * which preset that planet uses. Placing a PlanetItem sets the variant and stores the stack. An
 * empty-handed use on the server travels with the stored stack, or runs the emergency exit when
 * the block is the EXIT block. Breaking the block drops the stored stack, and pick-block returns
 * it.
 */
package dev.cyvaren;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class OrbBlock extends BaseEntityBlock {
    /**
     * Values below 5 are a preset's position in PlanetPresets.IDS, and 5 marks a custom planet, so
     * the third id in IDS gives 2.
     */
    public static final IntegerProperty VARIANT=IntegerProperty.create("variant",0,5);
    public static final MapCodec<OrbBlock> CODEC=simpleCodec(OrbBlock::new);
    public OrbBlock(BlockBehaviour.Properties p){super(p);registerDefaultState(stateDefinition.any().setValue(VARIANT,0));}
    @Override protected MapCodec<? extends BaseEntityBlock> codec(){return CODEC;}
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block,BlockState> b){b.add(VARIANT);}
    @Override protected RenderShape getRenderShape(BlockState s){return RenderShape.MODEL;}
    /**
     * The box spans 2 to 14 pixels on each axis, which makes a 12-pixel cube inset 2 pixels from
     * every face of the block space.
     */
    @Override protected VoxelShape getShape(BlockState s, BlockGetter w, BlockPos p, CollisionContext c){return Block.box(2,2,2,14,14,14);}
    /**
     * The ticker exists only on the server. createTickerHelper returns null unless the requested
     * type is ORB_ENTITY.
     */
    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level w,BlockState s,BlockEntityType<T> t){return w.isClientSide?null:createTickerHelper(t,CyvaRen.ORB_ENTITY.get(),(l,p,bs,e)->OrbEntity.tick(l,p,bs,e));}
    @Override public BlockEntity newBlockEntity(BlockPos p,BlockState s){return new OrbEntity(p,s);}
    /**
     * A preset of "custom" gives variant 5, and any other preset gives its index in IDS. The state
     * is set first, then the placed stack is copied into the block entity at that position.
     */
    @Override public void setPlacedBy(Level level,BlockPos pos,BlockState state,LivingEntity placer,ItemStack stack){if(stack.getItem() instanceof PlanetItem p){level.setBlock(pos,state.setValue(VARIANT,p.preset().equals("custom")?5:PlanetPresets.IDS.indexOf(p.preset())),Block.UPDATE_ALL);if(level.getBlockEntity(pos) instanceof OrbEntity orb)orb.planet(stack);}}
    /**
     * Both branches run only for a ServerPlayer. After travel, the same stack is handed back to
     * the entity. sidedSuccess reports success on both sides even when nothing happened.
     */
    @Override protected InteractionResult useWithoutItem(BlockState s,Level w,BlockPos p,Player player,BlockHitResult h){if(player instanceof ServerPlayer sp){if(s.is(CyvaRen.EXIT.get()))Planets.emergencyExit(sp);else if(w.getBlockEntity(p) instanceof OrbEntity orb){ItemStack stack=orb.planet();if(stack.getItem() instanceof PlanetItem){Planets.travel(sp,stack);orb.planet(stack);}}}return InteractionResult.sidedSuccess(w.isClientSide);}
    /**
     * The EXIT block never drops anything. Any other orb drops its stored planet when the loot
     * context supplies its block entity and that stack is not empty.
     */
    @Override protected List<ItemStack> getDrops(BlockState s, LootParams.Builder b){if(s.is(CyvaRen.EXIT.get()))return List.of();BlockEntity e=b.getOptionalParameter(LootContextParams.BLOCK_ENTITY);return e instanceof OrbEntity orb&&!orb.planet().isEmpty()?List.of(orb.planet()):List.of();}
    @Override public ItemStack getCloneItemStack(LevelReader w,BlockPos p,BlockState s){return w.getBlockEntity(p) instanceof OrbEntity orb?orb.planet():ItemStack.EMPTY;}
}
