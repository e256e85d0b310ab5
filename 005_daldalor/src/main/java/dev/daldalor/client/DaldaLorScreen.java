/*
 * Shows a searchable item catalogue and a recipe view for one selected item, either side by side
 * or one at a time depending on the fitted BrowserLayout; in cheated mode it also shows the
 * player's inventory and sends CheatedTree.Move packets when slots or catalogue items are clicked.
 * Navigation state is loaded once from ClientPlanningState on the first init and written back by
 * remember when the screen closes or is removed. Before each select, category change or recipe
 * change, a State snapshot is pushed to the back history. lookup gathers recipes and groups them
 * by recipe type; showCategory then builds the RecipeDisplay for the current recipe index. Each
 * render recomputes control visibility and records the drawn slots as hits, and the mouse and key
 * handlers resolve the cursor against the hits from the last frame.
 */
package dev.daldalor.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.daldalor.browser.BackHistory;
import dev.daldalor.browser.BrowserLayout;
import dev.daldalor.browser.RecipeDisplay;
import dev.daldalor.browser.RecipeLookup;
import dev.daldalor.browser.SearchQuery;
import dev.daldalor.cheat.CheatedTree;
import dev.daldalor.crafting.CraftingTransfer;
import dev.daldalor.crafting.TransferPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.network.PacketDistributor;

/** Responsive recipe browser with an item catalogue, a recipe view and an optional cheat inventory. */
public final class DaldaLorScreen extends Screen {
    /**
     * Text colour used by text, center and the arrow in the recipe view.
     */
    private static final int INK = 0xFF292231;
    /**
     * onClose pops back to this screen only when it is a container screen whose menu is still
     * open. Fill grid is offered only when it is an AbstractContainerScreen.
     */
    private final Screen parent;
    private final boolean cheated;
    /**
     * On short windows (under 340 tall) this replaces both panels with the inventory grid. init
     * forces it off once the window is tall enough, because the grid is then always shown.
     */
    private boolean inventoryPage;
    private Button inventoryToggle;
    /**
     * Holds State snapshots taken before each navigation change. goBack restores the most recent
     * one, and the Back button is active only while it is non-empty.
     */
    private final BackHistory<State> history = new BackHistory<>(100);
    private EditBox search;
    private BrowserLayout layout;
    private ItemSearchIndex searchIndex;
    /**
     * The full catalogue, built once together with searchIndex. refreshItems filters this list, or
     * the re-indexed bookmarks when savedOnly is set.
     */
    private List<ItemSearchIndex.Entry> indexed = List.of();
    /**
     * Ensures planning state is read only on the first init. Later inits, such as window resizes
     * or rebuildWidgets, keep the in-memory navigation.
     */
    private boolean restored;
    private boolean savedOnly;
    private Checkbox saved;
    private Button shopping;
    private Button addOutput;
    private Button addInputs;

    private Button fillGrid;
    private Button materialPlan;

    private Button guides;
    private Button sources;
    private List<ItemStack> catalog = List.of();
    /**
     * Filtered catalogue. The catalogue page shows the slice starting at page * layout.capacity().
     */
    private List<ItemStack> items = List.of();
    /**
     * Every result for the selected item. categories holds their distinct recipe-type keys in
     * first-appearance order, and categoryRecipes holds the recipes of the current type.
     */
    private List<RecipeHolder<?>> recipes = List.of();
    private List<ResourceLocation> categories = List.of();
    private List<RecipeHolder<?>> categoryRecipes = List.of();
    /**
     * Slots drawn in the last frame, each with its box. Clicks, the open key and tooltips search
     * this list, so it is cleared whenever the items under the slots change.
     */
    private List<Hit> hits = List.of();
    private ItemStack selected = ItemStack.EMPTY;
    private RecipeDisplay display;
    /**
     * Catalogue page index. It is clamped to pages() - 1 after each refresh that should keep the
     * position.
     */
    private int page;
    /**
     * Index into categoryRecipes. State stores it as recipe.
     */
    private int recipePage;
    private int category;
    /**
     * Input page shown when a recipe's inputs span several 3x3 pages. It is changed by scrolling
     * and reset by showCategory.
     */
    private int inputPage;
    private boolean uses;
    /**
     * On a narrow layout, true shows the catalogue and false shows the recipe. When the layout is
     * side by side, both panels are shown.
     */
    private boolean browse = true;
    private String query = "";

    private Button catalogReturn;

    private Button back;
    private Button browseButton;

    private Button categoryPrevious;
    private Button categoryNext;
    private Button recipePrevious;
    private Button recipeNext;

    private Button itemPrevious;
    private Button itemNext;

    /**
     * Navigation snapshot for the back history. The stack is copied on capture and again on
     * restore, so later changes to selected cannot alter a stored entry.
     */
    private record State(ItemStack selected, boolean uses, int category, int recipe, String query, int page, boolean browse,
            boolean saved) {
    }

    /**
     * A drawn slot's screen box and a copy of the stack it shows, used for hit testing.
     */
    private record Hit(BrowserLayout.Box box, ItemStack stack) {
    }

    public DaldaLorScreen() {
        this(null);
    }

    public DaldaLorScreen(Screen parent) {
        this(parent, false);
    }

    /**
     * The shorter constructors use no parent and cheated false. Cheated mode adds the inventory
     * toggle, the inventory grid and the move packets sent on clicks.
     */
    public DaldaLorScreen(Screen parent, boolean cheated) {
        super(Component.literal("Recipe Tree"));
        this.parent = parent;
        this.cheated = cheated;
    }

    @Override
    protected void init() {
        // The toggle exists only in cheated mode. updateControls touches it only when cheated is
        // true.
        if (cheated)
            inventoryToggle = addRenderableWidget(Button.builder(Component.literal("Inventory"), b -> {
                inventoryPage = !inventoryPage;
                updateControls();
            }).bounds(width - 90, 10, 80, 20).build());
        var planning = ClientPlanningState.get();
        if (!restored) {
            restored = true;
            // Restores the last saved navigation. browse starts on the catalogue when nothing was
            // selected, and in cheated mode it is forced back to the catalogue after lookup.
            query = planning.query;
            page = planning.page;
            selected = planning.last.copy();
            uses = planning.uses;
            category = planning.category;
            recipePage = planning.recipe;
            savedOnly = planning.savedOnly;
            browse = selected.isEmpty();
            lookup();
            if (cheated)
                browse = true;
        }
        // In cheated mode on a tall window, 112 pixels (14 * 8) are removed from the layout height
        // to leave room for the inventory drawn at height - 96. For example, a height of 400 fits
        // the panels into 288.
        layout = BrowserLayout.fit(width, height - (cheated && height >= 340 ? 14 * 8 : 0), ShoppingHud.inset());
        if (height >= 340)
            inventoryPage = false;
        // The index survives rebuildWidgets and resizes, so the catalogue is built only once per
        // screen instance.
        if (searchIndex == null) {
            searchIndex = new ItemSearchIndex(minecraft);
            indexed = searchIndex.catalog(minecraft);
        }
        var c = layout.catalog();
        var r = layout.recipe();
        // Widgets are recreated on every init. The value is set before the responder is attached,
        // so restoring it does not trigger refreshItems here; init refreshes explicitly further
        // down.
        search = new EditBox(font, c.x() + 8, c.y() + 26, c.width() - 16, 20,
                Component.literal("Search name/ID, @mod or #tag"));
        search.setHint(Component.literal("Search name/ID, @mod or #tag"));
        search.setMaxLength(256);
        search.setValue(query);
        search.setResponder(q -> {
            query = q;
            refreshItems();
        });
        addRenderableWidget(search);
        search.setTooltip(Tooltip.create(Component.literal(
                "Plain: name/ID. @mod, #tag, type:tool, colour:red, category:building. name:, id:, all:. Quote phrases, e.g. @\"Recipe Tree\". Combine terms with spaces.")));
        // Switches the catalogue source between all items and bookmarked variants, then refilters.
        saved = Checkbox.builder(Component.literal("Saved"), font).pos(c.x() + 8, c.y() + 50).selected(savedOnly)
                .onValueChange((b, v) -> {
                    savedOnly = v;
                    refreshItems();
                }).build();
        saved.setTooltip(Tooltip.create(Component.literal(
                "Only bookmarked item variants. Middle-click an item to toggle its bookmark.")));
        addRenderableWidget(saved);
        // Saves navigation before pushing the shopping list as a layer above this screen.
        shopping = button("Shopping", c.x() + c.width() - 100, c.y() + 50, 92, () -> {
            remember();
            ClientHooks.pushGuiLayer(minecraft, new ShoppingListScreen(this));
        }, "Open quantity shopping list, checklist and pinned HUD");
        // Adds the output with its recipe count, for example 4 for a recipe that yields four
        // items.
        addOutput = button("+ Output", r.x() + r.width() - 76, r.y() + 106, 68, () -> {
            if (display != null && !display.output().isEmpty())
                ClientPlanningState.get().add(display.output(), display.output().getCount());
        }, "Add this recipe's output quantity to the shopping list");
        addInputs = button("+ Inputs", r.x() + r.width() - 76, r.y() + 130, 68, () -> {
            if (display != null)
                ClientPlanningState.get().ingredients(display, false);
        }, "Add one craft's ingredients to the shopping list. Prefer owned alternatives, otherwise the displayed choice.");
        // Readiness is checked again at click time. The packet carries the open container id, the
        // recipe id and whether Shift requests the maximum, and the screen then closes so the
        // container is visible again.
        fillGrid = button("Fill grid", r.x() + r.width() - 76, r.y() + 154, 68, () -> {
            if (transferReady()) {
                PacketDistributor.sendToServer(
                        new TransferPayload(minecraft.player.containerMenu.containerId, display.id(),
                                Screen.hasShiftDown()));
                onClose();
            }
        }, "Move ingredients into the open crafting grid. Shift: maximum. Existing inputs return to inventory; refuses if they cannot fit.");
        // categoryRecipes.get(recipePage) is the same recipe that display was built from in
        // showCategory.
        materialPlan = button("Materials", r.x() + r.width() - 76, r.y() + 178, 68, () -> {
            if (!categoryRecipes.isEmpty())
                ClientHooks.pushGuiLayer(minecraft, new MaterialPlanScreen(this, categoryRecipes.get(recipePage)));
        }, "Inspect recursive ingredients, bookmark missing supplies or request crafting");
        guides = button("Guides", r.x() + r.width() - 64, r.y() + 3, 56,
                () -> ClientHooks.pushGuiLayer(minecraft, new KnowledgeScreen(this, "")), "Read server-provided guides and chapters");
        // Sources are looked up by the item's registry key as a string.
        sources = button("Sources", r.x() + r.width() - 76, r.y() + 202, 68, () -> {
            if (!selected.isEmpty())
                ClientHooks.pushGuiLayer(minecraft, new KnowledgeScreen(this, BuiltInRegistries.ITEM
                        .getKey(selected.getItem()).toString()));
        }, "Non-recipe acquisition information supplied by data packs and providers");
        catalogReturn = button("Recipe", c.x() + c.width() - 72, c.y() + 3, 64, () -> {
            browse = false;
            updateControls();
        }, "Return to the selected recipe");
        // pages() is at least 1, so these bounds keep page between 0 and pages() - 1.
        itemPrevious = button("<", c.x() + 8, c.y() + c.height() - 26, 28, () -> page = Math.max(0, page - 1),
                "Previous item page");
        itemNext = button(">", c.x() + c.width() - 36, c.y() + c.height() - 26, 28,
                () -> page = Math.min(pages() - 1, page + 1), "Next item page");
        back = button("Back", r.x() + 8, r.y() + r.height() - 26, 60, this::goBack,
                "Return to the previous item/category (Backspace)");
        browseButton = button("Browse items", r.x() + r.width() - 112, r.y() + r.height() - 26, 104, () -> {
            browse = true;
            updateControls();
        }, "Show the searchable item catalogue");
        // Category and recipe steps wrap around through floorMod in changeCategory and
        // changeRecipe.
        categoryPrevious = button("<", r.x() + 8, r.y() + 25, 24, () -> changeCategory(-1),
                "Previous crafting or processing station");
        categoryNext = button(">", r.x() + r.width() - 32, r.y() + 25, 24, () -> changeCategory(1),
                "Next crafting or processing station");
        recipePrevious = button("<", r.x() + 8, r.y() + r.height() - 53, 28, () -> changeRecipe(-1),
                "Previous recipe at this station");
        recipeNext = button(">", r.x() + r.width() - 36, r.y() + r.height() - 53, 28, () -> changeRecipe(1),
                "Next recipe at this station");
        // refreshItems resets page to 0, so the previous page is kept and clamped to the new page
        // count. For example, page 7 with only 3 pages becomes page 2.
        int oldPage = page;
        refreshItems();
        page = Math.min(oldPage, pages() - 1);
        updateControls();
        if (selected.isEmpty())
            setInitialFocus(search);
    }

    /**
     * Every button is 20 tall and carries a tooltip. Registering it as a renderable widget lets
     * rebuildWidgets discard and recreate it.
     */
    private Button button(String label, int x, int y, int w, Runnable action, String help) {
        Button b = Button.builder(Component.literal(label), ignored -> action.run()).bounds(x, y, w, 20).build();
        b.setTooltip(Tooltip.create(Component.literal(help)));
        return addRenderableWidget(b);
    }

    /**
     * With a side-by-side layout both panels are visible; otherwise browse chooses one. The
     * cheated inventory page hides both.
     */
    private boolean catalogVisible() {
        return !inventoryPage && (layout.sideBySide() || browse);
    }

    private boolean recipeVisible() {
        return !inventoryPage && (layout.sideBySide() || !browse);
    }

    /**
     * Called on every render as well as after state changes, so widget visibility always follows
     * the current fields.
     */
    private void updateControls() {
        boolean c = catalogVisible();
        boolean r = recipeVisible();
        catalogReturn.visible = c && !layout.sideBySide() && !selected.isEmpty();
        saved.visible = c;
        shopping.visible = c;
        addOutput.visible = r && display != null;
        addOutput.active = display != null && !display.output().isEmpty();
        addInputs.visible = r && display != null;
        addInputs.active = display != null && !display.inputs().isEmpty();

        // Fill grid is visible only when opened from a container screen, and enabled only when a
        // transfer plan exists.
        fillGrid.visible = r && display != null && parent instanceof AbstractContainerScreen<?>;
        fillGrid.active = fillGrid.visible && transferReady();
        materialPlan.visible = r && display != null;
        materialPlan.active = display != null;

        guides.visible = r;
        sources.visible = r && !selected.isEmpty();
        // Overrides the init positions of the five action buttons: they split the recipe box width
        // minus 16 evenly, in a row 78 pixels above its bottom. For example, a width of 216 gives
        // aw 40, so each button is 38 wide and they start at x+8, x+48 and so on.
        var box = layout.recipe();
        int aw = (box.width() - 16) / 5;
        int ay = box.y() + box.height() - 78;
        var actions = java.util.List.of(addOutput, addInputs, fillGrid, materialPlan, sources);
        for (int i = 0; i < actions.size(); i++) {
            Button action = actions.get(i);
            action.setPosition(box.x() + 8 + i * aw, ay);
            action.setWidth(aw - 2);
        }
        search.visible = c;
        itemPrevious.visible = c;
        itemNext.visible = c;
        itemPrevious.active = page > 0;
        itemNext.active = page + 1 < pages();
        back.visible = r;
        back.active = !history.isEmpty();
        browseButton.visible = r && !layout.sideBySide();
        categoryPrevious.visible = r;
        categoryNext.visible = r;
        // Stepping needs at least two entries, because with one entry floorMod would land on the
        // same item.
        categoryPrevious.active = categoryNext.active = categories.size() > 1;
        recipePrevious.visible = r;
        recipeNext.visible = r;
        recipePrevious.active = recipeNext.active = categoryRecipes.size() > 1;
        // The toggle is hidden on tall windows, where the inventory is always shown. Otherwise it
        // sits above the grid on the inventory page or in the catalogue at y+50, and it hides the
        // Recipe return button while visible.
        if (cheated) {
            inventoryToggle.visible = height < 340;
            inventoryToggle.setPosition(inventoryPage ? inventoryX() + 41 : layout.catalog().x() + layout.catalog().width() / 2 - 40,
                    inventoryPage ? inventoryY() - 40 : layout.catalog().y() + 50);
            inventoryToggle.setMessage(Component.literal(inventoryPage ? "Browse items" : "Inventory"));
            if (inventoryToggle.visible)
                catalogReturn.visible = false;
        }
        // Unfocusing the hidden search box stops it from capturing keys such as Backspace.
        if (!c)
            search.setFocused(false);
    }

    /**
     * Returns false when there is no player, no display or no recipe, or when the cursor holds an
     * item. A crafting width of 0 rejects the menu.
     */
    private boolean transferReady() {
        if (minecraft.player == null || display == null || categoryRecipes.isEmpty()
                || !minecraft.player.containerMenu.getCarried().isEmpty())
            return false;
        AbstractContainerMenu menu = minecraft.player.containerMenu;
        int width = CraftingTransfer.width(menu);
        // Only non-special CraftingRecipe instances are planned.
        if (width == 0 || !(categoryRecipes.get(recipePage).value() instanceof CraftingRecipe recipe) || recipe.isSpecial())
            return false;
        // Plans against the station stock and copies of the current grid contents, so planning
        // cannot modify the real slots. A null plan means the transfer is not possible.
        return CraftingTransfer.plan(recipe, width, ClientStations.stock(),
                CraftingTransfer.inputs(menu).stream().map(slot -> slot.getItem().copy()).toList(), false) != null;
    }

    /**
     * Does nothing until init has built the index. Page and hits are reset because the slots drawn
     * so far no longer match items.
     */
    private void refreshItems() {
        if (searchIndex == null)
            return;
        var filter = SearchQuery.compile(query);
        // Bookmarks are re-indexed on each refresh, so toggling a bookmark shows up immediately
        // when savedOnly is set.
        var source = savedOnly
                ? ClientPlanningState.get().bookmarks().stream().map(searchIndex::index).toList()
                : indexed;
        items = source.stream().filter(entry -> filter.matches(entry.document())).map(ItemSearchIndex.Entry::stack)
                .toList();
        page = 0;
        hits = List.of();
    }

    /**
     * Uses the displayed recipe when it produces this exact item with the same components.
     * Otherwise it falls back to the first production recipe (uses false), and with no recipe at
     * all nothing is added.
     */
    private void bookmarkInputs(ItemStack target) {
        RecipeDisplay chosen = display != null && ItemStack.isSameItemSameComponents(display.output(), target)
                ? display : null;
        if (chosen == null) {
            var results = RecipeLookup.find(minecraft.level.getRecipeManager(),
                    minecraft.level.registryAccess(), target, false);
            if (!results.isEmpty())
                chosen = RecipeDisplay.of(results.getFirst(), minecraft.level.registryAccess());
        }
        if (chosen != null)
            ClientPlanningState.get().ingredients(chosen, true);
        // Bookmarks may have changed the filtered list, so the page is kept and clamped instead of
        // reset.
        int keep = page;
        refreshItems();
        page = Math.min(keep, pages() - 1);
    }

    /**
     * Ceiling division with a minimum of one page. For example, 50 items at capacity 24 gives (50
     * + 23) / 24 = 3 pages, and 0 items gives 1.
     */
    private int pages() {
        return Math.max(1, (items.size() + layout.capacity() - 1) / layout.capacity());
    }

    private State state() {
        return new State(selected.copy(), uses, category, recipePage, query, page, browse, savedOnly);
    }

    /**
     * Empty stacks are ignored. The previous state is pushed before anything changes, so Back
     * returns to it, and all indexes restart at the first category and recipe.
     */
    public void select(ItemStack stack, boolean showUses) {
        if (stack.isEmpty())
            return;
        history.push(state());
        selected = stack.copy();
        uses = showUses;
        inputPage = 0;
        recipePage = 0;
        category = 0;
        lookup();
        browse = false;
        setFocused(null);
        search.setFocused(false);
        updateControls();
    }

    /**
     * category is clamped rather than reset, so an index restored from planning or history
     * survives when it is still in range.
     */
    private void lookup() {
        if (selected.isEmpty()) {
            recipes = List.of();
            categories = List.of();
            showCategory();
            return;
        }
        recipes = RecipeLookup.find(minecraft.level.getRecipeManager(), minecraft.level.registryAccess(),
                selected, uses);
        // Categories keep the order in which their first recipe appears in recipes.
        categories = recipes.stream().map(h -> BuiltInRegistries.RECIPE_TYPE.getKey(h.value().getType())).distinct()
                .toList();
        category = Math.min(category, Math.max(0, categories.size() - 1));
        showCategory();
    }

    /**
     * recipePage is clamped into the new list; for example, 5 with only 2 recipes becomes 1.
     * display is null when the category has no recipes.
     */
    private void showCategory() {
        categoryRecipes = categories.isEmpty() ? List.of() : recipes.stream().filter(
                h -> BuiltInRegistries.RECIPE_TYPE.getKey(h.value().getType()).equals(categories.get(category)))
                .toList();
        recipePage = Math.min(recipePage, Math.max(0, categoryRecipes.size() - 1));
        display = categoryRecipes.isEmpty() ? null
                : RecipeDisplay.of(categoryRecipes.get(recipePage), minecraft.level.registryAccess());
        inputPage = 0;
        hits = List.of();
    }

    /**
     * Wraps around: category 0 stepped by -1 with 3 categories gives floorMod(-1, 3) = 2.
     */
    private void changeCategory(int direction) {
        if (categories.isEmpty())
            return;
        history.push(state());
        category = Math.floorMod(category + direction, categories.size());
        recipePage = 0;
        showCategory();
    }

    private void changeRecipe(int direction) {
        if (categoryRecipes.isEmpty())
            return;
        history.push(state());
        recipePage = Math.floorMod(recipePage + direction, categoryRecipes.size());
        showCategory();
    }

    /**
     * setValue fires the search responder, and refreshItems runs again before page is clamped.
     * rebuildWidgets re-runs init with restored already true, so the restored fields stay and the
     * Saved checkbox picks up the restored savedOnly.
     */
    public void goBack() {
        history.back().ifPresent(s -> {
            selected = s.selected().copy();
            uses = s.uses();
            category = s.category();
            recipePage = s.recipe();
            savedOnly = s.saved();
            query = s.query();
            search.setValue(query);
            refreshItems();
            page = Math.min(s.page(), pages() - 1);
            browse = s.browse();
            lookup();
            rebuildWidgets();
            updateControls();
        });
    }

    public boolean isCheated() {
        return cheated;
    }

    /**
     * Always shown on tall windows; on short windows, only while the inventory page is toggled on.
     */
    private boolean inventoryShown() {
        return cheated && (height >= 340 || inventoryPage);
    }

    /**
     * Nine 18-pixel columns make the 162-pixel-wide grid, centred horizontally.
     */
    private int inventoryX() {
        return (width - 162) / 2;
    }

    /**
     * On tall windows the grid sits 96 pixels from the bottom, inside the space reserved in init.
     * Otherwise it is centred vertically but never above y = 44.
     */
    private int inventoryY() {
        return height >= 340 ? height - 96 : Math.max(44, (height - 90) / 2);
    }

    /**
     * Maps a point to a player inventory index: the three main rows give 9 to 35, the hotbar row
     * 58 pixels below gives 0 to 8, and the 4-pixel gap returns -1. For example, (x+40, y+20)
     * gives column 2, row 1, and so index 9 + 9 + 2 = 20.
     */
    private int inventorySlot(double mx, double my) {
        int x = inventoryX();
        int y = inventoryY();
        if (mx < x || mx >= x + 162)
            return -1;
        int col = (int) (mx - x) / 18;
        if (my >= y && my < y + 54)
            return 9 + ((int) (my - y) / 18) * 9 + col;
        if (my >= y + 58 && my < y + 76)
            return col;
        return -1;
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        // In cheated mode, left and right clicks on inventory slots send a move for that slot
        // index, with Shift passed through.
        if (cheated && (button == 0 || button == 1)) {
            if (inventoryShown()) {
                int slot = inventorySlot(x, y);
                if (slot >= 0) {
                    PacketDistributor.sendToServer(new CheatedTree.Move(slot, ItemStack.EMPTY, hasShiftDown()));
                    return true;
                }
            }
            if (catalogVisible() && layout.catalog().contains(x, y)) {
                for (Hit hit : hits)
                    if (hit.box().contains(x, y)) {
                        // Holding the open key makes a catalogue click fall through to normal
                        // recipe selection instead of sending a move.
                        boolean recipeKey = DaldaLorClient.OPEN.getKey().getType() == InputConstants.Type.KEYSYM
                                && InputConstants
                                .isKeyDown(minecraft.getWindow().getWindow(), DaldaLorClient.OPEN.getKey().getValue());
                        if (!recipeKey) {
                            // Sends a one-item copy of the clicked stack; the slot argument is -1
                            // with an empty cursor and -2 otherwise.
                            PacketDistributor.sendToServer(
                                    new CheatedTree.Move(minecraft.player.containerMenu.getCarried().isEmpty() ? -1 : -2,
                                            hit.stack().copyWithCount(1), hasShiftDown()));
                            return true;
                        }
                    }
            }
        }
        // Reached with a carried item only when no catalogue hit consumed the click. If no widget
        // takes the click either, a -2 move with an empty stack is sent.
        if (cheated && button == 0 && catalogVisible() && layout.catalog().contains(x, y)
                && !minecraft.player.containerMenu.getCarried().isEmpty()) {
            if (!super.mouseClicked(x, y, button))
                PacketDistributor.sendToServer(new CheatedTree.Move(-2, ItemStack.EMPTY, false));
            return true;
        }
        // Clicking anywhere outside the search box drops its focus so keyboard shortcuts work
        // again.
        if (!search.isMouseOver(x, y)) {
            search.setFocused(false);
            setFocused(null);
        }
        if (button == 2) {
            for (Hit hit : hits)
                if (hit.box().contains(x, y)) {
                    // Shift-middle-click bookmarks the item's recipe inputs;
                    // a plain middle-click toggles the item's own bookmark.
                    if (Screen.hasShiftDown())
                        bookmarkInputs(hit.stack());
                    else
                        ClientPlanningState.get().toggle(hit.stack());
                    // Bookmark changes can alter the saved-only list, so the page is kept and
                    // clamped.
                    int keep = page;
                    refreshItems();
                    page = Math.min(keep, pages() - 1);
                    return true;
                }
        }
        // A left click shows recipes for the item and a right click shows its uses.
        if (button == 0 || button == 1)
            for (Hit hit : hits)
                if (hit.box().contains(x, y)) {
                    select(hit.stack(), button == 1);
                    return true;
                }
        return super.mouseClicked(x, y, button);
    }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        // Backspace goes back only while the search box is unfocused; otherwise it edits the
        // query.
        if (key == InputConstants.KEY_BACKSPACE && !search.isFocused()) {
            goBack();
            return true;
        }
        // The open key selects the item under the cursor; Shift shows its uses.
        if (!search.isFocused() && DaldaLorClient.OPEN.matches(key, scan)) {
            var mouse = minecraft.mouseHandler;
            var window = minecraft.getWindow();
            // Converts window pixels to GUI-scaled coordinates. For example, xpos 960 in a
            // 1920-pixel-wide window with a GUI width of 480 gives 240.
            double x = mouse.xpos() * width / window.getScreenWidth();
            double y = mouse.ypos() * height / window.getScreenHeight();
            for (Hit hit : hits)
                if (hit.box().contains(x, y)) {
                    select(hit.stack(), hasShiftDown());
                    return true;
                }
        }
        return super.keyPressed(key, scan, modifiers);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        // Scrolling over the recipe cycles input pages with wrap-around, with scrolling down
        // (vertical < 0) advancing. Scrolling over the catalogue moves pages but clamps at both
        // ends.
        if (recipeVisible() && display != null && layout.recipe().contains(x, y) && display.inputPages() > 1) {
            inputPage = Math.floorMod(inputPage + (vertical < 0 ? 1 : -1), display.inputPages());
            return true;
        }
        if (catalogVisible() && layout.catalog().contains(x, y)) {
            page = Math.max(0, Math.min(pages() - 1, page + (vertical < 0 ? 1 : -1)));
            return true;
        }
        return super.mouseScrolled(x, y, horizontal, vertical);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float delta) {
        renderBackground(g, mx, my, delta);
        // Visibility is updated before drawing, so panels and widgets match the current state this
        // frame.
        updateControls();
        if (recipeVisible())
            panel(g, layout.recipe());
        if (catalogVisible())
            panel(g, layout.catalog());
        for (Renderable widget : renderables)
            widget.render(g, mx, my, delta);
        // Collects every non-empty slot drawn this frame. It replaces hits only after all slots
        // are drawn.
        List<Hit> rendered = new ArrayList<>();
        if (catalogVisible()) {
            var c = layout.catalog();
            // The title is narrowed by 90 pixels while the Recipe return button is visible, so it
            // does not run under that button.
            text(g, "Recipe Tree · Browse items", c.x() + 8, c.y() + 8, c.width() - (catalogReturn.visible ? 90 : 16));
            for (int cell = 0; cell < layout.capacity(); cell++) {
                int index = page * layout.capacity() + cell;
                if (index >= items.size())
                    break;
                drawSlot(g, layout.catalogCell(cell), items.get(index), rendered);
            }
            center(g, "Page " + (page + 1) + " / " + pages(), c.x() + c.width() / 2, c.y() + c.height() - 20);
            if (items.isEmpty())
                text(g, "No matching items", c.x() + 8, c.y() + 80, c.width() - 16);
        }
        if (recipeVisible())
            renderRecipe(g, rendered);
        if (inventoryShown()) {
            int ix = inventoryX(), iy = inventoryY();
            g.fill(ix - 6, iy - 16, ix + 168, iy + 82, 0xffeee7f5);
            g.renderOutline(ix - 6, iy - 16, 174, 98, 0xff554261);
            text(g, "Inventory", ix, iy - 12, 162);
            // Draws indices 0 to 8 as the hotbar row below and 9 to 35 as three rows above,
            // matching the layout read by inventorySlot.
            for (int i = 0; i < 36; i++) {
                int col = i < 9 ? i : i % 9, row = i < 9 ? 0 : (i - 9) / 9;
                int sx = ix + col * 18, sy = i < 9 ? iy + 58 : iy + row * 18;
                g.fill(sx, sy, sx + 17, sy + 17, 0xffd3c7dd);
                var item = minecraft.player.getInventory().getItem(i);
                g.renderItem(item, sx, sy);
                g.renderItemDecorations(font, item, sx, sy);
            }
        }
        hits = List.copyOf(rendered);
        // The carried stack is drawn centred on the cursor and translated to z 400 so it stays
        // above items and widgets.
        if (cheated && !minecraft.player.containerMenu.getCarried().isEmpty()) {
            var carried = minecraft.player.containerMenu.getCarried();
            g.pose().pushPose();
            g.pose().translate(0.0F, 0.0F, 400.0F);
            g.renderItem(carried, mx - 8, my - 8);
            g.renderItemDecorations(font, carried, mx - 8, my - 8);
            g.pose().popPose();
        }
        if (inventoryShown() && minecraft.player.containerMenu.getCarried().isEmpty()) {
            int slot = inventorySlot(mx, my);
            if (slot >= 0 && !minecraft.player.getInventory().getItem(slot).isEmpty())
                g.renderTooltip(font, minecraft.player.getInventory().getItem(slot), mx, my);
        }
        // Only the first slot under the cursor gets a tooltip, and none is shown while a
        // cheated-mode item is carried.
        for (Hit hit : hits)
            if (!cheated || minecraft.player.containerMenu.getCarried().isEmpty())
                if (hit.box().contains(mx, my)) {
                    g.renderTooltip(font, hit.stack(), mx, my);
                    break;
                }
    }

    /**
     * Draws the selected item's name, station, inputs, output and counters. Slots drawn here are
     * added to rendered so they can be clicked like catalogue items.
     */
    private void renderRecipe(GuiGraphics g, List<Hit> rendered) {
        var r = layout.recipe();
        int x = r.x(), y = r.y();
        text(g, "Recipe Tree", x + 8, y + 8, r.width() - 16);
        if (selected.isEmpty()) {
            text(g, "Select an item to see its recipes", x + 8, y + 64, r.width() - 16);
            text(g, "Left: recipes · Right: uses", x + 8, y + 80, r.width() - 16);
            return;
        }
        text(g, (uses ? "Uses: " : "Recipes: ") + selected.getHoverName().getString(), x + 8, y + 52, r.width() - 16);
        if (display == null) {
            center(g, "No indexed " + (uses ? "uses" : "recipes"), x + r.width() / 2, y + 30);
            text(g, "Special actions may need an acquisition provider.", x + 8, y + 80, r.width() - 16);
            return;
        }
        center(g, font.plainSubstrByWidth(display.station(), r.width() - 80), x + r.width() / 2, y + 31);
        text(g, display.kind(), x + 8, y + 68, r.width() - 16);
        int gridX = x + 24, gridY = y + 86;
        boolean paged = display.inputPages() > 1;
        // Cooking, stonecutting and smithing inputs are drawn as a single row, and a lone input is
        // shifted 20 pixels right. All other recipes use a 3x3 grid read through inputPage.
        boolean line = display.kind().equals("Cooking") || display.category().toString().equals("minecraft:stonecutting")
                || display.category().toString().equals("minecraft:smithing");
        if (line) {
            int offset = display.inputs().size() == 1 ? 20 : 0;
            for (RecipeDisplay.Slot input : display.inputs())
                drawSlot(g, new BrowserLayout.Box(gridX + offset + input.column() * 20, gridY + 20, 18, 18),
                        input.at(System.currentTimeMillis() / 1000L), rendered);
        } else
            for (int cell = 0; cell < 9; cell++) {
                int col = cell % 3, row = cell / 3;
                ItemStack shown = display.inputAt(inputPage, col, row, System.currentTimeMillis() / 1000L);
                drawSlot(g, new BrowserLayout.Box(gridX + col * 20, gridY + row * 20, 18, 18), shown, rendered);
            }
        if (display.kind().equals("Cooking"))
            text(g, display.category().toString().equals("minecraft:campfire_cooking") ? "Lit campfire" : "Fuel required", x + 8, y + 133, r.width() - 16);
        g.drawString(font, "→", x + 100, y + 109, INK, false);
        drawSlot(g, new BrowserLayout.Box(x + 126, y + 106, 22, 22), display.output(), rendered);
        g.renderItem(display.stationIcon(), x + r.width() - 32, y + 88);
        String detail = paged ? "Input page " + (inputPage + 1) + " / " + display.inputPages() + " · scroll" : display.details();
        // The detail and recipe id lines are drawn only when the panel is at least 280 tall.
        if (r.height() >= 280) {
            text(g, detail, x + 8, y + 148, r.width() - 88);
            text(g, display.id().toString(), x + 8, y + 160, r.width() - 16);
        }
        center(g, "Recipe " + (recipePage + 1) + " / " + categoryRecipes.size() + " · Station " + (category + 1)
                + " / " + categories.size(), x + r.width() / 2, y + r.height() - 47);
    }

    /**
     * The border turns gold for stacks that ClientPlanningState contains. Only non-empty stacks
     * become hits, stored as copies.
     */
    private void drawSlot(GuiGraphics g, BrowserLayout.Box box, ItemStack stack, List<Hit> rendered) {
        g.fill(box.x() - 1, box.y() - 1, box.x() + box.width() + 1, box.y() + box.height() + 1,
                !stack.isEmpty() && ClientPlanningState.get().contains(stack) ? 0xffc89424 : 0xff82718f);
        g.fill(box.x(), box.y(), box.x() + box.width(), box.y() + box.height(), 0xffd3c7dd);
        if (!stack.isEmpty()) {
            int x = box.x() + (box.width() - 16) / 2, y = box.y() + (box.height() - 16) / 2;
            g.renderItem(stack, x, y);
            g.renderItemDecorations(font, stack, x, y);
            rendered.add(new Hit(box, stack.copy()));
        }
    }

    /**
     * A one-pixel dark border drawn behind a light fill.
     */
    private void panel(GuiGraphics g, BrowserLayout.Box b) {
        g.fill(b.x() - 1, b.y() - 1, b.x() + b.width() + 1, b.y() + b.height() + 1, 0xff554261);
        g.fill(b.x(), b.y(), b.x() + b.width(), b.y() + b.height(), 0xffeee7f5);
    }

    /**
     * Truncates the string to max pixels so it stays inside its panel.
     */
    private void text(GuiGraphics g, String s, int x, int y, int max) {
        g.drawString(font, font.plainSubstrByWidth(s, max), x, y, INK, false);
    }

    /**
     * x is the midpoint of the drawn string.
     */
    private void center(GuiGraphics g, String s, int x, int y) {
        g.drawString(font, s, x - font.width(s) / 2, y, INK, false);
    }

    /**
     * Saves navigation only after init has run, while a level exists and ClientPlanningState has a
     * context path.
     */
    private void remember() {
        if (layout != null && minecraft != null && minecraft.level != null
                && ClientPlanningState.contextPath(minecraft) != null)
            ClientPlanningState.get().navigation(query, page, selected, uses, category, recipePage, savedOnly);
    }

    @Override
    public void removed() {
        // Saving here as well as in onClose keeps navigation when the screen is replaced rather
        // than closed.
        remember();
    }

    @Override
    public void onClose() {
        remember();
        // Cheated mode sends a -3 move with an empty stack on close.
        if (cheated)
            PacketDistributor.sendToServer(new CheatedTree.Move(-3, ItemStack.EMPTY, false));
        // Returns to the parent container only while its menu is still the player's open menu;
        // otherwise it closes all screens.
        if (parent instanceof AbstractContainerScreen<?> container && minecraft.player != null
                && minecraft.player.containerMenu == container.getMenu())
            ClientHooks.popGuiLayer(minecraft);
        else
            minecraft.setScreen(null);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the browser is open.
        return false;
    }
}
