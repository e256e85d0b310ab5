/*
 * Keeps a per-world, per-player map archive on the client, both in memory and on disk. Each tick,
 * tick samples block map colours around the player into a pixel map for the current dimension and
 * layer. save and load move that archive and the waypoints to and from a compressed NBT file. draw
 * renders one layer with the player arrow and waypoints on top. All of this shares static state
 * (MAPS, MARKS, identity, file, revision). tick switches and loads the archive when the world or
 * player changes, before it adds any new samples.
 */
package dev.cybernetics.client;

import com.mojang.blaze3d.platform.NativeImage;

import dev.cybernetics.ClientFeatures;
import dev.cybernetics.Cybernetics;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.LoggerFactory;

/** Persistent client map archive: terrain history, waypoints and cave layers. */
public final class Atlas {
    /**
     * Holds every column offset in a 97 by 97 square, 9409 entries. tick walks them 384 per call,
     * so one full sweep takes about 25 calls (9409 / 384 = 24.5).
     */
    private static final List<BlockPos> OFFSETS = offsets();

    private static List<BlockPos> offsets() {
        var list = new ArrayList<BlockPos>();
        for (int x = -48; x <= 48; x++)
            for (int z = -48; z <= 48; z++) list.add(new BlockPos(x, 0, z));
        // Sorting by squared distance makes each sweep refresh the nearest columns first.
        list.sort(Comparator.comparingInt(p -> p.getX() * p.getX() + p.getZ() * p.getZ()));
        return list;
    }

    public static boolean visible = true;

    /**
     * Returns 0 when the map feature is off, which stops sampling in tick. A value of 3 or more
     * enables cave layers and lets AtlasScreen cycle them.
     */
    public static int tier() {
        return ClientFeatures.map()
                ? Cybernetics.worn(Minecraft.getInstance().player, EquipmentSlot.HEAD, "map") : 0;
    }

    public static String dimension() {
        return Minecraft.getInstance().level.dimension().location().toString();
    }

    public static String layer() {
        var mc = Minecraft.getInstance();
        // Cave layers group Y into 8-block bands. floorDiv keeps negative heights in the right
        // band: Y = -13 gives floorDiv(-13, 8) = -2, so the layer is "cave:-2", where plain
        // division would give -1.
        return tier() >= 3 && !mc.level.canSeeSky(mc.player.blockPosition())
                ? "cave:" + Math.floorDiv(mc.player.getBlockY(), 8) : "surface";
    }

    /**
     * Keys look like "dimension|layer"; draw and AtlasScreen tell dimensions apart by matching the
     * "dimension|" prefix.
     */
    public static String key() { return dimension() + "|" + layer(); }

    /**
     * Puts x in the high 32 bits and z in the low 32 bits. The mask stops a negative z from
     * sign-extending over x: x = 1, z = -1 gives 0x00000001FFFFFFFF.
     */
    public static long pos(int x, int z) {
        return ((long) x << 32) | (z & 0xffffffffL);
    }

    /**
     * An empty identity means no archive is loaded; disconnect resets it to empty.
     */
    private static String identity = "";
    /**
     * cursor persists between calls, so each tick continues the sweep where the previous one
     * stopped.
     */
    private static int cursor;
    private static int ticks;
    /**
     * revision is bumped on every sampling tick; drawTerrain compares it to decide when to redraw
     * its texture.
     */
    private static long revision;
    private static Path file;

    public static void tick() {
        var mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        // The world is identified by its absolute save path in singleplayer, by the server address
        // otherwise, and by "unknown" when neither exists.
        String world = mc.getSingleplayerServer() != null
                ? mc.getSingleplayerServer().getWorldPath(LevelResource.ROOT).toAbsolutePath().toString()
                : mc.getCurrentServer() != null ? mc.getCurrentServer().ip : "unknown";
        String id = world + "|" + mc.player.getUUID();
        // The old archive is saved while file still points at it, and only then is memory cleared.
        // A name-based UUID of world and player gives the same file on every return.
        if (!identity.equals(id)) {
            save();
            MAPS.clear();
            MARKS.clear();
            identity = id;
            file = mc.gameDirectory.toPath().resolve("cybernetics-maps")
                    .resolve(UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)) + ".nbt");
            load();
        }
        // The archive switch happens above this check, so it runs even without a map tier.
        if (tier() == 0) return;
        String key = key();
        var map = MAPS.computeIfAbsent(key, ignored -> new LinkedHashMap<Long, Integer>());
        // putLast moves an existing key to the end, so the MAPS eviction below drops the layer
        // visited least recently.
        MAPS.putLast(key, map);
        String activeLayer = layer();
        for (int n = 0; n < 384; n++) {
            var offset = OFFSETS.get(cursor++ % OFFSETS.size());
            int x = mc.player.getBlockX() + offset.getX();
            int z = mc.player.getBlockZ() + offset.getZ();
            // Unloaded columns are skipped; x >> 4 floors to the chunk coordinate for negative x
            // as well.
            if (!mc.level.hasChunk(x >> 4, z >> 4)) continue;
            int y = mc.level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
            // In caves the scan starts 3 above the player, capped by the surface. It first
            // descends through solid ceiling, then through air, to land on the floor, never going
            // below 20 under the player or the world minimum.
            if (activeLayer.startsWith("cave")) {
                y = Math.min(mc.player.getBlockY() + 3, y);
                int bottom = Math.max(mc.level.getMinBuildHeight(), mc.player.getBlockY() - 20);
                while (y > bottom && !mc.level.getBlockState(new BlockPos(x, y, z)).isAir()) y--;
                while (y > bottom && mc.level.getBlockState(new BlockPos(x, y, z)).isAir()) y--;
            }
            int rgb = mc.level.getBlockState(new BlockPos(x, y, z)).getMapColor(mc.level, new BlockPos(x, y, z)).col;
            // A map colour of 0 leaves any earlier sample in place; alpha is forced to opaque.
            if (rgb != 0) map.put(pos(x, z), 0xff000000 | rgb);
        }
        // Bumped even when no pixel changed. Eviction then removes the oldest insertions, keeping
        // at most 65,536 pixels per layer and 32 layers.
        revision++;
        while (map.size() > 65_536) map.remove(map.keySet().iterator().next());
        while (MAPS.size() > 32) MAPS.remove(MAPS.keySet().iterator().next());
        // Autosaves every 600 sampling ticks; ticks only advances while the tier is nonzero.
        if (++ticks % 600 == 0) save();
    }

    public static void disconnect() {
        // Clearing viewport and terrainId makes the next draw register a fresh texture.
        if (terrainId != null) { Minecraft.getInstance().getTextureManager().release(terrainId); terrainTexture = null; terrainId = null; viewport = ""; }
        if (identity.isEmpty()) return;
        save(); identity = ""; MAPS.clear(); MARKS.clear(); file = null;
    }

    /**
     * Writes each layer as parallel position and colour arrays in iteration order, so load
     * rebuilds the same eviction order.
     */
    public static void save() {
        if (file == null) return;
        try {
            var root = new CompoundTag();
            var list = new ListTag();
            for (var entry : MAPS.entrySet()) {
                var c = new CompoundTag();
                c.putString("key", entry.getKey());
                var positions = new long[entry.getValue().size()];
                var colors = new int[positions.length];
                int i = 0;
                for (var pixel : entry.getValue().entrySet()) { positions[i] = pixel.getKey(); colors[i++] = pixel.getValue(); }
                c.putLongArray("positions", positions);
                c.putIntArray("colors", colors);
                list.add(c);
            }
            root.put("maps", list);
            var marks = new ListTag();
            for (var mark : MARKS) {
                var c = new CompoundTag();
                c.putString("name", mark.name);
                c.putString("dimension", mark.dimension);
                c.putInt("x", mark.x);
                c.putInt("y", mark.y);
                c.putInt("z", mark.z);
                marks.add(c);
            }
            root.put("waypoints", marks);
            Files.createDirectories(file.getParent());
            // Writing to a .tmp file and then moving it over the target leaves the previous
            // archive intact if the write fails.
            var temp = file.resolveSibling(file.getFileName() + ".tmp");
            NbtIo.writeCompressed(root, temp);
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception error) {
            LoggerFactory.getLogger("Cybernetics").warn("Could not save map archive", error);
        }
    }

    private static void load() {
        if (file == null || !Files.isRegularFile(file)) return;
        try {
            // Reading is capped at 96 MiB of NBT.
            var root = NbtIo.readCompressed(file, NbtAccounter.create(96 * 1024 * 1024));
            for (var item : root.getList("maps", Tag.TAG_COMPOUND)) {
                var c = (CompoundTag) item;
                var map = new LinkedHashMap<Long, Integer>();
                var positions = c.getLongArray("positions");
                var colors = c.getIntArray("colors");
                // Uses the shorter of the two arrays and at most 65,536 entries, matching the cap
                // in tick.
                for (int i = 0; i < Math.min(65_536, Math.min(positions.length, colors.length)); i++)
                    map.put(positions[i], colors[i]);
                // Layers beyond 32 are dropped; a repeated key replaces the earlier map.
                if (MAPS.size() < 32) MAPS.put(c.getString("key"), map);
            }
            for (var item : root.getList("waypoints", Tag.TAG_COMPOUND)) {
                // The 128-waypoint cap matches the one AtlasScreen enforces.
                if (MARKS.size() >= 128) break;
                var c = (CompoundTag) item;
                MARKS.add(new Mark(c.getString("name"), c.getString("dimension"),
                        c.getInt("x"), c.getInt("y"), c.getInt("z")));
            }
        } catch (Exception error) {
            LoggerFactory.getLogger("Cybernetics").warn("Could not load map archive", error);
        }
    }

    private static DynamicTexture terrainTexture;
    private static ResourceLocation terrainId;
    private static String viewport = "";
    /**
     * Starting at -1 forces the first draw to fill the texture.
     */
    private static long terrainRevision = -1;

    private static void drawTerrain(GuiGraphics g, String key, int left, int top, int width, int height,
                                    int centerX, int centerZ, int scale) {
        var mc = Minecraft.getInstance();
        // The texture has one texel per block, with the size rounded up; for example width 305 at
        // scale 2 gives 153.
        int tw = Math.max(1, (width + scale - 1) / scale);
        int th = Math.max(1, (height + scale - 1) / scale);
        String view = key + ":" + centerX + ":" + centerZ + ":" + width + ":" + height + ":" + scale;
        // The texture is recreated only when its size changes; clearing viewport forces it to be
        // refilled.
        if (terrainTexture == null || terrainTexture.getPixels().getWidth() != tw
                || terrainTexture.getPixels().getHeight() != th) {
            if (terrainId != null) mc.getTextureManager().release(terrainId);
            terrainTexture = new DynamicTexture(tw, th, true);
            terrainId = mc.getTextureManager().register("cybernetics_atlas", terrainTexture);
            viewport = "";
        }
        if (!viewport.equals(view) || terrainRevision != revision) {
            var pixels = terrainTexture.getPixels();
            var map = MAPS.get(key);
            for (int x = 0; x < tw; x++) for (int z = 0; z < th; z++) {
                // Maps a texel to a block relative to the view centre: width 100, scale 2, x = 0
                // gives (0 - 50) / 2 = -25, so the block is centerX - 25.
                int bx = centerX + (x * scale - width / 2) / scale;
                int bz = centerZ + (z * scale - height / 2) / scale;
                // Blocks with no sample become 0, which is transparent.
                int argb = map == null ? 0 : map.getOrDefault(pos(bx, bz), 0);
                // NativeImage takes ABGR, so red and blue are swapped
                pixels.setPixelRGBA(x, z, (argb & 0xff00ff00) | ((argb >> 16) & 0xff) | ((argb & 0xff) << 16));
            }
            terrainTexture.upload();
            viewport = view;
            terrainRevision = revision;
        }
        // Stretches the tw by th texture over width by height, so each texel covers scale screen
        // pixels.
        g.blit(terrainId, left, top, width, height, 0.0F, 0.0F, tw, th, tw, th);
    }

    public static void draw(GuiGraphics g, String key, int left, int top, int width, int height,
                            int centerX, int centerZ, int scale) {
        // Draws a 2-pixel frame behind the map.
        g.fill(left - 2, top - 2, left + width + 2, top + height + 2, 0xdd241d2c);
        drawTerrain(g, key, left, top, width, height, centerX, centerZ, scale);
        var mc = Minecraft.getInstance();
        // The arrow is drawn only when the viewed layer belongs to the player's current dimension.
        if (key.startsWith(dimension() + "|")) {
            int px = left + width / 2 + (mc.player.getBlockX() - centerX) * scale;
            int pz = top + height / 2 + (mc.player.getBlockZ() - centerZ) * scale;
            if (px >= left && px < left + width && pz >= top && pz < top + height)
                g.drawString(mc.font, "▲", px - 3, pz - 4, 0xffffffff, true);
        }
        for (var mark : MARKS) {
            // A waypoint shows on every layer of its dimension as a 3 by 3 square.
            if (!key.startsWith(mark.dimension + "|")) continue;
            int x = left + width / 2 + (mark.x - centerX) * scale;
            int z = top + height / 2 + (mark.z - centerZ) * scale;
            if (x >= left && x < left + width && z >= top && z < top + height)
                g.fill(x - 1, z - 1, x + 2, z + 2, 0xffffff55);
        }
    }

    /**
     * y is kept so AtlasScreen can measure 3D distance to the player.
     */
    public record Mark(String name, String dimension, int x, int y, int z) { }
    public static final List<Mark> MARKS = new ArrayList<>();
    /**
     * Maps "dimension|layer" keys to packed position to ARGB colour. Insertion order in both
     * levels drives eviction.
     */
    public static final LinkedHashMap<String, LinkedHashMap<Long, Integer>> MAPS = new LinkedHashMap<>();
}
