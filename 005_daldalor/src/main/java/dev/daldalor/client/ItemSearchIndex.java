/*
 * Builds searchable entries for enabled item stacks on the client. The constructor maps each item
 * to the labels of the category creative tabs it appears in. catalog gathers default stacks plus
 * component variants from the Creative search tab, and index turns each stack into an Entry. That
 * Entry's document holds the stack's name, id, mod, tags, types, colours and categories. Category
 * labels are filled once at construction, so they reflect the enabled features and operator
 * setting at that moment.
 */
package dev.daldalor.client;

import dev.daldalor.browser.CatalogProviders;
import dev.daldalor.browser.SearchQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.fml.ModList;

final class ItemSearchIndex {
    /**
     * Pairs a copy of the stack with the search document built for it.
     */
    record Entry(ItemStack stack, SearchQuery.Document document) {}
    /**
     * Maps each item to its space-joined category labels; an item found in two category tabs gets
     * both labels, e.g. "labelA labelB".
     */
    private final Map<Item, String> categories = new HashMap<>();

    ItemSearchIndex(Minecraft mc) {
        // Tabs are rebuilt first so their display items match the level's enabled features. The
        // operator flag is true only when the player may use game-master blocks and the operator
        // tab option is on.
        CreativeModeTabs.tryRebuildTabContents(mc.level.enabledFeatures(), mc.player.canUseGameMasterBlocks()
            && mc.options.operatorItemsTab().get(), mc.level.registryAccess());
        BuiltInRegistries.CREATIVE_MODE_TAB.entrySet().forEach(e -> {
            // Only CATEGORY tabs become labels; tabs of any other type are skipped.
            CreativeModeTab tab = e.getValue(); if (tab.getType() != CreativeModeTab.Type.CATEGORY) return;
            // The label joins the translated tab name and its registry path, so both forms are
            // searchable.
            String label = tab.getDisplayName().getString() + " " + e.getKey().location().getPath();
            // distinct stops an item listed several times in one tab, such as several variants of
            // one item, from repeating that tab's label.
            tab.getSearchTabDisplayItems().stream().map(ItemStack::getItem).distinct()
                .forEach(i -> categories.merge(i, label, (a, b) -> a + " " + b));
        });
    }

    List<Entry> catalog(Minecraft mc) {
        // LinkedHashMap keeps registry order, so each item's variants stay grouped right after its
        // default stack.
        Map<Item, List<ItemStack>> variants = new LinkedHashMap<>();
        BuiltInRegistries.ITEM.stream().filter(i -> i != Items.AIR && i.isEnabled(mc.level.enabledFeatures()))
            .forEach(i -> variants.put(i, new ArrayList<>(List.of(i.getDefaultInstance()))));
        // Add Creative search tab entries that differ from the defaults by components
        // (potions, enchanted books, etc.).
        for (ItemStack stack : CreativeModeTabs.searchTab().getDisplayItems()) {
            List<ItemStack> group = variants.get(stack.getItem());
            // Skips stacks whose item was filtered out above (air or disabled) and stacks equal in
            // item and components to an existing variant; added variants are cut to count 1.
            if (group != null && group.stream().noneMatch(s -> ItemStack.isSameItemSameComponents(s, stack)))
                group.add(stack.copyWithCount(1));
        }
        // A stack is dropped if any provider marks it invisible; a stack with no provider metadata
        // passes, because allMatch on an empty list is true.
        return variants.values().stream().flatMap(Collection::stream)
            .filter(stack -> CatalogProviders.metadata(stack).stream()
                .allMatch(CatalogProviders.Metadata::visible)).map(this::index).toList();
    }

    Entry index(ItemStack stack) {
        Item item = stack.getItem();
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        // Uses the mod's display name when a loaded mod owns the namespace, else the raw
        // namespace.
        String mod = ModList.get().getModContainerById(id.getNamespace())
            .map(c -> c.getModInfo().getDisplayName()).orElse(id.getNamespace());
        StringJoiner tags = new StringJoiner(" "), types = new StringJoiner(" "), colours = new StringJoiner(" ");
        item.builtInRegistryHolder().tags().forEach(t -> tags.add(t.location().toString()));
        if (item instanceof BlockItem b) {
            // Block items also get their block's tags and the "block" type, so block-tag queries
            // find the item.
            types.add("block"); b.getBlock().builtInRegistryHolder().tags().forEach(t -> tags.add(t.location().toString()));
            // The default state's map colour is read against an empty world at the origin; a
            // colour is added only when it is exactly some dye's map colour.
            MapColor map = b.getBlock().defaultBlockState().getMapColor(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
            for (DyeColor colour : DyeColor.values()) if (map == colour.getMapColor()) colours.add(colour.getName());
        }
        if (stack.has(DataComponents.TOOL)) types.add("tool");
        if (item instanceof ArmorItem) types.add("armour armor equipment");
        if (item instanceof SwordItem || item instanceof ProjectileWeaponItem || item instanceof TridentItem) types.add("weapon");
        if (stack.has(DataComponents.FOOD)) types.add("food");
        if (item instanceof BucketItem) types.add("bucket fluid container");
        if (item instanceof ShieldItem) types.add("shield equipment");
        for (DyeColor colour : DyeColor.values()) {
            // Worked example: "light_blue_wool" splits to light, blue and wool, which adds "blue".
            // It also starts with "light_blue_", which adds "light_blue". The prefix test catches
            // two-word dye names that the split misses.
            if (Arrays.asList(id.getPath().split("_")).contains(colour.getName()) || id.getPath().startsWith(colour.getName() + "_"))
                colours.add(colour.getName());
        }
        if (item instanceof DyeItem dye) colours.add(dye.getDyeColor().getName());
        List<CatalogProviders.Metadata> extra = CatalogProviders.metadata(stack);
        // Each provider's metadata appends its own tags, type and colour to the same fields.
        for (CatalogProviders.Metadata e : extra) { tags.add(e.tags()); types.add(e.type()); colours.add(e.colour()); }
        String customCategories = extra.stream().map(CatalogProviders.Metadata::category).collect(Collectors.joining(" "));
        // The category field is the tab labels followed by the provider categories; an item in no
        // tab starts with a single space.
        return new Entry(stack.copy(), new SearchQuery.Document(stack.getHoverName().getString(), id.toString(),
            id.getNamespace() + " " + mod, tags.toString(), types.toString(), colours.toString(),
            categories.getOrDefault(item, "") + " " + customCategories));
    }
}
