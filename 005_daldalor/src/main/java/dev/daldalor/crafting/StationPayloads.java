/*
 * Carries station crafting traffic between client and server over three custom payloads registered
 * on the mod event bus. A Query asks the server for the open station's contents, and the server
 * answers with a Snapshot of copied stacks that the client passes to the replaceable receiver. A
 * Request asks the server to craft a recipe from the station's source slots and grid, following
 * the steps a planner returns, and writes the outcome back into those slots. Both server handlers
 * run on the main thread, check the open menu against the sent id, and throttle each player
 * through per-player tick maps.
 */
package dev.daldalor.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.level.GameRules;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "recipe_tree", bus = EventBusSubscriber.Bus.MOD)
public final class StationPayloads {
    /**
     * Client-side handler for received snapshots.
     */
    public static Consumer<Snapshot> receiver = snapshot -> {};

    /**
     * Tick of each player's last accepted Request, for the 10-tick throttle; weak keys let an
     * entry go once the player object is no longer referenced.
     */
    private static final Map<ServerPlayer, Integer> REQUESTS = new WeakHashMap<>();
    /**
     * Tick of each player's last accepted Query, for the 5-tick throttle.
     */
    private static final Map<ServerPlayer, Integer> LAST = new WeakHashMap<>();

    public record Query(int menuId) implements CustomPacketPayload {
        public static final Type<Query> TYPE =
                new Type<>(id("station_query"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Query> CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, Query::menuId, Query::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Storage may hold empty stacks because the optional item codec accepts them, and the list
     * codec caps it at 1024 entries.
     */
    public record Snapshot(int menuId, List<ItemStack> storage) implements CustomPacketPayload {
        public static final Type<Snapshot> TYPE =
                new Type<>(id("station_snapshot"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Snapshot> CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT,
                        Snapshot::menuId,
                        ItemStack.OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list(1024)),
                        Snapshot::storage,
                        Snapshot::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record Request(int menuId, ResourceLocation recipe) implements CustomPacketPayload {
        public static final Type<Request> TYPE =
                new Type<>(id("craft_request"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Request> CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT,
                        Request::menuId, ResourceLocation.STREAM_CODEC, Request::recipe, Request::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("recipe_tree", path);
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Client and server must register the same version string for these payloads to be
        // accepted.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(Snapshot.TYPE, Snapshot.CODEC,
                (payload, context) -> context.enqueueWork(() -> receiver.accept(payload)));

        registrar.playToServer(Query.TYPE, Query.CODEC, (payload, context) -> context.enqueueWork(() -> {
            // Queries for a menu the player no longer has open or can no longer use are dropped,
            // so a reply never describes another menu.
            if (!(context.player() instanceof ServerPlayer player)
                    || player.containerMenu.containerId != payload.menuId
                    || !player.containerMenu.stillValid(player)) return;
            int tick = player.tickCount;
            // A player with no entry defaults to -100, so the first query passes: at tick 0, 0 -
            // (-100) = 100, well over 5; queries within 5 ticks of the last accepted one get no
            // reply.
            if (tick - LAST.getOrDefault(player, -100) < 5) return;
            LAST.put(player, tick);

            CraftingStations.Station template =
                    CraftingStations.find(player.containerMenu, player);
            // An unrecognised station still gets a reply, with an empty list.
            if (template == null) {
                PacketDistributor.sendToPlayer(player, new Snapshot(payload.menuId, List.of()));
                return;
            }

            // Slots in the player's own inventory are left out, the limit keeps the list within
            // the 1024 the codec accepts, and copies keep the payload apart from the live slots.
            List<ItemStack> copies = CraftingStations.sources(player.containerMenu, player, template)
                    .stream()
                    .filter(slot -> slot.container != player.getInventory())
                    .limit(1024L)
                    .map(slot -> slot.getItem().copy())
                    .toList();
            PacketDistributor.sendToPlayer(player, new Snapshot(payload.menuId, copies));
        }));

        registrar.playToServer(Request.TYPE, Request.CODEC, (payload, context) -> context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)
                    || player.isSpectator()) return;
            // The tick is stored before the menu and recipe checks, so a rejected request still
            // starts the 10-tick wait.
            if (player.tickCount - REQUESTS.getOrDefault(player, -100) < 10) return;
            REQUESTS.put(player, player.tickCount);

            var menu = player.containerMenu;
            if (menu.containerId != payload.menuId
                    || !menu.stillValid(player)
                    || !menu.getCarried().isEmpty()) return;

            CraftingStations.Station site = CraftingStations.find(menu, player);
            if (site == null
                    || site.inputs().stream().anyMatch(slot -> !slot.mayPickup(player))) return;

            var recipe = player.server.getRecipeManager().byKey(payload.recipe).orElse(null);
            if (!(recipe != null && recipe.value() instanceof CraftingRecipe root)
                    || root.isSpecial()) return;

            List<Slot> sources = CraftingStations.sources(menu, player, site);
            // Stock holds source copies first and grid copies after, so index i below
            // sources.size() stands for sources.get(i).
            List<ItemStack> stock = new ArrayList<>();
            sources.forEach(slot -> stock.add(slot.getItem().copy()));
            site.inputs().forEach(slot -> stock.add(slot.getItem().copy()));

            RecursiveCrafting.Result plan = RecursiveCrafting.plan(
                    player.level(), site.width(), recipe, stock);
            if (!plan.ready()) return;
            // Under limited crafting every step id must resolve to a recipe in the player's recipe
            // book; an id with no recipe blocks the craft.
            if (player.level().getGameRules().getBoolean(GameRules.RULE_LIMITED_CRAFTING)
                    && plan.steps().stream().anyMatch(id -> player.server.getRecipeManager()
                    .byKey(ResourceLocation.parse(id))
                    .map(holder -> !player.getRecipeBook().contains(holder))
                    .orElse(true))) return;

            // The planned stock's first sources.size() entries become the new source contents;
            // with 36 sources and 9 grid slots, entries 0 to 35 are copied here and entries 36 to
            // 44 are packed into them next.
            List<ItemStack> result = new ArrayList<>(plan.stock()
                    .subList(0, sources.size())
                    .stream().map(ItemStack::copy).toList());
            // Nothing has been written yet, so a failed pack leaves every slot as it was.
            if (!CraftingTransfer.pack(
                    plan.stock().subList(sources.size(), plan.stock().size()),
                    result,
                    sources)) return;

            // Slots whose contents already match the result are left untouched.
            for (int i = 0; i < sources.size(); i++) {
                if (!ItemStack.matches(sources.get(i).getItem(), result.get(i)))
                    sources.get(i).set(result.get(i));
            }
            // The grid ends empty because its items were counted in the stock and now sit in the
            // sources.
            for (Slot slot : site.inputs()) slot.set(ItemStack.EMPTY);
            player.getInventory().setChanged();
            // Sends the changed slots to the client.
            menu.broadcastChanges();
        }));
    }
}
