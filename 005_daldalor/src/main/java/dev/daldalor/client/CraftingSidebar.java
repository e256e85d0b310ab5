/*
 * Adds a recipe sidebar to container screens whose menu has a crafting grid, keeping one instance
 * per screen in a weak map that every static event handler looks up. On screen init it swaps in or
 * adds a toggle button, fixes the panel bounds and builds its widgets, all starting hidden. During
 * each foreground render it hashes station stock and grid contents to decide whether to rebuild
 * the recipe rows, then filters them by search text, the Ready and Saved checkboxes and the page,
 * and lays them out in 20-pixel cells. Highest-priority mouse and key handlers consume input over
 * the open panel and turn clicks on a cell into a transfer packet, a browser or plan screen, or a
 * saved-list change.
 */
package dev.daldalor.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import dev.daldalor.browser.RecipeDisplay;
import dev.daldalor.browser.SearchQuery;
import dev.daldalor.crafting.CraftingTransfer;
import dev.daldalor.crafting.TransferPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.event.ContainerScreenEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A recipe sidebar attached to crafting container screens, replacing the vanilla recipe book
 * toggle with one that opens this panel.
 */
@EventBusSubscriber(modid = "recipe_tree", value = Dist.CLIENT)
public final class CraftingSidebar {

    /**
     * Weak keys let a screen that is dropped without a Closing event be collected together with
     * its sidebar; a screen with no entry makes every handler return early.
     */
    private static final Map<Screen, CraftingSidebar> STATES = new WeakHashMap<>();

    /**
     * One recipe cell; ready is computed once per rebuild from a transfer plan against station
     * stock and the current grid.
     */
    private record Row(RecipeHolder<?> holder, ItemSearchIndex.Entry entry, boolean ready) {}

    private final AbstractContainerScreen<?> screen;
    private final Minecraft mc = Minecraft.getInstance();
    private final List<AbstractWidget> controls = new ArrayList<>();
    /**
     * Created lazily on the first rebuild and then reused for the lifetime of this sidebar.
     */
    private ItemSearchIndex index;
    /**
     * Last bookmark revision seen by draw; a different revision triggers filter so the Saved view
     * follows edits made elsewhere.
     */
    private int bookmarkVersion = -1;
    private EditBox search;
    private Checkbox ready;
    private Checkbox saved;
    private Button toggle;
    private Button previous;
    private Button next;
    /**
     * all is every eligible recipe sorted by id and replaced on each rebuild; filtered is the
     * subset shown, and page indexes into it.
     */
    private List<Row> all = List.of();
    private List<Row> filtered = List.of();
    private int page;
    /**
     * Panel bounds in screen coordinates, fixed in setup; the cell grid starts 6 pixels in and 86
     * pixels down from x and y.
     */
    private int x;
    private int y;
    private int w;
    private int h;
    private int columns;
    private int rows;
    /**
     * Hash of stock and grid contents at the last rebuild; draw rebuilds whenever the freshly
     * computed hash differs.
     */
    private int stockHash = -1;
    private boolean open;

    private CraftingSidebar(AbstractContainerScreen<?> screen) {
        this.screen = screen;
    }

    @SubscribeEvent
    public static void init(ScreenEvent.Init.Post event) {
        // Screens whose menu reports a crafting width of zero get no sidebar and no state entry.
        if (!DaldaLorClient.browserEnabled()
                || !(event.getScreen() instanceof AbstractContainerScreen<?> screen)
                || CraftingTransfer.width(screen.getMenu()) == 0) {
            return;
        }

        CraftingSidebar state = new CraftingSidebar(screen);
        // Init runs again when a screen is resized, so put replaces any earlier sidebar for the
        // same screen with one laid out for the new size.
        STATES.put(screen, state);
        state.setup(event);
    }

    private void setup(ScreenEvent.Init.Post event) {
        // Replace the vanilla recipe-book button in place with one that toggles this panel. If no
        // such button exists, add a text button above the container instead.
        for (GuiEventListener child : List.copyOf(event.getListenersList())) {
            // The listener list is copied because removeListener changes it during the loop; on a
            // recipe-book screen the first image button is taken as the book button and its bounds
            // are reused.
            if (child instanceof ImageButton button && screen instanceof RecipeUpdateListener) {
                toggle = new ImageButton(button.getX(), button.getY(), button.getWidth(), button.getHeight(),
                        RecipeBookComponent.RECIPE_BUTTON_SPRITES, button2 -> setOpen(!open));
                // Removing the old button leaves only the new toggle at that spot, so the vanilla
                // book can no longer be opened from it.
                event.removeListener(child);
                break;
            }
        }

        if (toggle == null) {
            // The fallback sits 22 pixels above the container, clamped to 0 so it stays on screen
            // when the container starts near the top.
            toggle = Button.builder(Component.literal("Recipes"), button -> setOpen(!open))
                    .bounds(screen.getGuiLeft(), Math.max(0, screen.getGuiTop() - 22), 72, 20)
                    .build();
        }
        toggle.setTooltip(Tooltip.create(Component.literal("Open or close Recipe Tree crafting sidebar")));
        // The toggle is not put in controls, so setOpen never hides it and it stays usable while
        // the panel is closed.
        event.addListener(toggle);

        if (screen instanceof RecipeUpdateListener listener && listener.getRecipeBookComponent().isVisible()) {
            // A recipe book left visible would stay open with its button gone, so it is closed
            // here.
            listener.getRecipeBookComponent().toggleVisibility();
        }

        // Room left of the container after the HUD inset and a 6-pixel gap. With guiLeft 200 and
        // inset 20 this is 174, enough for width 154, so x = 200 - 154 - 6 = 40; otherwise the
        // panel goes 6 pixels right of the container, clamped between 4 and the screen width minus
        // w minus 4.
        int available = screen.getGuiLeft() - ShoppingHud.inset() - 6;
        // Width is at most 154 and height at most the container height, each also bounded by the
        // screen size minus a margin.
        w = Math.min(154, screen.width - 8);
        h = Math.min(screen.getYSize(), screen.height - 12);
        y = Math.max(6, screen.getGuiTop());
        x = available >= w
                ? screen.getGuiLeft() - w - 6
                : Math.max(4, Math.min(screen.width - w - 4, screen.getGuiLeft() + screen.getXSize() + 6));

        add(event, Button.builder(Component.literal("Browse items"), button -> browse(ItemStack.EMPTY, false))
                .bounds(x + 6, y + 19, w - 36, 18).build());
        add(event, Button.builder(Component.literal("×"), button -> setOpen(false))
                .bounds(x + w - 26, y + 19, 20, 18).build());

        search = new EditBox(mc.font, x + 6, y + 41, w - 12, 18, Component.literal("Search"));
        search.setHint(Component.literal("Search / @mod / #tag"));
        search.setMaxLength(256);
        // Any edit restarts at the first page so the view never points past the new result list.
        search.setResponder(query -> {
            page = 0;
            filter();
        });
        add(event, search);

        // Selected by default, so a freshly opened panel lists only recipes that can be filled
        // now.
        ready = Checkbox.builder(Component.literal("Ready"), mc.font)
                .pos(x + 6, y + 62)
                .selected(true)
                .onValueChange((box, value) -> {
                    page = 0;
                    filter();
                })
                .build();
        add(event, ready);

        saved = Checkbox.builder(Component.literal("Saved"), mc.font)
                .pos(x + 78, y + 62)
                .onValueChange((box, value) -> {
                    page = 0;
                    filter();
                })
                .build();
        add(event, saved);

        previous = Button.builder(Component.literal("<"), button -> page = Math.max(0, page - 1))
                .bounds(x + 6, y + h - 24, 22, 18)
                .build();
        add(event, previous);
        // Clamped to the last page via pages(), which is at least 1, so page never goes negative.
        next = Button.builder(Component.literal(">"), button -> page = Math.min(pages() - 1, page + 1))
                .bounds(x + w - 28, y + h - 24, 22, 18)
                .build();
        add(event, next);

        // Cells are 20 pixels: width 154 gives (154 - 12) / 20 = 7 columns. Rows use h minus 112,
        // the 86 pixels above the grid plus 26 kept for the pager, so h 166 gives 2 rows, with at
        // least one.
        columns = (w - 12) / 20;
        rows = Math.max(1, (h - 112) / 20);
        // rebuild runs after search and both checkboxes exist, because filter returns without work
        // while any of them is null; setOpen(false) then hides every control so each init starts
        // closed.
        rebuild();
        setOpen(false);
    }

    private void add(ScreenEvent.Init.Post event, AbstractWidget widget) {
        // Only widgets kept here are hidden by setOpen, drawn by draw and offered clicks by the
        // click handler.
        controls.add(widget);
        event.addListener(widget);
    }

    private void setOpen(boolean value) {
        open = value;
        for (AbstractWidget control : controls) {
            control.visible = value;
        }
        if (!value) {
            // Dropping focus on close stops the key and character handlers from routing typing
            // into a hidden box.
            search.setFocused(false);
        }
    }

    private void rebuild() {
        if (index == null) {
            index = new ItemSearchIndex(mc);
        }

        ArrayList<Row> result = new ArrayList<>();
        // The grid is treated as width by width, so a width of 2 means a 2 by 2 grid.
        int width = CraftingTransfer.width(screen.getMenu());
        // Copies of the slot stacks are handed to the planner, so the live slots are not passed
        // in.
        List<ItemStack> grid = CraftingTransfer.inputs(screen.getMenu()).stream()
                .map(slot -> slot.getItem().copy())
                .toList();
        // Needs a loaded level; every recipe known to the client is scanned on each rebuild.
        for (RecipeHolder<?> holder : mc.level.getRecipeManager().getRecipes()) {
            // Skips non-crafting recipes, special recipes and recipes larger than the grid, such
            // as a 3 by 3 shape on a 2 by 2 grid.
            if (!(holder.value() instanceof CraftingRecipe recipe)
                    || recipe.isSpecial()
                    || !recipe.canCraftInDimensions(width, width)) {
                continue;
            }

            ItemStack output = recipe.getResultItem(mc.level.registryAccess());
            // Skips empty outputs and items whose required features are not enabled in this level.
            if (output.isEmpty() || !output.isItemEnabled(mc.level.enabledFeatures())) {
                continue;
            }

            CraftingTransfer.Plan plan = CraftingTransfer.plan(recipe, width, ClientStations.stock(), grid, false);
            // Ready needs both a plan and a planned grid the recipe actually matches, so a plan
            // whose layout the recipe rejects still shows as not ready.
            boolean currentMatch = plan != null
                    && recipe.matches(CraftingInput.of(width, width, plan.grid()), mc.level);
            result.add(new Row(holder, index.index(output), currentMatch));
        }

        // Sorting by id string keeps the order stable across rebuilds, so a page shows the same
        // cells until the contents change.
        result.sort(Comparator.comparing(row -> row.holder().id().toString()));
        all = List.copyOf(result);
        filter();
    }

    private void filter() {
        if (search == null || ready == null || saved == null) {
            return;
        }

        SearchQuery query = SearchQuery.compile(search.getValue());
        // Row rules combine with AND: ready when Ready is ticked, saved when Saved is ticked, and
        // always a search match.
        filtered = all.stream()
                .filter(row -> (!ready.selected() || row.ready())
                        && (!saved.selected() || ClientPlanningState.get().contains(row.entry().stack()))
                        && query.matches(row.entry().document()))
                .toList();
        // Pulls the page back when the list shrank; pages() is at least 1, so the result is never
        // below 0.
        page = Math.min(page, pages() - 1);
    }

    private int pages() {
        // Ceiling division with a minimum of 1: 30 rows at 7 by 2 per page gives (30 + 13) / 14 =
        // 3 pages, and an empty list gives 1. The inner max avoids division by zero when no column
        // fits.
        return Math.max(1, (filtered.size() + Math.max(1, columns * rows) - 1)
                / Math.max(1, columns * rows));
    }

    private Row hit(double mx, double my) {
        // Returns null when the panel is closed or the point lies outside the cell grid.
        if (!open || mx < x + 6 || mx >= x + 6 + columns * 20 || my < y + 86 || my >= y + 86 + rows * 20) {
            return null;
        }
        // With page 1, 7 columns, 2 rows and the mouse 25 pixels right of and 21 below the grid
        // origin, the index is 14 + 1 * 7 + 1 = 22.
        int index = page * columns * rows + (int) (my - y - 86) / 20 * columns + (int) (mx - x - 6) / 20;
        // The last page may be only partly filled, so points over empty cells return null.
        return index < filtered.size() ? filtered.get(index) : null;
    }

    private boolean inside(double mx, double my) {
        return open && mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private void browse(ItemStack item, boolean uses) {
        search.setFocused(false);
        DaldaLorScreen browser = new DaldaLorScreen(screen);
        ClientHooks.pushGuiLayer(mc, browser);
        // The Browse items button passes an empty stack, so the browser opens without a selection.
        if (!item.isEmpty()) {
            browser.select(item, uses);
        }
    }

    @SubscribeEvent
    public static void foreground(ContainerScreenEvent.Render.Foreground event) {
        CraftingSidebar state = STATES.get(event.getContainerScreen());
        if (state == null || !DaldaLorClient.browserEnabled() || !state.open) {
            return;
        }

        GuiGraphics g = event.getGuiGraphics();
        g.pose().pushPose();
        // The foreground pass is translated to the container's origin; undoing that lets the panel
        // and slot positions use screen coordinates, which match the mouse values.
        g.pose().translate(-state.screen.getGuiLeft(), -state.screen.getGuiTop(), 0);

        Row hover = state.hit(event.getMouseX(), event.getMouseY());
        if (hover != null) {
            // The recipe preview is painted in the grid slots before the panel.
            state.ghost(g, hover);
        }
        state.draw(g, event.getMouseX(), event.getMouseY());
        g.pose().popPose();
    }

    @SubscribeEvent
    public static void closed(ScreenEvent.Closing event) {
        STATES.remove(event.getScreen());
    }

    private void draw(GuiGraphics g, int mx, int my) {
        // Rebuild the recipe list whenever the available stock or the grid contents change.
        int hash = 1;
        // An order-dependent 31-based hash over station stock and then the grid slots, each adding
        // its item-and-components hash plus its count, so a change in count alone also triggers a
        // rebuild.
        for (ItemStack item : ClientStations.stock()) {
            hash = 31 * hash + ItemStack.hashItemAndComponents(item) + item.getCount();
        }
        for (Slot slot : CraftingTransfer.inputs(screen.getMenu())) {
            hash = 31 * hash + ItemStack.hashItemAndComponents(slot.getItem()) + slot.getItem().getCount();
        }
        if (hash != stockHash) {
            stockHash = hash;
            rebuild();
        }

        int bookmarks = ClientPlanningState.get().bookmarkRevision();
        if (bookmarks != bookmarkVersion) {
            bookmarkVersion = bookmarks;
            filter();
        }

        g.fill(x - 2, y - 2, x + w + 2, y + h + 2, 0xFF554261);
        g.fill(x, y, x + w, y + h, 0xFFEEE7F5);
        g.drawString(mc.font, "Recipe Tree", x + 6, y + 6, 0xFF292231, false);

        // Stops at the page capacity or at the end of filtered, whichever comes first.
        for (int i = 0; i < columns * rows && page * columns * rows + i < filtered.size(); i++) {
            Row row = filtered.get(page * columns * rows + i);
            int sx = x + 6 + (i % columns) * 20;
            int sy = y + 86 + (i / columns) * 20;
            // Ready rows get a different cell background from rows that cannot be filled.
            g.fill(sx, sy, sx + 18, sy + 18, row.ready() ? 0xFFBEDAC4 : 0xFFD0C4DA);
            g.renderItem(row.entry().stack(), sx + 1, sy + 1);
            // Saved items get an outline, matching the Saved filter.
            if (ClientPlanningState.get().contains(row.entry().stack())) {
                g.renderOutline(sx, sy, 18, 18, 0xFFD7AC39);
            }
        }

        String label = (page + 1) + " / " + pages();
        g.drawString(mc.font, label, x + (w - mc.font.width(label)) / 2, y + h - 19, 0xFF292231, false);

        // The panel background is painted during the foreground pass, so visible controls are
        // drawn again here on top of it, with the pose already back in screen coordinates.
        for (AbstractWidget control : controls) {
            if (control.visible) {
                control.render(g, mx, my, 0);
            }
        }
    }

    private void ghost(GuiGraphics g, Row row) {
        // Rows are built only from CraftingRecipe holders, so the cast holds; ingredient i is
        // paired with input slot i in grid order.
        List<Ingredient> ingredients = CraftingTransfer.layout(
                (CraftingRecipe) row.holder().value(), CraftingTransfer.width(screen.getMenu()));
        List<Slot> slots = CraftingTransfer.inputs(screen.getMenu());
        for (int i = 0; i < slots.size() && i < ingredients.size(); i++) {
            Ingredient ingredient = ingredients.get(i);
            if (ingredient.isEmpty()) {
                continue;
            }

            Slot slot = slots.get(i);
            int sx = screen.getGuiLeft() + slot.x;
            int sy = screen.getGuiTop() + slot.y;
            // Slots whose top-left corner lies under the open panel are skipped.
            if (inside(sx, sy)) {
                continue;
            }

            // An ingredient counts as owned when any non-empty station stack or any occupied grid
            // slot satisfies it.
            boolean owned = ClientStations.stock().stream().anyMatch(stack -> !stack.isEmpty() && ingredient.test(stack))
                    || slots.stream().anyMatch(existing -> existing.hasItem() && ingredient.test(existing.getItem()));
            // Three states: the recipe is ready, the ingredient is owned somewhere, or it is
            // missing.
            g.fill(sx, sy, sx + 16, sy + 16, row.ready() ? 0xFFBEDAC4 : owned ? 0xFFDCCDA4 : 0xFFE4A6AA);
            if (slot.hasItem()) {
                g.renderItem(slot.getItem(), sx, sy);
                g.renderItemDecorations(mc.font, slot.getItem(), sx, sy);
            } else if (ingredient.getItems().length > 0) {
                // An empty slot cycles through the ingredient's alternatives once per second: with
                // 3 options, at 7.4 seconds it shows index 7 % 3 = 1.
                g.renderFakeItem(ingredient.getItems()[(int) (System.currentTimeMillis() / 1000
                        % ingredient.getItems().length)], sx, sy);
            }
        }

        // Preview the recipe output in an empty result slot.
        Slot output = screen.getMenu().slots.getFirst();
        // The first menu slot is previewed only when it is a result slot and currently empty.
        if (output instanceof ResultSlot && !output.hasItem()) {
            int sx = screen.getGuiLeft() + output.x;
            int sy = screen.getGuiTop() + output.y;
            if (!inside(sx, sy)) {
                g.fill(sx, sy, sx + 16, sy + 16, 0xFFD0C4DA);
                g.renderFakeItem(row.entry().stack(), sx, sy);
            }
        }
    }

    @SubscribeEvent
    public static void tooltip(ScreenEvent.Render.Post event) {
        CraftingSidebar state = STATES.get(event.getScreen());
        // Screens under a pushed GUI layer still render, so tooltips only appear when this screen
        // is the current one.
        if (state == null || !state.open || event.getScreen() != Minecraft.getInstance().screen) {
            return;
        }

        Row row = state.hit(event.getMouseX(), event.getMouseY());
        if (row != null) {
            event.getGuiGraphics().renderComponentTooltip(state.mc.font, List.of(
                    row.entry().stack().getHoverName(),
                    Component.literal(row.ready() ? "Left: fill one · Shift-left: maximum"
                            : "Ingredients missing or grid cannot be returned"),
                    Component.literal("Ctrl-left: plan/request · R: recipe · Right: uses · Middle: save"),
                    Component.literal(row.holder().id().toString())
            ), event.getMouseX(), event.getMouseY());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void click(ScreenEvent.MouseButtonPressed.Pre event) {
        CraftingSidebar state = STATES.get(event.getScreen());
        if (state == null || !DaldaLorClient.browserEnabled()) {
            return;
        }
        // A closed panel is never inside, so all clicks pass through; clicks outside also unfocus
        // the search box.
        if (!state.inside(event.getMouseX(), event.getMouseY())) {
            state.search.setFocused(false);
            return;
        }

        // Every click inside the panel is cancelled, including clicks on empty background, so the
        // container beneath never acts on it.
        event.setCanceled(true);
        Row row = state.hit(event.getMouseX(), event.getMouseY());
        if (row != null) {
            state.search.setFocused(false);
            // Button 2 is middle, 1 is right and 0 is left, following GLFW numbering.
            if (event.getButton() == 2) {
                if (Screen.hasShiftDown()) {
                    // Shift-middle saves the recipe's ingredients rather than the item itself.
                    ClientPlanningState.get().ingredients(
                            RecipeDisplay.of(row.holder(), state.mc.level.registryAccess()), true);
                } else {
                    ClientPlanningState.get().toggle(row.entry().stack());
                }
                // Refiltering at once updates the Saved view and outlines without waiting for a
                // bookmark revision change.
                state.filter();
            } else if (event.getButton() == 1) {
                state.browse(row.entry().stack(), true);
            } else if (event.getButton() == 0 && Screen.hasControlDown()) {
                ClientHooks.pushGuiLayer(state.mc, new MaterialPlanScreen(state.screen, row.holder()));
            } else if (event.getButton() == 0 && row.ready() && state.screen.getMenu().getCarried().isEmpty()) {
                PacketDistributor.sendToServer(new TransferPayload(
                        state.screen.getMenu().containerId, row.holder().id(), Screen.hasShiftDown()));
            }
            return;
        }

        // Because the event is cancelled, controls are offered the click here; focus goes to the
        // search box only if it took the click.
        for (AbstractWidget control : state.controls) {
            if (control.visible && control.mouseClicked(event.getMouseX(), event.getMouseY(), event.getButton())) {
                state.search.setFocused(control == state.search);
                return;
            }
        }
        state.search.setFocused(false);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void key(ScreenEvent.KeyPressed.Pre event) {
        CraftingSidebar state = STATES.get(event.getScreen());
        if (state == null || !state.open) {
            return;
        }
        // While the search box has focus, every key but Escape goes to it and is cancelled so
        // screen shortcuts do not fire; Escape only unfocuses and still reaches the screen.
        if (state.search.isFocused()) {
            if (event.getKeyCode() == InputConstants.KEY_ESCAPE) {
                state.search.setFocused(false);
            } else {
                state.search.keyPressed(event.getKeyCode(), event.getScanCode(), event.getModifiers());
                event.setCanceled(true);
            }
            return;
        }
        if (DaldaLorClient.OPEN.matches(event.getKeyCode(), event.getScanCode())) {
            MouseHandler mouse = state.mc.mouseHandler;
            Window win = state.mc.getWindow();
            // Raw window pixels are scaled to GUI coordinates: with a 1920-pixel window and a GUI
            // width of 480, x 960 becomes 240.
            Row row = state.hit(mouse.xpos() * state.screen.width / win.getScreenWidth(),
                    mouse.ypos() * state.screen.height / win.getScreenHeight());
            if (row != null) {
                state.browse(row.entry().stack(), Screen.hasShiftDown());
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void character(ScreenEvent.CharacterTyped.Pre event) {
        CraftingSidebar state = STATES.get(event.getScreen());
        if (state != null && state.open && state.search.isFocused()) {
            // Typed characters reach the box only while the panel is open and the box has focus,
            // and are cancelled so the screen ignores them.
            state.search.charTyped(event.getCodePoint(), event.getModifiers());
            event.setCanceled(true);
        }
    }
}
