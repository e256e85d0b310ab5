/*
 * A client-to-server packet carrying an action id, an integer value and a flag. It is registered
 * for play-to-server delivery, and its handler moves the work onto the server thread before
 * calling execute. execute sends mining and flight actions straight on, and runs wand actions only
 * against a wand in the player's hand.
 */
package dev.meltavex;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid="equipment_works", bus=EventBusSubscriber.Bus.MOD)
public record Actions(int action,int value,boolean flag) implements CustomPacketPayload {
	public static final Type<Actions> TYPE=new Type<>(MeltaVex.id("action"));
	/**
	 * Writes two VarInts and then a boolean, and reads them back in the same order; changing one
	 * side without the other would misalign the stream.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf,Actions> CODEC=StreamCodec.of((b,a)->{b.writeVarInt(a.action);b.writeVarInt(a.value);b.writeBoolean(a.flag);},b->new Actions(b.readVarInt(),b.readVarInt(),b.readBoolean()));
	@Override public Type<? extends CustomPacketPayload> type(){return TYPE;}
	/**
	 * Uses protocol version "1". Contexts whose player is not a ServerPlayer are dropped inside
	 * the queued task.
	 */
	@SubscribeEvent public static void register(RegisterPayloadHandlersEvent e){e.registrar("1").playToServer(TYPE,CODEC,(p,c)->c.enqueueWork(()->{if(c.player() instanceof ServerPlayer sp)execute(sp,p);}));}
	// Action ids: 0 opens the wand menu, 1 cycles a wand setting, 3 is mining input, 4 toggles flight.
	public static void execute(ServerPlayer p,Actions a){
		// Spectators and dead players are ignored for every action.
		if(p.isSpectator()||!p.isAlive())return;
		if(a.action==3){Mining.input(p,a.flag,a.value!=0);return;}
		if(a.action==4){Flight.toggle(p);return;}
		// Wand actions are accepted only while the player's own inventory menu is the open one;
		// actions 3 and 4 return before this check.
		if(p.containerMenu!=p.inventoryMenu)return;
		InteractionHand hand=BuildingWandItem.heldHand(p);
		if(hand==null)return;
		ItemStack held=p.getItemInHand(hand);
		// The cast throws unless the held item is a BuildingWandItem, so heldHand must return a
		// hand only when it holds one.
		BuildingWandItem wand=(BuildingWandItem)held.getItem();
		// For action 1, the flag selects setting 1 or 0, and a negative value steps by -1 while
		// zero or positive steps by +1. The new label goes to the action bar, and the inventory
		// change is then broadcast.
		if(a.action==0)WandMenu.open(p,hand);
		else if(a.action==1){int setting=a.flag?1:0;wand.changeSetting(p,hand,held,setting,a.value<0?-1:1);p.displayClientMessage(wand.settingLabel(held,setting),true);p.inventoryMenu.broadcastChanges();}
	}
}
