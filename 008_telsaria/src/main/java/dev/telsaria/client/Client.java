/*
 * Registers the client-side hooks on the mod event bus. At registration and setup it supplies
 * block and item tints, extra standalone models, an item property, translucent render layers, the
 * shared block entity renderer, a lazily built chest item renderer, menu screens and fluid tints.
 * The nested Screen draws one generic machine GUI whose buttons, readouts and click areas depend
 * on the machine kind. Every button or grid click is sent to the server as a numbered inventory
 * button click through the game mode. The server-side menu decides what each number does. Each
 * frame the screen reads synced menu values and the machine's fields.
 */
package dev.telsaria.client;

import dev.telsaria.Config;
import dev.telsaria.FactoryBlock;
import dev.telsaria.FactoryMenu;
import dev.telsaria.TelsaRia;
import dev.telsaria.Liquids;
import dev.telsaria.Theme;
import dev.telsaria.solar.SolarShieldItem;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

@EventBusSubscriber(modid = "factory_works", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class Client {
    @SubscribeEvent
    public static void blockColors(RegisterColorHandlersEvent.Block e) {
        // Tier 3 blocks get the darker teal and any other tier gets the green, for every tint
        // index. The cast relies on both registered barrels being FactoryBlock instances.
        e.register((state, level, pos, tint) -> ((FactoryBlock) state.getBlock()).tier == 3 ? 0xff397f78 : 0xff8bb68a,
                TelsaRia.MACHINES.get("deep_storage_barrel").get(),
                TelsaRia.MACHINES.get("enderic_deep_storage_barrel").get());
    }

    @SubscribeEvent
    public static void itemColors(RegisterColorHandlersEvent.Item e) {
        for (String tier : TelsaRia.TIERS) {
            // Only tint layer 1 is dyed; other layers return opaque white, which leaves them
            // unchanged. The dyed RGB carries no alpha, so OR-ing 0xff000000 makes it opaque. An
            // undyed stack falls back to 0x8f57c6. The loop makes one registration per tier.
            e.register((s, i) -> i == 1 ? 0xff000000 | s.getOrDefault(DataComponents.DYED_COLOR, new DyedItemColor(0x8f57c6, true)).rgb() : 0xffffffff,
                    TelsaRia.CONTENT.get(tier + "_portable_doppelchest").get());
        }
        // Unwraps the BlockItem to its FactoryBlock so the item tint matches the placed barrel's
        // tier rule.
        e.register((s, i) -> ((FactoryBlock) ((BlockItem) s.getItem()).getBlock()).tier == 3 ? 0xff397f78 : 0xff8bb68a,
                TelsaRia.CONTENT.get("deep_storage_barrel").get(), TelsaRia.CONTENT.get("enderic_deep_storage_barrel").get());
    }

    @SubscribeEvent
    public static void models(ModelEvent.RegisterAdditional e) {
        // Standalone models are not reached through any block state, so they must be requested
        // here or they are never baked. Each tier adds two models, for example "<tier>_extractor"
        // and "<tier>_depositor" under block/fittings.
        e.register(ModelResourceLocation.standalone(TelsaRia.id("block/fittings/wireless_pipe_link")));
        for (String tier : TelsaRia.TIERS) for (String mode : List.of("extractor", "depositor"))
            e.register(ModelResourceLocation.standalone(TelsaRia.id("block/fittings/" + tier + "_" + mode)));
    }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent e) {
        // Deferred with enqueueWork so the item property and render-layer registrations run on the
        // main thread rather than in the parallel setup phase.
        e.enqueueWork(() -> {
            // Gives model overrides a "charged" value of 1 while the shield holds any power and 0
            // when it is empty.
            ItemProperties.register(TelsaRia.CONTENT.get("solar_shield").get(), TelsaRia.id("charged"), (s, l, o, seed) -> SolarShieldItem.power(s) > 0 ? 1 : 0);
            // Reads the other mod's static boolean through reflection, so there is no compile-time
            // dependency. If the class or field cannot be read, setup fails with
            // IllegalStateException instead of keeping the default theme.
            if (ModList.get().isLoaded("everyday_works")) try {
                Theme.runic = Class.forName("dev.pelmerix.client.Themes").getField("runic").getBoolean(null);
            } catch (ReflectiveOperationException failure) {
                throw new IllegalStateException("Everyday Works theme integration", failure);
            }
            // Only these five machine kinds switch to the translucent layer; all other machines
            // keep their default layer.
            for (var machine : TelsaRia.MACHINES.values())
                if (machine.get().kind == TelsaRia.Kind.TANK || machine.get().kind == TelsaRia.Kind.DOPPEL_TANK || machine.get().kind == TelsaRia.Kind.SHIELD
                        || machine.get().kind == TelsaRia.Kind.HARVESTER || machine.get().kind == TelsaRia.Kind.CONTROL)
                    ItemBlockRenderTypes.setRenderLayer(machine.get(), RenderType.translucent());
            // The transport pipe of every tier is also translucent, and the lookup expects one
            // pipe per tier name.
            for (String tier : TelsaRia.TIERS)
                ItemBlockRenderTypes.setRenderLayer(TelsaRia.MACHINES.get(tier + "_transport_pipe").get(), RenderType.translucent());
        });
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
        // One renderer constructor serves the single shared block entity type.
        e.registerBlockEntityRenderer(TelsaRia.ENTITY.get(), FactoryRenderer::new);
    }

    @SubscribeEvent
    public static void itemRenderers(RegisterClientExtensionsEvent e) {
        // A single extensions instance is shared by every chest and doppelchest item. It builds
        // its FactoryItemRenderer on the first getCustomRenderer call and reuses it for all of
        // them.
        var properties = new IClientItemExtensions() {
            private FactoryItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) renderer = new FactoryItemRenderer();
                return renderer;
            }
        };
        for (String tier : TelsaRia.TIERS) {
            e.registerItem(properties, TelsaRia.CONTENT.get(tier + "_chest").get());
            e.registerItem(properties, TelsaRia.CONTENT.get(tier + "_doppelchest").get());
        }
    }

    @SubscribeEvent
    public static void screens(RegisterMenuScreensEvent e) {
        // Binds each menu type to the screen constructor that opens when the server sends that
        // menu.
        e.register(TelsaRia.CONFIG_MENU.get(), ConfigurationScreen::new);
        e.register(TelsaRia.BOOK_MENU.get(), BookShopScreen::new);
        e.register(TelsaRia.MONITOR_MENU.get(), MonitorScreen::new);
        e.register(TelsaRia.MIRROR_MENU.get(), MirrorScreen::new);
        e.register(TelsaRia.PATTERN_MENU.get(), PatternScreen::new);
        e.register(TelsaRia.PIPE_MENU.get(), PipeScreen::new);
        e.register(TelsaRia.MENU.get(), Screen::new);
        e.register(TelsaRia.CRAFTING_MENU.get(), ConnectedCraftingScreen::new);
    }

    @SubscribeEvent
    public static void fluids(RegisterClientExtensionsEvent e) {
        // Both liquids reuse the vanilla water textures and differ only in their ARGB tint.
        e.registerFluidType(new IClientFluidTypeExtensions() {
            @Override
            public ResourceLocation getStillTexture() {
                return ResourceLocation.withDefaultNamespace("block/water_still");
            }

            @Override
            public ResourceLocation getFlowingTexture() {
                return ResourceLocation.withDefaultNamespace("block/water_flow");
            }

            @Override
            public int getTintColor() {
                return 0xff5cec38;
            }
        }, Liquids.XP_TYPE.get());
        e.registerFluidType(new IClientFluidTypeExtensions() {
            @Override
            public ResourceLocation getStillTexture() {
                return ResourceLocation.withDefaultNamespace("block/water_still");
            }

            @Override
            public ResourceLocation getFlowingTexture() {
                return ResourceLocation.withDefaultNamespace("block/water_flow");
            }

            @Override
            public int getTintColor() {
                return 0xffa375d9;
            }
        }, Liquids.SOUP_TYPE.get());
    }

    /**
     * Generic machine screen for FactoryMenu. The machine kind decides which buttons init adds,
     * which readouts the draw methods show and whether the atomic grid takes scroll and click
     * input. inventoryY == 148 marks the compact info-panel layout.
     */
    public static final class Screen extends FittedContainerScreen<FactoryMenu> {
        // Page of the atomic machine's learned-item grid, synced as menu value 6.
        private int learnedPage() { return menu.value(6); }
        public Screen(FactoryMenu menu, Inventory inv, Component title) {
            super(menu, inv, title);
            // Width is at least 176 and grows with the slot columns: 12 columns give 12*18+16 =
            // 232. Height leaves 82 pixels below inventoryY for the player inventory.
            imageWidth = Math.max(176, menu.columns * 18 + 16); imageHeight = menu.inventoryY + 82;
            // Centres the inventory label over a 176-wide inventory: with width 232 it sits at x =
            // (232-176)/2+8 = 36.
            inventoryLabelY = menu.inventoryY - 11; inventoryLabelX = (imageWidth - 176) / 2 + 8;
        }
        @Override protected void init() {
            // Button ids are agreed with the server menu: 13 toggles phase mode and 12 changes the
            // chunk loader area. Every callback checks gameMode for null before sending.
            super.init(); if (menu.machine.kind == TelsaRia.Kind.PHASE) addRenderableWidget(Button.builder(Component.literal("Liquify / Solidify"), b -> {
                if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 13);
            }).bounds(leftPos + 8, topPos + 96, 160, 18).build());
            if (menu.machine.kind == TelsaRia.Kind.CHUNK_LOADER) addRenderableWidget(Button.builder(Component.literal("Loading area"), b -> {
                if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 12);
            }).bounds(leftPos + 8, topPos + 116, 160, 18).build());
            // Quarries and collectors get Length (action 1) and Width (action 2) side by side, 80
            // pixels apart. They sit at y 150 for a quarry and y 116 for a collector. A quarry can
            // also get the Start / Stop button below, because that chain is checked separately.
            if (menu.machine.kind == TelsaRia.Kind.QUARRY || menu.machine.kind == TelsaRia.Kind.COLLECTOR) for (int i = 1; i <= 2; i++) {
                int action = i;
                addRenderableWidget(Button.builder(Component.literal(i == 1 ? "Length" : "Width"), b -> {
                    if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
                }).bounds(leftPos + 8 + (i - 1) * 80, topPos + (menu.machine.kind == TelsaRia.Kind.QUARRY ? 150 : 116), 78, 18).build());
            }
            if (menu.machine.kind == TelsaRia.Kind.AUTOCRAFTER) {
                // Eighteen numbered buttons in two rows of nine. A click sends 10 + index, or 40 +
                // index when shift is held: button "5" (index 4) sends 14 or 44.
                for (int n = 0; n < 18; n++) {
                    int index = n; addRenderableWidget(Button.builder(Component.literal("" + (n + 1)), b -> {
                        if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, (hasShiftDown() ? 40 : 10) + index);
                    }).bounds(leftPos + 8 + n % 9 * 18, topPos + 98 + n / 9 * 18, 17, 17).build());
                }
                // Action 90 cancels the current autocrafting job.
                addRenderableWidget(Button.builder(Component.literal("Cancel job"), b -> {
                    if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 90);
                }).bounds(leftPos + 8, topPos + 143, 100, 18).build());
            } else if (menu.machine.kind == TelsaRia.Kind.ATOMIC) {
                // Atomic machines get three 52-pixel buttons spaced 54 apart, sending actions 1
                // (Input), 2 (Output) and 3 (Mode).
                for (int i = 1; i <= 3; i++) { int action = i; addRenderableWidget(Button.builder(Component.literal(i == 1 ? "Input" : i == 2 ? "Output" : "Mode"), b -> {
                    if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action);
                }).bounds(leftPos + 8 + (i - 1) * 54, topPos + 72, 52, 20).build()); }
            } else if (menu.machine.processing() || menu.machine.kind == TelsaRia.Kind.GENERATOR)
                addRenderableWidget(Button.builder(Component.literal("Start / Stop"), b -> {
                    if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
                }).bounds(leftPos + 8, topPos + (menu.machine.kind == TelsaRia.Kind.QUARRY ? 126 : menu.inventoryY == 148 ? 56 : 72), 100, 20).build());
        }
        @Override protected void renderBg(GuiGraphics g, float partial, int x, int y) {
            // Fills the frame colour first, then a panel inset by 2 pixels. Each slot gets an
            // 18-pixel border square behind its 16-pixel face.
            g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, Theme.frame());
            g.fill(leftPos + 2, topPos + 2, leftPos + imageWidth - 2, topPos + imageHeight - 2, Theme.panel());
            for (var slot : menu.slots) {
                int sx = leftPos + slot.x, sy = topPos + slot.y;
                g.fill(sx - 1, sy - 1, sx + 17, sy + 17, Theme.border());
                g.fill(sx, sy, sx + 16, sy + 16, Theme.slot());
            }
            // Chests stop here, so they show slots only and no energy, XP or progress text.
            if (menu.machine.kind == TelsaRia.Kind.CHEST) return;
            // The XP figure is synced value 2 divided by 20 with integer division, so 65 shows as
            // 3.
            g.drawString(font, "FE: " + menu.storedEnergy() + "   XP: " + menu.value(2) / 20, leftPos + 8, topPos + 20, 0xff25212d, false);
            // The progress and fuel line appears only outside the compact layout and never for the
            // autocrafter. The autocrafter shows its status text instead, trimmed to 160 pixels.
            if (menu.machine.kind != TelsaRia.Kind.AUTOCRAFTER && menu.inventoryY != 148)
                g.drawString(font, "Progress: " + menu.value(3) + "   Fuel: " + menu.value(4),
                    leftPos + 8, topPos + (menu.machine.kind == TelsaRia.Kind.QUARRY ? 110 : 59), 0xff25212d, false);
            else if (menu.machine.kind == TelsaRia.Kind.AUTOCRAFTER) {
                String status = menu.machine.crafting.status;
                g.drawString(font, font.plainSubstrByWidth(status, 160), leftPos + 8, topPos + 132, 0xff25212d, false);
            }
        }
        @Override protected boolean mouseScrolledFitted(double x, double y, double dx, double dy) {
            // Scrolling only counts inside the band from y 96 to 144 on atomic machines. A scroll
            // with dy < 0 sends 4 and any other scroll sends 5. The event is consumed even when
            // gameMode is null.
            if (menu.machine.kind == TelsaRia.Kind.ATOMIC && x >= leftPos && x < leftPos + imageWidth && y >= topPos + 96 && y < topPos + 144) {
                if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, dy < 0 ? 4 : 5); return true;
            } return super.mouseScrolledFitted(x, y, dx, dy);
        }
        @Override protected boolean mouseClickedFitted(double x, double y, int button) {
            // Only left clicks inside the 162 by 36 learned-item grid are handled here.
            if (menu.machine.kind == TelsaRia.Kind.ATOMIC && button == 0 && x >= leftPos + 8 && x < leftPos + 170 && y >= topPos + 106 && y < topPos + 142) {
                // The index is page*18 + row*9 + column. On page 1, a click 30 pixels right and 20
                // pixels down from the grid origin gives column 1 and row 1, so 18+9+1 = 28.
                int index = learnedPage() * 18 + ((int) y - topPos - 106) / 18 * 9 + ((int) x - leftPos - 8) / 18;
                // Clicks past the end of the learned list fall through to the default handling.
                if (index < menu.machine.atomic.learned.size() && minecraft.gameMode != null) {
                    // Sends 100 plus the index within the page, so index 28 sends 110; the server
                    // side must combine it with the synced page.
                    minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 100 + index % 18); return true;
                }
            } return super.mouseClickedFitted(x, y, button);
        }
        @Override protected void renderFitted(GuiGraphics g, int x, int y, float partial) {
            super.renderFitted(g, x, y, partial);
            // The compact layout draws an info block chosen by kind, with a fallback list for any
            // other kind. Each line is trimmed to 160 pixels and spaced 10 pixels apart starting
            // at y 80.
            if (menu.inventoryY == 148) {
                var solar = menu.machine.solar;
                // A chunk loader radius r covers a (2r+1) by (2r+1) square: radius 2 shows "5 x 5
                // chunks" and 25 XP per minute.
                String[] lines = menu.machine.kind == TelsaRia.Kind.CHUNK_LOADER ? new String[] {
                        "Area: " + (menu.machine.chunkLoader.radius * 2 + 1) + " x " + (menu.machine.chunkLoader.radius * 2 + 1) + " chunks",
                        "XP / minute: " + (int) Math.pow(menu.machine.chunkLoader.radius * 2 + 1, 2), "Requires a bound Power Crystal"}
                    : menu.machine.kind == TelsaRia.Kind.PUMP ? new String[] {
                        "Buffer: " + menu.machine.fluid.getFluidAmount() + " / 8000 mB",
                        "Furthest connected source first", "Preserves renewable water"}
                    : menu.machine.kind == TelsaRia.Kind.COLLECTOR ? new String[] {
                        "Area: " + menu.machine.workLength + " x " + menu.machine.workWidth, "Collects in front of machine" }
                    : menu.machine.kind == TelsaRia.Kind.SHIELD ? new String[] {
                        "Sun power: " + solar.power,
                        "Integrity: " + (100 - solar.damage) + "%  Heat: " + solar.heat / 10 + "%",
                        "FE/t: " + solar.accepted + " / " + solar.released,
                        "Visible faces: " + solar.faces, solar.status }
                    : menu.machine.kind == TelsaRia.Kind.CONTROL ? new String[] {
                        "Atomic Soup: " + menu.machine.fluid.getFluidAmount() + " mB",
                        "Redstone controls sun output", "0 = closed; 15 = full output" }
                    : menu.machine.kind == TelsaRia.Kind.COMPRESSOR ? new String[] {
                        "Lava: " + menu.machine.fluid.getFluidAmount() + " mB",
                        "1 bucket adds 1 sun power", "Power crystal accelerates" }
                    : new String[] { "Absorption cap: " + Config.SOLAR_ABSORPTION.get() + " FE/t", "Transport stored FE away" };
                // Trimming with plainSubstrByWidth keeps long status strings inside the panel.
                for (int i = 0; i < lines.length; i++) g.drawString(font, font.plainSubstrByWidth(lines[i], 160), leftPos + 8, topPos + 80 + i * 10, 0xff25212d, false);
            }
            if (menu.machine.kind == TelsaRia.Kind.PHASE) {
                g.drawString(font, menu.machine.phase.liquefying ? "Liquefying" : "Solidifying", leftPos + 8, topPos + 118, 0xff25212d, false);
                g.drawString(font, menu.machine.fluid.getFluidAmount() + " / 16000 mB", leftPos + 8, topPos + 130, 0xff25212d, false);
            }
            if (menu.machine.kind == TelsaRia.Kind.ATOMIC) {
                var atomic = menu.machine.atomic;
                g.drawString(font, atomic.reconstruct ? "Reconstruct" : "Deconstruct", leftPos + 8, topPos + 96, 0xff25212d, false);
                // Draws at most 18 learned items, the ones on the current page. With 25 learned
                // and page 1 the bound is min(18, 7) = 7. Each id is parsed as a ResourceLocation
                // and looked up in the item registry.
                for (int i = 0; i < Math.min(18, atomic.learned.size() - learnedPage() * 18); i++) {
                    var id = atomic.learned.get(learnedPage() * 18 + i);
                    var item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
                    g.renderItem(new ItemStack(item), leftPos + 8 + i % 9 * 18, topPos + 106 + i / 9 * 18);
                }
                // Shows a ghost of the selected item only while slot 2 holds nothing.
                if (!atomic.selected.isEmpty() && menu.machine.items.getStackInSlot(2).isEmpty()) {
                    var item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(atomic.selected));
                    g.renderFakeItem(new ItemStack(item), leftPos + 44, topPos + 38);
                }
            }
            // Tooltips are drawn last so they overlay the slots, grid and text.
            renderTooltip(g, x, y);
        }
    }
}
