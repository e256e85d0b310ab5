// Stand-in for Minecraft 1.21.1 + NeoForge 21.1: a creative inventory tab and the items it lists.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.ItemLike;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

public class CreativeModeTab {
    private final Component displayName;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final Type type;
    private List<ItemStack> displayItems = List.of();
    private List<ItemStack> displayItemsSearchTab = List.of();

    CreativeModeTab(Component displayName, DisplayItemsGenerator displayItemsGenerator, Type type) {
        this.displayName = displayName;
        this.displayItemsGenerator = displayItemsGenerator;
        this.type = type;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component getDisplayName() {
        return displayName;
    }

    public Type getType() {
        return type;
    }

    // Runs the tab's own generator, then lets mods add entries through BuildCreativeModeTabContentsEvent.
    // The search tab lists what every category tab offers to search, each stack once.
    public void buildContents(ItemDisplayParameters parameters) {
        List<ItemStack> search = new ArrayList<>(), parent = type == Type.SEARCH ? search : new ArrayList<>();
        if (type == Type.SEARCH) {
            for (CreativeModeTab tab : CreativeModeTabs.allTabs())
                if (tab.type == Type.CATEGORY) for (ItemStack stack : tab.displayItemsSearchTab)
                    if (search.stream().noneMatch(s -> ItemStack.isSameItemSameComponents(s, stack))) search.add(stack);
        } else {
            // Unlike Minecraft, this output never checks the enabled features in the parameters,
            // so it keeps items whose features are disabled.
            Output output = (stack, visibility) -> {
                if (stack.getCount() != 1) throw new IllegalArgumentException("Stack size must be exactly 1");
                if (visibility != TabVisibility.PARENT_TAB_ONLY) search.add(stack);
                if (visibility == TabVisibility.SEARCH_TAB_ONLY) return;
                if (parent.stream().anyMatch(s -> ItemStack.isSameItemSameComponents(s, stack)))
                    throw new IllegalStateException("Accidentally adding the same item stack twice " + stack + " to a creative tab");
                parent.add(stack);
            };
            displayItemsGenerator.accept(parameters, output);
            ResourceKey<CreativeModeTab> key = BuiltInRegistries.CREATIVE_MODE_TAB.getResourceKey(this).orElseThrow();
            ModLoader.postEvent(new BuildCreativeModeTabContentsEvent(this, key, parameters, output));
        }
        displayItems = Collections.unmodifiableList(parent);
        displayItemsSearchTab = Collections.unmodifiableList(search);
    }

    public Collection<ItemStack> getSearchTabDisplayItems() {
        return displayItemsSearchTab;
    }

    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {};
        private Type type = Type.CATEGORY;

        public Builder title(Component title) {
            this.displayName = title;
            return this;
        }

        /**
         * The icon supplier is ignored in this stub, while Minecraft's builder keeps it as the
         * tab's icon.
         */
        public Builder icon(Supplier<ItemStack> icon) {
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator displayItemsGenerator) {
            this.displayItemsGenerator = displayItemsGenerator;
            return this;
        }

        Builder type(Type type) {
            this.type = type;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(displayName, displayItemsGenerator, type);
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions, HolderLookup.Provider holders) {
    }

    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void accept(ItemLike item) {
            accept(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS);
        }
    }

    public enum Type {
        CATEGORY,
        INVENTORY,
        HOTBAR,
        SEARCH
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS,
        PARENT_TAB_ONLY,
        SEARCH_TAB_ONLY
    }
}
