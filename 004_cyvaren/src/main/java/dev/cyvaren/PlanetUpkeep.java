/*
 * Charges each loaded pocket planet an experience upkeep once per second and sends visitors out
 * when payment keeps failing. The server tick handler calls bill every 20 ticks. Bill asks the
 * PlanetPower provider for the planet's installed crystal to pay a cost scaled by loaded chunks.
 * On failure it counts unpaid ticks toward the configured grace, then evicts players and marks the
 * planet suspended. Per-planet state lives in a map keyed by server, which is dropped on server
 * stop and reset by resume or a successful payment. canEnter and status run the same payment path
 * as dry runs, and the spawn handler blocks natural mob spawns on planets whose design turns mobs
 * off.
 */
package dev.cyvaren;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "pocket_planets")
public final class PlanetUpkeep {
	/**
	 * Weak keys let a discarded server's entry be collected. state() creates entries on demand, so
	 * even read-only checks such as suspended() add one.
	 */
	private static final java.util.Map<MinecraftServer, java.util.Map<UUID, State>> STATES = new java.util.WeakHashMap<>();

	private static final class State {
		int unpaid;
		boolean suspended;
	}

	private static State state(MinecraftServer s, UUID id) {
		return STATES.computeIfAbsent(s, k -> new java.util.HashMap<>()).computeIfAbsent(id, k -> new State());
	}

	/**
	 * The crystal slot is the planet item's container component. The first non-empty stack is
	 * returned, or EMPTY when there is none.
	 */
	public static net.minecraft.world.item.ItemStack crystal(net.minecraft.world.item.ItemStack planet) {
		for (net.minecraft.world.item.ItemStack stack : planet.getOrDefault(DataComponents.CONTAINER, net.minecraft.world.item.component.ItemContainerContents.EMPTY).nonEmptyItemsCopy())
			return stack;
		return net.minecraft.world.item.ItemStack.EMPTY;
	}

	public static void crystal(net.minecraft.world.item.ItemStack planet, net.minecraft.world.item.ItemStack crystal) {
		// Stores a single-count copy, or clears the container when given an empty stack.
		planet.set(DataComponents.CONTAINER, net.minecraft.world.item.component.ItemContainerContents.fromItems(crystal.isEmpty() ? java.util.List.of() : java.util.List.of(crystal.copyWithCount(1))));
	}

	public static int cost(PlanetDesign d, int chunks) {
		// The rate is multiplied by the number of chunk blocks, rounded up, with at least one
		// block. For example, with a CHUNKS setting of 16 and a rate of 5, 40 chunks give (40 +
		// 15) / 16 = 3 blocks, or 15 XP, and 0 chunks still cost one block. The result is capped
		// at Integer.MAX_VALUE.
		return (int) Math.min(Integer.MAX_VALUE, d.price().xpPerSecond() * Math.max(1L, ((long) chunks + PlanetConfig.value(PlanetConfig.CHUNKS) - 1L) / PlanetConfig.value(PlanetConfig.CHUNKS)));
	}

	public static boolean pay(MinecraftServer server, PlanetData.Planet record, int chunks, boolean simulate) {
		if (record.design() == null)
			return true;
		PlanetDesign.Price price = record.design().price();
		// Free designs return before the crystal is looked at, so they pass even without a
		// crystal.
		if (price.level() == 0 && price.xpPerSecond() == 0)
			return true;
		PlanetPower.Provider provider = PlanetPower.provider(record.crystal());
		// No provider accepts the crystal, so nobody can pay.
		if (provider == null)
			return false;
		UUID owner = provider.owner(record.crystal());
		return provider.pay(server, owner, price.level(), cost(record.design(), chunks), simulate);
	}

	public static boolean canEnter(ServerPlayer visitor, PlanetData.Planet record) {
		if (record.design() == null)
			return true;
		ServerLevel level = visitor.server.getLevel(Planets.key(findId(visitor.server, record)));
		// An unloaded planet is priced as one chunk for the entry check.
		int chunks = level == null ? 1 : level.getChunkSource().getLoadedChunksCount();
		// With the config flag off, entry to any planet with a design is refused, even when its
		// price is zero.
		if (PlanetConfig.enabled() && pay(visitor.server, record, chunks, true))
			return true;
		visitor.displayClientMessage(Component.literal("Planet needs a bound crystal owner at level " + record.design().price().level() + " with spare XP for upkeep."), true);
		return false;
	}

	private static UUID findId(MinecraftServer server, PlanetData.Planet p) {
		// Matches the record by identity, so it must be the same object held in PlanetData.
		return PlanetData.get(server).planets().entrySet().stream().filter(e -> e.getValue() == p).map(java.util.Map.Entry::getKey).findFirst().orElse(new UUID(0, 0));
	}

	public static boolean suspended(ServerLevel level) {
		UUID id = Planets.id(level.dimension());
		// A suspended planet stops counting as suspended while any player is inside it.
		return id != null && state(level.getServer(), id).suspended && level.players().isEmpty();
	}

	public static void resume(MinecraftServer s, UUID id) {
		State state = state(s, id);
		state.unpaid = 0;
		state.suspended = false;
	}

	// 0 = no planet, 1 = upkeep payable, 2 = unpaid, 3 = suspended
	public static int status(MinecraftServer server, net.minecraft.world.item.ItemStack stack) {
		UUID id = PlanetItem.bound(stack);
		if (id == null)
			return 0;
		PlanetData.Planet record = PlanetData.get(server).planet(id);
		if (record == null)
			return 0;
		if (state(server, id).suspended)
			return 3;
		// As in canEnter, a bound planet reports unpaid while the config flag is off. An unloaded
		// planet passes 0 chunks, which cost() still bills as one block.
		return PlanetConfig.enabled() && pay(server, record, loadedChunks(server, stack), true) ? 1 : 2;
	}

	public static int loadedChunks(MinecraftServer server, net.minecraft.world.item.ItemStack stack) {
		UUID id = PlanetItem.bound(stack);
		ServerLevel level = id == null ? null : server.getLevel(Planets.key(id));
		return level == null ? 0 : level.getChunkSource().getLoadedChunksCount();
	}

	@SubscribeEvent
	public static void tick(ServerTickEvent.Post event) {
		MinecraftServer server = event.getServer();
		// Twenty ticks make one second at the normal tick rate, which matches the per-second price
		// and the 20-tick steps of the unpaid counter.
		if (server.getTickCount() % 20 == 0)
			bill(server);
	}

	public static void bill(MinecraftServer server) {
		for (java.util.Map.Entry<UUID, PlanetData.Planet> entry : PlanetData.get(server).planets().entrySet()) {
			PlanetData.Planet record = entry.getValue();
			if (record.design() == null)
				continue;
			ServerLevel world = server.getLevel(Planets.key(entry.getKey()));
			// Only planets kept loaded by players or chunk tickets are billed.
			if (world == null || world.players().isEmpty() && !((dev.cyvaren.mixin.ChunkTickets) world.getChunkSource()).cyvaRen$distanceManager().hasTickets())
				continue;
			State state = state(server, entry.getKey());
			// This is a real charge; success clears both the counter and any suspension.
			if (PlanetConfig.enabled() && pay(server, record, world.getChunkSource().getLoadedChunksCount(), false)) {
				state.unpaid = 0;
				state.suspended = false;
				continue;
			}
			// Unpaid time grows by 20 ticks per failed second, capped at GRACE, and left is the
			// remaining seconds rounded up. With a GRACE of 50 the countdown shows 2, then 1, then
			// 0. At 0 every player in the world is sent out and the planet is suspended.
			state.unpaid = Math.min(PlanetConfig.value(PlanetConfig.GRACE), state.unpaid + 20);
			int left = Math.max(0, (PlanetConfig.value(PlanetConfig.GRACE) - state.unpaid + 19) / 20);
			// A snapshot is iterated, so changes to the world's player list during the loop do not
			// affect it.
			for (ServerPlayer player : java.util.List.copyOf(world.players())) {
				player.displayClientMessage(Component.literal("Planet upkeep unpaid: safe return in " + left + "s"), true);
				if (left == 0)
					Planets.emergencyExit(player);
			}
			state.suspended = left == 0;
		}
	}

	@SubscribeEvent
	public static void stop(ServerStoppedEvent event) {
		STATES.remove(event.getServer());
	}

	@SubscribeEvent
	public static void spawning(FinalizeSpawnEvent event) {
		ServerLevel world = event.getLevel().getLevel();
		UUID id = Planets.id(world.dimension());
		PlanetData.Planet record = id == null ? null : PlanetData.get(world.getServer()).planet(id);
		// Only the listed spawn reasons are cancelled; other spawn types, such as spawn eggs or
		// commands, still go through.
		if (record != null && record.design() != null && record.design().mobs() == false)
			switch (event.getSpawnType()) {
				case NATURAL, CHUNK_GENERATION, SPAWNER, TRIAL_SPAWNER, PATROL, REINFORCEMENT, JOCKEY -> event.setSpawnCancelled(true);
				default -> {}
			}
	}
}
