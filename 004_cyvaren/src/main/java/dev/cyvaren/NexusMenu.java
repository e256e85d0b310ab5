/*
 * Server-driven menu listing a nexus network's destinations, opened from a placed orb standing at
 * the network's recorded position. open builds the rows on the server and writes the orb position,
 * network id, rows and edit flag. The client constructor reads them back in exactly that order.
 * Button ids below the list size select a row. TRAVEL, REMOVE and REFRESH act only after
 * stillValid confirms the player is near an orb still carrying the same network.
 */
package dev.cyvaren;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** Stable server-authoritative list captured when it opens; travel revalidates the orb and link. */
public final class NexusMenu extends AbstractContainerMenu {
    /**
     * These ids start at 1024, and read caps the list at 1024 entries. Row indexes therefore stay
     * at or below 1023 and never collide with an action button.
     */
    public static final int TRAVEL=1024, REMOVE=1025, REFRESH=1026;
    public record Entry(UUID route,String name,String detail,boolean placed){}
    private final GlobalPos origin; private final UUID nexus; private final List<Entry> entries; private final boolean editing;
    /**
     * Holds the chosen row index, or -1 for none. It is registered as a data slot so the server's
     * choice syncs to the client.
     */
    private final DataSlot selected=DataSlot.standalone();

    public NexusMenu(int id,Inventory inv,RegistryFriendlyByteBuf buf){
        this(id,GlobalPos.of(inv.player.level().dimension(),buf.readBlockPos()),buf.readUUID(),read(buf),buf.readBoolean());
    }
    /**
     * Rejects a negative or over-1024 length before looping. Field order and string limits mirror
     * the writer in open.
     */
    private static List<Entry> read(RegistryFriendlyByteBuf buf){int n=buf.readVarInt();if(n<0||n>1024)throw new IllegalArgumentException("Invalid nexus list length");var out=new ArrayList<Entry>();for(int i=0;i<n;i++)out.add(new Entry(buf.readUUID(),buf.readUtf(64),buf.readUtf(200),buf.readBoolean()));return out;}
    private NexusMenu(int id,GlobalPos origin,UUID nexus,List<Entry> entries,boolean editing){super(CyvaRen.NEXUS_MENU.get(),id);this.origin=origin;this.nexus=nexus;this.entries=List.copyOf(entries);this.editing=editing;selected.set(-1);addDataSlot(selected);}
    public List<Entry> entries(){return entries;}public int selected(){return selected.get();}public boolean editing(){return editing;}

    /**
     * Opens nothing when the orb has no network id, the network is unknown, or the orb is not at
     * the network's position. A row's detail is the dimension and short block position, or "Not
     * placed" when no position is found.
     */
    public static void open(ServerPlayer player,PortalEntity orb){var id=PortalItem.network(orb.item());var data=PortalRoutes.get(player.server);var n=id==null?null:data.network(id);if(n==null||!orb.location().equals(n.position()))return;var rows=new ArrayList<Entry>();for(var e:n.entries()){var p=data.position(new PortalRoutes.Link(e.route(),true));rows.add(new Entry(e.route(),e.name(),p==null?"Not placed":p.dimension().location()+" · "+p.pos().toShortString(),p!=null));}
        // The owner, or a player with permission level 2, gets edit rights. Detail is cut to 200
        // characters to stay within the limit that read enforces.
        boolean edit=n.owner().equals(player.getUUID())||player.hasPermissions(2);player.openMenu(new SimpleMenuProvider((c,i,p)->new NexusMenu(c,orb.location(),id,rows,edit),Component.literal("Nexus Portal Orb")),b->{b.writeBlockPos(orb.getBlockPos());b.writeUUID(id);b.writeVarInt(rows.size());for(var e:rows){b.writeUUID(e.route());b.writeUtf(e.name(),64);b.writeUtf(e.detail().length()>200?e.detail().substring(0,200):e.detail(),200);b.writeBoolean(e.placed());}b.writeBoolean(edit);});}

    /**
     * On the client this always passes. On the server, 64 is a squared distance, so the player
     * must be within 8 blocks of the orb's centre.
     */
    @Override public boolean stillValid(Player p){if(p.level().isClientSide())return true;return p.level().dimension().equals(origin.dimension())&&p.distanceToSqr(Vec3.atCenterOf(origin.pos()))<=64&&p.level().getBlockEntity(origin.pos()) instanceof PortalEntity orb&&nexus.equals(PortalItem.network(orb.item()));}
    @Override public ItemStack quickMoveStack(Player p,int slot){return ItemStack.EMPTY;}
    /**
     * REFRESH reopens the menu with a freshly built list. Both REMOVE and TRAVEL first recheck
     * that the network exists and accepts the selected route at this origin. Removal also needs
     * the owner or level 2, and reopens only when forget reports a change. Travel closes the menu
     * only when it succeeds.
     */
    @Override public boolean clickMenuButton(Player p,int button){if(!(p instanceof ServerPlayer player)||!stillValid(p))return false;PortalEntity orb=(PortalEntity)p.level().getBlockEntity(origin.pos());if(button==REFRESH){open(player,orb);return true;}if(button>=0&&button<entries.size()){selected.set(button);return true;}if((button!=TRAVEL&&button!=REMOVE)||selected.get()<0||selected.get()>=entries.size())return false;var e=entries.get(selected.get());var data=PortalRoutes.get(player.server);var n=data.network(nexus);if(n==null||!data.accepts(nexus,new PortalRoutes.Link(e.route(),false),origin))return false;if(button==REMOVE){if(!n.owner().equals(p.getUUID())&&!p.hasPermissions(2))return false;boolean changed=data.forget(nexus,origin,e.route());if(changed)open(player,orb);return changed;}boolean ok=PortalTravel.travel(player,new PortalRoutes.Link(e.route(),true));if(ok)player.closeContainer();return ok;}
}
