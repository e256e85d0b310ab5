/*
 * Holds a compass item with two modes. With an empty structure string, use either cycles a stored
 * biome name (sneaking) or opens a search menu. Otherwise use locates the nearest structure in
 * that tag and records it. Biome searches are queued per player by search() and advanced by
 * tick(), which samples a spiral of 64-block cells and hands the first match to target(). target()
 * writes a position and dimension into the stack's tag through Util.tag and Util.store.
 */
package dev.pelmerix;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;

/** Compass/menu hybrid. Empty: open search or Shift-cycle biomes. Set: use tracks a structure. */
public final class CompassItem extends Item {
    /**
     * An empty string selects the biome/menu mode; any other value is parsed as a structure tag
     * id.
     */
    public final String structure;

    public CompassItem(String structure) {
        super(new Properties().stacksTo(1));
        this.structure = structure;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level l, Player p, InteractionHand hand) {
        ItemStack s = p.getItemInHand(hand);
        // Only the server does work; on the client use just reports success.
        if (p instanceof ServerPlayer server) {
            if (structure.isEmpty()) {
                List<String> list = server.registryAccess().registryOrThrow(Registries.BIOME)
                        .keySet().stream().map(Object::toString).sorted().toList();
                if (p.isShiftKeyDown()) {
                    CompoundTag tag = Util.tag(s);
                    // A missing tag reads 0, so the first sneaking use selects index 1; with 10
                    // biomes, stored index 9 gives floorMod(10, 10) = 0 and wraps to the start.
                    int index = Math.floorMod(tag.getInt("BiomeIndex") + 1, list.size());
                    tag.putInt("BiomeIndex", index);
                    tag.putString("Biome", list.get(index));
                    Util.store(s, tag);
                    p.displayClientMessage(Component.literal("Biome: " + list.get(index)), true);
                } else {
                    // Passes the slot the compass sits in: the selected hotbar slot for the main
                    // hand, otherwise the offhand slot constant.
                    SearchMenu.open(server, hand == InteractionHand.MAIN_HAND ? p.getInventory().selected : Inventory.SLOT_OFFHAND);
                }
                return InteractionResultHolder.success(s);
            }
            ResourceLocation key = ResourceLocation.tryParse(structure);
            if (key == null) return InteractionResultHolder.fail(s);
            TagKey<Structure> tag =
                    TagKey.create(Registries.STRUCTURE, key);
            // The final false leaves already-discovered structures eligible, so repeated uses can
            // return the same one.
            BlockPos found = server.serverLevel().findNearestMapStructure(tag, server.blockPosition(), 100, false);
            if (found == null) {
                p.displayClientMessage(Component.literal("No matching structure nearby; its world-generation mod may be absent."), true);
                return InteractionResultHolder.fail(s);
            }
            target(s, server, found);
            return InteractionResultHolder.success(s);
        }
        return InteractionResultHolder.success(s);
    }

    public static void target(ItemStack s, ServerPlayer p, BlockPos pos) {
        CompoundTag t = Util.tag(s);
        // The position is packed into a single long; only X and Z are shown to the player.
        t.putLong("Target", pos.asLong());
        t.putString("Dimension", p.level().dimension().location().toString());
        Util.store(s, t);
        p.displayClientMessage(Component.literal("Found: " + pos.getX() + ", " + pos.getZ()), true);
    }

    /**
     * Keyed by player UUID, so a new search replaces any job still pending for that player.
     */
    private static final Map<UUID, Job> JOBS = new HashMap<>();
    private record Job(ServerPlayer p, ItemStack compass, String biome, int index) {}

    public static void search(ServerPlayer p, ItemStack s, String biome) {
        ResourceLocation id = ResourceLocation.tryParse(biome);
        if (id == null || !p.registryAccess().registryOrThrow(Registries.BIOME).containsKey(id)) return;
        long now = p.server.overworld().getGameTime();
        // Allows one search per 1200 game ticks of overworld time, stored in persistent player
        // data; a request inside that window is dropped silently.
        if (now - p.getPersistentData().getLong("EverydayBiomeSearch") < 1200) return;
        p.getPersistentData().putLong("EverydayBiomeSearch", now);
        JOBS.put(p.getUUID(), new Job(p, s, biome, 0));
    }

    /** Checks up to 64 biome samples per tick along a square spiral around the player. */
    public static void tick() {
        var it = JOBS.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            Job job = entry.getValue();
            var p = job.p;
            // A job ends when its player leaves or no longer carries the compass stack.
            if (p.hasDisconnected() || !p.getInventory().contains(job.compass)) { it.remove(); continue; }
            int index = job.index, n = 0;
            boolean found = false;
            // 129 * 129 = 16641 cells covers spiral rings 0 to 64; at most 64 cells are checked
            // per call.
            for (; n < 64 && index < 129 * 129; n++, index++) {
                // Ring r holds cells (2r-1)^2 to (2r+1)^2 - 1. Index 8 gives ceil((3-1)/2) = 1;
                // index 9 gives ceil(1.08) = 2 with offset 9 - 9 = 0, so x = 2, z = -2.
                int x, z, ring = (int) Math.ceil((Math.sqrt(index + 1) - 1) / 2);
                // max(1, ...) keeps side nonzero for ring 0, where index 0 is handled separately.
                int side = Math.max(1, ring * 2), offset = index - (2 * ring - 1) * (2 * ring - 1);
                if (index == 0) { x = 0; z = 0; }
                else if (offset < side) { x = ring; z = -ring + offset; }
                else if (offset < 2 * side) { x = ring - (offset - side); z = ring; }
                else if (offset < 3 * side) { x = -ring; z = ring - (offset - 2 * side); }
                else { x = -ring + (offset - 3 * side); z = -ring; }
                // Corner cells beyond a 64-cell radius (4096 blocks) are skipped but still use up
                // the per-call budget.
                if (x * x + z * z > 64 * 64) continue;
                BlockPos at = p.blockPosition().offset(x * 64, 0, z * 64);
                // Noise biomes use quarter-block coordinates, hence each coordinate shifted right
                // by 2; Y stays the player's height.
                var biome = p.serverLevel().getChunkSource().getGenerator().getBiomeSource()
                        .getNoiseBiome(at.getX() >> 2, at.getY() >> 2, at.getZ() >> 2,
                        p.serverLevel().getChunkSource().randomState().sampler());
                if (biome.unwrapKey().map(k -> k.location().toString().equals(job.biome)).orElse(false)) {
                    target(job.compass, p, at);
                    found = true;
                    break;
                }
            }
            // Unfinished searches resume next call from the saved index; a match or an exhausted
            // spiral removes the job.
            if (!found && index < 129 * 129) {
                entry.setValue(new Job(p, job.compass, job.biome, index));
            } else {
                if (!found) p.displayClientMessage(Component.literal("Biome not found within 4096 blocks."), true);
                it.remove();
            }
        }
    }
}
