/*
 * Saves a copied block region in a wand's custom data and reads it back as offsets and states.
 * capture works in two clicks: the first records a corner and dimension, the second scans the box
 * and stores the supported states. entries decodes the template, filters it, mirrors and rotates
 * it, then shifts it to non-negative offsets. It caches the result per stack until that stack's
 * CustomData component changes. progress and materials both read through entries.
 */
package dev.meltavex;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.SlabType;

public final class BuildingTemplate {
	/**
	 * Offset from the template's minimum corner plus the exact block state, serialised under the
	 * keys pos and state.
	 */
	public record Entry(BlockPos offset,BlockState state){static final Codec<Entry> CODEC=RecordCodecBuilder.create(i->i.group(BlockPos.CODEC.fieldOf("pos").forGetter(Entry::offset),BlockState.CODEC.fieldOf("state").forGetter(Entry::state)).apply(i,Entry::new));}
	/**
	 * Lists with more than 4096 entries fail to decode; 16 cubed is 4096, the most a maximum
	 * selection can hold.
	 */
	private static final Codec<List<Entry>> CODEC=Entry.CODEC.listOf(0,4096);
	private record Cached(CustomData data,List<Entry> entries){}
	/**
	 * Weak keys let an entry go once its stack is no longer strongly reachable; synchronizedMap
	 * locks each single get and put.
	 */
	private static final Map<ItemStack,Cached> CACHE=Collections.synchronizedMap(new WeakHashMap<>());

	public static List<Entry> entries(ItemStack wand){
		CustomData component=wand.getOrDefault(DataComponents.CUSTOM_DATA,CustomData.EMPTY);
		Cached cached=CACHE.get(wand);
		// The cache hit uses a reference comparison, so any update that installs a new CustomData
		// component forces a re-parse.
		if(cached!=null&&cached.data==component)return cached.entries;
		// A missing or malformed BuildingTemplate tag decodes to an empty list. Single entries
		// with a coordinate beyond ±15 or an unsupported state are dropped without rejecting the
		// rest.
		List<Entry> entries=CODEC.parse(NbtOps.INSTANCE,component.copyTag().get("BuildingTemplate")).result().orElse(List.of()).stream()
			.filter(e->Math.abs(e.offset.getX())<16&&Math.abs(e.offset.getY())<16&&Math.abs(e.offset.getZ())<16&&supported(e.state)).toList();
		CompoundTag tag=component.copyTag();
		// floorMod keeps negative values in range, so -1 becomes 3 and 5 becomes 1.
		int turns=Math.floorMod(BuildingWandItem.number(tag,"TemplateRotation",0),4);
		boolean mirrored=tag.getBoolean("TemplateMirror");
		Rotation rotation=Rotation.values()[turns];
		ArrayList<Entry> transformed=new ArrayList<>();
		// Minimums start at 0, so a template that is already non-negative is not shifted. Example:
		// offset (2,0,1) mirrored becomes (-2,0,1), and one turn gives (-1,0,-2). The shift is
		// then dx=1 and dz=2, which moves it to (0,0,0).
		int minimumX=0,minimumZ=0;
		// Mirror along X, then rotate a quarter turn clockwise per step; afterwards shift so no offset is negative.
		for(Entry e:entries){int x=mirrored?-e.offset.getX():e.offset.getX(),z=e.offset.getZ();for(int i=0;i<turns;i++){int nx=-z;z=x;x=nx;}minimumX=Math.min(minimumX,x);minimumZ=Math.min(minimumZ,z);BlockState state=e.state;if(mirrored)state=state.mirror(Mirror.FRONT_BACK);state=state.rotate(rotation);transformed.add(new Entry(new BlockPos(x,e.offset.getY(),z),state));}
		int dx=-minimumX,dz=-minimumZ;entries=transformed.stream().map(e->new Entry(e.offset.offset(dx,0,dz),e.state)).toList();
		CACHE.put(wand,new Cached(component,entries));
		return entries;
	}
	/**
	 * Rejects air, waterlogged or fluid states, block entities, two-block halves, beds, double
	 * slabs and any state with an integer property. Also rejects blocks whose item does not place
	 * that same block.
	 */
	public static boolean supported(BlockState s){return !s.isAir()&&s.getFluidState().isEmpty()&&!s.hasBlockEntity()&&!s.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)&&!s.hasProperty(BlockStateProperties.BED_PART)&&(!s.hasProperty(BlockStateProperties.SLAB_TYPE)||s.getValue(BlockStateProperties.SLAB_TYPE)!=SlabType.DOUBLE)&&s.getBlock().asItem() instanceof BlockItem item&&item.getBlock()==s.getBlock()&&s.getProperties().stream().noneMatch(p->p instanceof IntegerProperty);}
	/**
	 * Counts entries whose position, offset from origin, holds exactly the stored state; unloaded
	 * positions count as mismatches.
	 */
	public static String progress(Level level,BlockPos origin,ItemStack wand){int matches=0;List<Entry> entries=entries(wand);for(Entry entry:entries){BlockPos pos=origin.offset(entry.offset);if(level.hasChunkAt(pos)&&level.getBlockState(pos).equals(entry.state))matches++;}return "Template: "+matches+" / "+entries.size()+" blocks match. Repeat at the same anchor to continue; stop clicking to pause.";}
	/**
	 * Counts one item per entry in first-seen order and lists six at most; nine distinct items
	 * give six lines plus "… and 3 more materials".
	 */
	public static List<Component> materials(ItemStack wand){LinkedHashMap<Item,Integer> counts=new LinkedHashMap<>();for(Entry entry:entries(wand))counts.merge(entry.state.getBlock().asItem(),1,Integer::sum);ArrayList<Component> lines=new ArrayList<>();counts.entrySet().stream().limit(6).forEach(entry->lines.add(Component.literal(new ItemStack(entry.getKey()).getHoverName().getString()+": "+entry.getValue())));if(counts.size()>6)lines.add(Component.literal("… and "+(counts.size()-6)+" more materials"));return lines;}
	/**
	 * Runs only on the server; sneaking clears a pending selection but keeps the template. A
	 * second click in another dimension clears the corner, while an oversized box keeps it. A
	 * valid box is scanned inclusively and the whole copy aborts if any block is unloaded, not
	 * interactable or past the border. Air is dropped, and non-air unsupported blocks are counted
	 * as skipped.
	 */
	static void capture(Level level,Player player,ItemStack wand,BlockPos pos){if(level.isClientSide)return;if(player.isShiftKeyDown()){CustomData.update(DataComponents.CUSTOM_DATA,wand,t->{t.remove("TemplateCorner");t.remove("TemplateDimension");});player.sendSystemMessage(Component.literal("Copy selection cleared; existing template retained."));return;}CompoundTag tag=wand.getOrDefault(DataComponents.CUSTOM_DATA,CustomData.EMPTY).copyTag();BlockPos corner=BlockPos.CODEC.parse(NbtOps.INSTANCE,tag.get("TemplateCorner")).result().orElse(null);if(corner==null){CustomData.update(DataComponents.CUSTOM_DATA,wand,t->{t.put("TemplateCorner",BlockPos.CODEC.encodeStart(NbtOps.INSTANCE,pos).getOrThrow());t.putString("TemplateDimension",level.dimension().location().toString());});player.sendSystemMessage(Component.literal("First corner set. Right-click the opposite corner (maximum 16×16×16)."));return;}if(!tag.getString("TemplateDimension").equals(level.dimension().location().toString())){CustomData.update(DataComponents.CUSTOM_DATA,wand,t->t.remove("TemplateCorner"));player.sendSystemMessage(Component.literal("Dimension changed; select the first corner again."));return;}if(Math.abs(corner.getX()-pos.getX())>=16||Math.abs(corner.getY()-pos.getY())>=16||Math.abs(corner.getZ()-pos.getZ())>=16){player.sendSystemMessage(Component.literal("Selection is too large. Maximum 16 blocks per side."));return;}BlockPos minimum=new BlockPos(Math.min(corner.getX(),pos.getX()),Math.min(corner.getY(),pos.getY()),Math.min(corner.getZ(),pos.getZ()));BlockPos maximum=new BlockPos(Math.max(corner.getX(),pos.getX()),Math.max(corner.getY(),pos.getY()),Math.max(corner.getZ(),pos.getZ()));ArrayList<Entry> entries=new ArrayList<>();int skipped=0;for(BlockPos target:BlockPos.betweenClosed(minimum,maximum)){if(!level.hasChunkAt(target)||!level.mayInteract(player,target)||!level.getWorldBorder().isWithinBounds(target)){player.sendSystemMessage(Component.literal("All selected blocks must be loaded and accessible."));return;}BlockState state=level.getBlockState(target);if(supported(state))entries.add(new Entry(target.subtract(minimum),state));else if(!state.isAir())skipped++;}CustomData.update(DataComponents.CUSTOM_DATA,wand,t->{t.put("BuildingTemplate",CODEC.encodeStart(NbtOps.INSTANCE,entries).getOrThrow());t.remove("TemplateCorner");t.remove("TemplateDimension");});player.getInventory().setChanged();player.sendSystemMessage(Component.literal("Copied "+entries.size()+" blocks · skipped "+skipped+" unsupported blocks. Select Paste building mode."));}
}
