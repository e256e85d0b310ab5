/*
 * Stores item stacks inside an item's CONTAINER data component, filtered by one of three kinds:
 * mining drops and stone, unstackable tools, or food. Inventory clicks add items through accepts
 * and insert, and take out the stack at the index kept under "Selected" in custom data through
 * selected and remove. Each read copies the contents into a mutable list, and each change writes
 * the whole list back with store, so any mutation is lost unless stored. On sneak-use, a mining
 * pouch empties into the clicked block's item handler. While held in use, a food pouch feeds the
 * player one item per eating interval.
 */
package dev.pelmerix;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.BundleTooltip;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.items.IItemHandler;

public final class PouchItem extends Item {
    public enum Kind { MINING, TOOLS, FOOD }

    public final Kind kind;
    /**
     * Default limit, used when the config has no entry for this item's registry path.
     */
    public final int capacity;
    public final boolean basic;

    public PouchItem(Kind kind, int capacity, boolean basic) {
        super(new Item.Properties().stacksTo(1));
        this.kind = kind;
        this.capacity = capacity;
        this.basic = basic;
    }

    /**
     * For FOOD pouches the limit counts items; for the other kinds it counts stacks, as insert and
     * the tooltip show.
     */
    public int limit() {
        String id = BuiltInRegistries.ITEM.getKey(this).getPath();
        ModConfigSpec.IntValue value = Config.BAG_CAPACITIES.get(id);
        return value == null ? capacity : value.get();
    }

    /**
     * Empty slots are dropped and the result is wrapped in an ArrayList so callers can edit it;
     * edits stay local until store is called.
     */
    public static List<ItemStack> contents(ItemStack host) {
        return new ArrayList<>(host.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).nonEmptyStream().toList());
    }

    public static void store(ItemStack host, List<ItemStack> items) {
        host.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
    }

    /**
     * Matches any of three item tags, or a block item whose default state is in the nether base
     * stone block tag.
     */
    public static boolean stone(ItemStack stack) {
        return stack.is(ItemTags.STONE_CRAFTING_MATERIALS)
                || stack.is(ItemTags.STONE_TOOL_MATERIALS)
                || stack.is(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "stones")))
                || (stack.getItem() instanceof BlockItem block && block.getBlock().defaultBlockState().is(BlockTags.BASE_STONE_NETHER));
    }

    public boolean accepts(ItemStack stack) {
        // Rejects empty stacks, items that cannot go in containers, other pouches, and anything
        // carrying its own container or bundle contents, so pouches never hold other storage.
        if (stack.isEmpty() || !stack.getItem().canFitInsideContainerItems() || stack.getItem() instanceof PouchItem
                || stack.has(DataComponents.CONTAINER) || stack.has(DataComponents.BUNDLE_CONTENTS)) {
            return false;
        }
        return switch (kind) {
            case MINING -> stack.is(TagKey.create(Registries.ITEM, PelmeRix.id("mining_drops"))) || stone(stack);
            // A tool here is any unstackable item that is neither food nor a block.
            case TOOLS -> stack.getMaxStackSize() == 1 && !stack.has(DataComponents.FOOD) && !(stack.getItem() instanceof BlockItem);
            case FOOD -> stack.has(DataComponents.FOOD);
        };
    }

    public int insert(ItemStack bag, ItemStack incoming) {
        if (!accepts(incoming)) {
            return 0;
        }
        List<ItemStack> items = contents(bag);
        int before = incoming.getCount();
        // Total item count across all stored stacks; only the FOOD cap uses it.
        int food = items.stream().mapToInt(ItemStack::getCount).sum();
        // FOOD caps the total number of items, e.g. limit 64 with 60 stored leaves 4. Other kinds
        // get no item cap here; their cap is on the number of stacks in the loop below.
        int limit = kind == Kind.FOOD ? Math.max(0, limit() - food) : Integer.MAX_VALUE;
        // First tops up existing stacks with identical item and components, up to each stack's max
        // size.
        for (ItemStack stack : items) {
            if (ItemStack.isSameItemSameComponents(stack, incoming)) {
                int n = Math.min(limit, Math.min(incoming.getCount(), stack.getMaxStackSize() - stack.getCount()));
                stack.grow(n);
                incoming.shrink(n);
                limit -= n;
            }
        }
        // Then opens new stacks, never more than 256; non-food kinds also stop at limit() stacks,
        // e.g. a full 9-stack mining pouch leaves the rest on incoming.
        while (!incoming.isEmpty() && limit > 0 && items.size() < 256 && (kind == Kind.FOOD || items.size() < limit())) {
            int n = Math.min(limit, Math.min(incoming.getCount(), incoming.getMaxStackSize()));
            items.add(incoming.split(n));
            limit -= n;
        }
        // Writes only when something moved, so a refused insert leaves the component untouched.
        if (before != incoming.getCount()) {
            store(bag, items);
        }
        // Returns how many items moved; incoming has been shrunk in place by the same amount.
        return before - incoming.getCount();
    }

    /**
     * Returns -1 when empty, otherwise the stored index clamped into range: a missing key reads 0,
     * and a stored 5 with 3 stacks gives 2.
     */
    public static int selected(ItemStack stack) {
        List<ItemStack> list = contents(stack);
        return list.isEmpty() ? -1 : Mth.clamp(stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getInt("Selected"), 0, list.size() - 1);
    }

    public static void select(ItemStack stack, int index) {
        // Negative indexes are saved as 0.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt("Selected", Math.max(0, index)));
    }

    /**
     * After taking the selected stack, moves the selection back one so it points at a neighbour
     * rather than past the end.
     */
    public static ItemStack remove(ItemStack host) {
        List<ItemStack> items = contents(host);
        int i = selected(host);
        if (i < 0) {
            return ItemStack.EMPTY;
        }
        ItemStack result = items.remove(i);
        store(host, items);
        select(host, Math.max(0, i - 1));
        return result;
    }

    /**
     * Bag sits in the slot and the cursor holds the other stack: a left click with an accepted
     * item inserts it, and a right click with an empty cursor pulls the selected stack onto the
     * cursor.
     */
    @Override
    public boolean overrideOtherStackedOnMe(ItemStack bag, ItemStack cursor, Slot slot, ClickAction action, Player player, SlotAccess access) {
        if (!slot.allowModification(player)) {
            return false;
        }
        if (action == ClickAction.PRIMARY && accepts(cursor)) {
            insert(bag, cursor);
            slot.setChanged();
            return true;
        }
        if (action == ClickAction.SECONDARY && cursor.isEmpty() && !contents(bag).isEmpty()) {
            // The removal is done on a copy first, so the real bag changes only if the cursor
            // actually took the item.
            ItemStack copy = bag.copy();
            ItemStack item = remove(copy);
            if (access.set(item)) {
                remove(bag);
                slot.setChanged();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean overrideStackedOnOther(ItemStack bag, Slot slot, ClickAction action, Player player) {
        if (!slot.allowModification(player) || !slot.mayPickup(player)) {
            return false;
        }
        if (action == ClickAction.PRIMARY && accepts(slot.getItem())) {
            insert(bag, slot.getItem());
            slot.setChanged();
            return true;
        }
        if (action == ClickAction.SECONDARY && !slot.hasItem() && !contents(bag).isEmpty()) {
            ItemStack probe = bag.copy();
            ItemStack item = remove(probe);
            // safeInsert may take only part of the stack; the leftover replaces the selected stack
            // in the bag.
            ItemStack rest = slot.safeInsert(item);
            if (rest.isEmpty()) {
                remove(bag);
            } else {
                List<ItemStack> items = contents(bag);
                // The bag has not changed since the probe, so selected(bag) still names the stack
                // that was offered.
                items.set(selected(bag), rest);
                store(bag, items);
            }
            return true;
        }
        return false;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Only a sneaking player using a mining pouch triggers the dump.
        if (player == null || !player.isShiftKeyDown() || kind != Kind.MINING) {
            return InteractionResult.PASS;
        }
        if (!context.getLevel().mayInteract(player, context.getClickedPos())) {
            return InteractionResult.FAIL;
        }
        IItemHandler handler = context.getLevel().getCapability(Capabilities.ItemHandler.BLOCK, context.getClickedPos(), context.getClickedFace());
        if (handler == null) {
            return InteractionResult.PASS;
        }
        // The transfer runs on the server only; the client still returns SUCCESS.
        if (!context.getLevel().isClientSide) {
            ArrayList<ItemStack> remains = new ArrayList<>();
            for (ItemStack stack : contents(context.getItemInHand())) {
                // Tries each handler slot in order until the stack is used up.
                for (int i = 0; i < handler.getSlots() && !stack.isEmpty(); i++) {
                    stack = handler.insertItem(i, stack, false);
                }
                if (!stack.isEmpty()) {
                    remains.add(stack);
                }
            }
            // Whatever the handler refused is written back as the new contents.
            store(context.getItemInHand(), remains);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack bag = player.getItemInHand(hand);
        // Eating starts only for a non-empty food pouch and a player who can eat.
        if (kind != Kind.FOOD || contents(bag).isEmpty() || !player.canEat(false)) {
            return InteractionResultHolder.pass(bag);
        }
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(bag);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Effectively endless use; onUseTick decides when it stops.
        return 72000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return kind == Kind.FOOD ? UseAnim.EAT : UseAnim.NONE;
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack bag, int remaining) {
        if (kind != Kind.FOOD || !(entity instanceof Player player)) {
            return;
        }
        List<ItemStack> items = contents(bag);
        if (items.isEmpty() || !player.canEat(false)) {
            player.stopUsingItem();
            return;
        }
        // Always eats from the first stack; the interval comes from that food's eat duration, or
        // 32 ticks without food properties.
        FoodProperties food = items.getFirst().getFoodProperties(player);
        int interval = food == null ? 32 : Math.max(1, food.eatDurationTicks());
        // 72000 - remaining is ticks in use, so with interval 32 an item is eaten at 32, 64, 96
        // and so on, on the server only.
        if (72000 - remaining > 0 && (72000 - remaining) % interval == 0 && !level.isClientSide) {
            // The item is taken and stored before finishUsingItem runs, so the bag already shows
            // the bite.
            ItemStack meal = items.getFirst().split(1);
            items.removeIf(ItemStack::isEmpty);
            store(bag, items);
            ItemStack rest = meal.finishUsingItem(level, player);
            // Leftovers such as containers go to the inventory, or are dropped if it is full.
            if (!rest.isEmpty() && !player.getInventory().add(rest)) {
                player.drop(rest, false);
            }
            if (items.isEmpty() || !player.canEat(false)) {
                player.stopUsingItem();
            }
        }
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        List<ItemStack> items = contents(stack);
        if (items.isEmpty()) {
            return Optional.empty();
        }
        // Preview shows up to 18 stacks, starting at the selected one and wrapping, e.g. 3 stacks
        // with 2 selected gives order 2, 0, 1.
        int selected = Math.max(0, selected(stack));
        ArrayList<ItemStack> preview = new ArrayList<>();
        for (int n = 0; n < Math.min(18, items.size()); n++) {
            preview.add(items.get((selected + n) % items.size()).copy());
        }
        return Optional.of(new BundleTooltip(new BundleContents(preview)));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> text, TooltipFlag flag) {
        List<ItemStack> items = contents(stack);
        // Counts in the same unit as limit(): items for FOOD, stacks otherwise.
        int count = kind == Kind.FOOD ? items.stream().mapToInt(ItemStack::getCount).sum() : items.size();
        text.add(Component.literal(count + " / " + limit() + (kind == Kind.FOOD ? " food items" : " stacks")));
        if (!items.isEmpty()) {
            text.add(Component.literal("Selected: " + items.get(Math.max(0, selected(stack))).getHoverName().getString()));
        }
    }
}
