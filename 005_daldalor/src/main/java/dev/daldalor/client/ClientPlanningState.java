/*
 * Keeps one planning state per world or server and player, read from a JSON file and written back
 * whole after changes. get() compares contextPath() with the cached instance's path and builds a
 * new instance, whose constructor runs read(), when they differ. Bookmarks, shopping rows and
 * browser navigation live in memory, and most public mutators end in save(); bookmark() does not.
 * Stacks that cannot be decoded with the current level's registries are kept as raw JSON, count
 * against the caps and are written back unchanged.
 */
package dev.daldalor.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import dev.daldalor.DaldaLor;
import dev.daldalor.browser.RecipeDisplay;
import dev.daldalor.planning.JsonStateFile;
import dev.daldalor.planning.PlanningPaths;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

/** Local per-player planning state: bookmarks, shopping list and browser navigation, stored as JSON. */
public final class ClientPlanningState {
    /**
     * Bookmark cap, counting decoded bookmarks plus undecodable ones kept as raw JSON.
     */
    public static final int MAX_BOOKMARKS = 1024;
    /**
     * Shopping-row cap, counted the same way as MAX_BOOKMARKS.
     */
    public static final int MAX_ROWS = 128;
    /**
     * Upper bound for a row's wanted count; number() also uses it to clamp page, category and
     * recipe.
     */
    public static final int MAX_WANTED = 1_000_000;
    /**
     * Cached instance for the current context; get() replaces it when the context path changes,
     * and disconnect() drops it.
     */
    private static ClientPlanningState active;
    private final Path path;
    private final List<ItemStack> bookmarks = new ArrayList<>();
    /**
     * One shopping row. Its item is stored with count 1 and wanted is clamped into 1..MAX_WANTED.
     * item() hands out a copy, while wanted and checked are changed directly by the outer class.
     */
    public static final class Entry { private final ItemStack item; private int wanted; private boolean checked;
        private Entry(ItemStack item, int wanted, boolean checked) { this.item = item.copyWithCount(1); this.wanted = Math.clamp(wanted, 1, MAX_WANTED); this.checked = checked; }
        public ItemStack item() { return item.copy(); } public int wanted() { return wanted; } public boolean checked() { return checked; } }
    private final List<Entry> entries = new ArrayList<>();
    /**
     * Raw JSON for bookmarks and rows that did not decode. save() writes them first, so they
     * survive a session in which they cannot be read.
     */
    private final JsonArray unavailableBookmarks = new JsonArray(), unavailableEntries = new JsonArray();
    /**
     * writable goes false after a failed read or a newer file version. batching holds back save()
     * while ingredients() adds several stacks.
     */
    private boolean pinned, writable = true, batching;
    /**
     * Rises when bookmark() adds a stack and on every toggle() call, so callers can spot bookmark
     * changes by comparing numbers.
     */
    private int bookmarkRevision;
    public int bookmarkRevision() { return bookmarkRevision; }
    /**
     * Groups the same stack instances as bookmarks by Item, so contains() compares only stacks of
     * the same item.
     */
    private final Map<Item, List<ItemStack>> bookmarkIndex = new HashMap<>();
    /**
     * Browser navigation, set by navigation() and read() and written by save().
     */
    String query = ""; int page, category, recipe; boolean savedOnly, uses; ItemStack last = ItemStack.EMPTY;

    private ClientPlanningState(Path path) { this.path = path; read(); }

    /**
     * Returns null without a level and player, or in multiplayer without server data or with a
     * blank address. A singleplayer world resolves under its world folder, and a server resolves
     * under the game directory by address.
     */
    public static Path contextPath(Minecraft mc) {
        if (mc.level == null || mc.player == null) return null;
        UUID player = mc.player.getUUID();
        if (mc.getSingleplayerServer() != null) return PlanningPaths.world(mc.getSingleplayerServer().getWorldPath(LevelResource.ROOT), player);
        ServerData server = mc.getCurrentServer();
        return server == null || server.ip.isBlank() ? null : PlanningPaths.server(mc.gameDirectory.toPath(), server.ip, player);
    }

    /**
     * Throws when there is no context. Otherwise it reuses the cached instance only if it belongs
     * to the same path, so joining another world loads that world's file.
     */
    public static ClientPlanningState get() {
        Path path = contextPath(Minecraft.getInstance());
        if (path == null) throw new IllegalStateException("No planning context");
        if (active == null || !active.path.equals(path)) active = new ClientPlanningState(path);
        return active;
    }

    public static void disconnect() { active = null; }
    /**
     * Throws away in-memory state and reads the file again for the current context.
     */
    public static void reload() { active = null; get(); }
    public Path path() { return path; }
    public List<ItemStack> bookmarks() { return bookmarks.stream().map(ItemStack::copy).toList(); }
    public List<Entry> entries() { return List.copyOf(entries); }
    public boolean pinned() { return pinned; }
    public void pinned(boolean value) { pinned = value; save(); }
    /**
     * Matches item and components and ignores the count.
     */
    public boolean contains(ItemStack stack) {
        return bookmarkIndex.getOrDefault(stack.getItem(), List.of()).stream()
                .anyMatch(candidate -> ItemStack.isSameItemSameComponents(candidate, stack));
    }

    /**
     * Ignores empty stacks, duplicates and adds beyond the cap. It stores one count-1 copy in both
     * the list and the index and does not save; toggle(), ingredients() and read() deal with that.
     */
    public void bookmark(ItemStack stack) {
        if (stack.isEmpty() || contains(stack) || bookmarks.size() + unavailableBookmarks.size() >= MAX_BOOKMARKS) return;
        ItemStack unit = stack.copyWithCount(1);
        bookmarks.add(unit);
        bookmarkRevision++;
        bookmarkIndex.computeIfAbsent(unit.getItem(), ignored -> new ArrayList<>()).add(unit);
    }

    /**
     * Removes every matching stack from both the list and the index, or adds the stack when it is
     * absent.
     */
    public void toggle(ItemStack stack) {
        bookmarkRevision++;
        if (contains(stack)) {
            bookmarks.removeIf(candidate -> ItemStack.isSameItemSameComponents(candidate, stack));
            // The fallback list is thrown away. It only avoids a null when the item has no index
            // bucket.
            bookmarkIndex.getOrDefault(stack.getItem(), new ArrayList<>())
                    .removeIf(candidate -> ItemStack.isSameItemSameComponents(candidate, stack));
        } else bookmark(stack);
        save();
    }

    /**
     * A matching row gets its wanted count raised, summed as a long and capped: 999,990 plus 50
     * gives 1,000,000. It is also unchecked. A new row is added only below MAX_ROWS, and save runs
     * either way.
     */
    public void add(ItemStack item, int quantity) {
        if (item.isEmpty() || quantity < 1) return;
        Entry row = entries.stream().filter(e -> ItemStack.isSameItemSameComponents(e.item, item)).findFirst().orElse(null);
        if (row != null) { row.wanted = (int) Math.min((long) MAX_WANTED, (long) row.wanted + quantity); row.checked = false; }
        else if (entries.size() + unavailableEntries.size() < MAX_ROWS) entries.add(new Entry(item, quantity, false));
        save();
    }

    /**
     * Works only on rows still in the list by identity, so an Entry from an older entries()
     * snapshot or a reloaded state is ignored. A wanted count of 3 with delta -10 clamps to 1.
     */
    public void adjust(Entry row, int delta) { if (entries.contains(row)) { row.wanted = Math.clamp((long) row.wanted + delta, 1, MAX_WANTED); save(); } }
    public void check(Entry row) { if (entries.contains(row)) { row.checked = !row.checked; save(); } }
    public void remove(Entry row) { entries.remove(row); save(); }
    /**
     * Also drops the undecodable rows, through the JSON array's list view.
     */
    public void clearShopping() { entries.clear(); unavailableEntries.asList().clear(); save(); }

    /**
     * For each non-empty input slot it picks the alternative the player owns most of. If none are
     * owned, it takes the one slot.at returns for the current second. The finally resets batching
     * even on failure, and one save follows all the additions.
     */
    public void ingredients(RecipeDisplay display, boolean favourites) {
        batching = true;
        try { for (RecipeDisplay.Slot slot : display.inputs()) { List<ItemStack> alternatives = slot.alternatives(); if (alternatives.isEmpty()) continue;
            ItemStack chosen = alternatives.stream().filter(s -> owned(s) > 0).max(Comparator.comparingLong(ClientPlanningState::owned)).orElse(slot.at(System.currentTimeMillis() / 1000));
            if (favourites) bookmark(chosen); else add(chosen, Math.max(1, chosen.getCount())); } }
        finally { batching = false; }
        save();
    }

    /// Counts matching items in the player inventory, the open menu's crafting grid cells and the carried stack.
    public static long owned(ItemStack item) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return 0;
        long count = 0; Inventory inventory = mc.player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) if (ItemStack.isSameItemSameComponents(inventory.getItem(i), item)) count += inventory.getItem(i).getCount();
        AbstractContainerMenu menu = mc.player.containerMenu; Map<Object, Set<Integer>> seen = new IdentityHashMap<>();
        // The identity-keyed seen map counts each crafting container index once, even when several
        // menu slots point at the same cell.
        for (Slot slot : menu.slots) if (slot.isActive() && !slot.isFake() && slot.container instanceof CraftingContainer && seen.computeIfAbsent(slot.container, ignored -> new HashSet<>()).add(slot.getContainerSlot()) && ItemStack.isSameItemSameComponents(slot.getItem(), item)) count += slot.getItem().getCount();
        if (ItemStack.isSameItemSameComponents(menu.getCarried(), item)) count += menu.getCarried().getCount();
        return count;
    }

    /**
     * Stores last as a count-1 copy and saves at once.
     */
    public void navigation(String query, int page, ItemStack last, boolean uses, int category, int recipe, boolean saved) {
        this.query = query; this.page = page; this.last = last.copyWithCount(1); this.uses = uses; this.category = category; this.recipe = recipe; this.savedOnly = saved; save();
    }

    /**
     * Codecs run with the level's registry access so registry-backed item data can be encoded and
     * decoded; a level must exist.
     */
    private DynamicOps<JsonElement> ops() { return Minecraft.getInstance().level.registryAccess().createSerializationContext(JsonOps.INSTANCE); }
    /**
     * Null JSON, parse failures and empty stacks all give empty. Anything decoded is cut to count
     * 1.
     */
    private Optional<ItemStack> decode(JsonElement json) { if (json == null) return Optional.empty(); return ItemStack.CODEC.parse(ops(), json).result().filter(s -> !s.isEmpty()).map(s -> s.copyWithCount(1)); }

    private void read() {
        try {
            Optional<JsonObject> loaded = new JsonStateFile(path).load(); if (loaded.isEmpty()) return; JsonObject root = loaded.get();
            // A newer file version makes the state read-only and loads nothing, so save() will not
            // overwrite it.
            if (root.has("version") && root.get("version").getAsInt() > 1) { writable = false; DaldaLor.LOGGER.warn("Planning state is from a newer version: {}", path); return; }
            // The query is cut to 256 characters.
            pinned = bool(root, "pinned"); query = root.has("query") ? root.get("query").getAsString() : ""; if (query.length() > 256) query = query.substring(0, 256);
            savedOnly = bool(root, "savedOnly"); uses = bool(root, "uses"); page = number(root, "page"); category = number(root, "category"); recipe = number(root, "recipe");
            last = decode(root.get("last")).orElse(ItemStack.EMPTY);
            // Goes through bookmark(), which drops duplicates. Undecodable entries are kept raw
            // until the cap is reached.
            if (root.has("bookmarks")) for (JsonElement raw : root.getAsJsonArray("bookmarks")) { if (bookmarks.size() + unavailableBookmarks.size() >= MAX_BOOKMARKS) break; var stack = decode(raw); if (stack.isPresent()) bookmark(stack.get()); else unavailableBookmarks.add(raw.deepCopy()); }
            // wanted is clamped by number() and then raised to at least 1. A row that is not an
            // object, or that throws, is kept raw.
            if (root.has("shopping")) for (JsonElement raw : root.getAsJsonArray("shopping")) { if (entries.size() + unavailableEntries.size() >= MAX_ROWS) break; try { JsonObject row = raw.getAsJsonObject(); var stack = decode(row.get("item")); if (stack.isPresent()) entries.add(new Entry(stack.get(), Math.max(1, number(row, "wanted")), bool(row, "checked"))); else unavailableEntries.add(raw.deepCopy()); } catch (RuntimeException ignored) { unavailableEntries.add(raw.deepCopy()); } }
        } catch (Exception e) { writable = false; DaldaLor.LOGGER.warn("Could not read local Recipe Tree state {}", path, e); }
    }

    public void save() {
        // Skipped while batching, when read-only, and when this instance no longer matches the
        // player's current context.
        if (batching || !writable || !path.equals(contextPath(Minecraft.getInstance()))) return;
        try {
            JsonObject root = new JsonObject(); root.addProperty("version", 1); root.addProperty("pinned", pinned); root.addProperty("query", query);
            root.addProperty("savedOnly", savedOnly); root.addProperty("uses", uses); root.addProperty("page", page); root.addProperty("category", category); root.addProperty("recipe", recipe);
            if (!last.isEmpty()) ItemStack.CODEC.encodeStart(ops(), last).result().ifPresent(v -> root.add("last", v));
            JsonArray fav = unavailableBookmarks.deepCopy(); for (ItemStack stack : bookmarks) ItemStack.CODEC.encodeStart(ops(), stack).result().ifPresent(fav::add); root.add("bookmarks", fav);
            JsonArray shopping = unavailableEntries.deepCopy();
            // A row whose item fails to encode is written without "item", and read() then keeps it
            // as an undecodable row.
            for (Entry entry : entries) { JsonObject row = new JsonObject(); ItemStack.CODEC.encodeStart(ops(), entry.item).result().ifPresent(v -> row.add("item", v)); row.addProperty("wanted", entry.wanted); row.addProperty("checked", entry.checked); shopping.add(row); }
            root.add("shopping", shopping); new JsonStateFile(path).save(root);
        } catch (Exception e) { DaldaLor.LOGGER.warn("Could not save local Recipe Tree state {}", path, e); }
    }

    private static boolean bool(JsonObject object, String key) { return object.has(key) && object.get(key).getAsBoolean(); }
    /**
     * Missing keys give 0. Present values clamp into 0..MAX_WANTED, so -5 becomes 0. A non-numeric
     * value throws, and read() handles that.
     */
    private static int number(JsonObject object, String key) { return object.has(key) ? Math.clamp(object.get(key).getAsLong(), 0, MAX_WANTED) : 0; }
}
