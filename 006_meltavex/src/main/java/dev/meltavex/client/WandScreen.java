/*
 * Container screen for the building wand menu, where each widget reports a change by sending a
 * numbered inventory button click for the server-side menu to handle. init creates a block-limit
 * slider and one cycle button for each setting index except 1 and 4. containerTick then reads
 * which settings the wand shows and lays out the visible controls, stacking rows downward in
 * 18-pixel steps from offset 67. Releasing a dragged block item over the sample area sends a
 * separate drop id. The colour scheme depends on a theme flag read by reflection from another mod
 * when it is loaded.
 */
package dev.meltavex.client;

import dev.meltavex.BuildingWandItem;
import dev.meltavex.WandMenu;

import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

public final class WandScreen extends AbstractContainerScreen<WandMenu> {
    /**
     * Indexed by setting number; slots 1 and 4 stay null because setting 1 is the slider and
     * setting 4 only decides layout.
     */
    private final Cycle[] controls = new Cycle[BuildingWandItem.SETTINGS];
    private Size slider;
    /**
     * Set while a block item is dragged and cleared on every mouse release.
     */
    private boolean dragged;

    public WandScreen(WandMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 244;
        imageHeight = 238;
        inventoryLabelX = 30;
        inventoryLabelY = 142;
    }

    @Override
    protected void init() {
        super.init();
        ItemStack wand = menu.wand(minecraft.player);
        BuildingWandItem item = (BuildingWandItem) wand.getItem();
        slider = addRenderableWidget(new Size(item.size(wand), item.maxSize()));
        control(0, 65, 21, 167);
        control(2, 65, 44, 117);
        control(3, 146, 44, 86);
        // Every row from index 5 starts at the same y; containerTick moves each visible one to its
        // own row.
        for (int index = 5; index < BuildingWandItem.SETTINGS; index++) control(index, 65, 67, 167);
        // Runs layout once immediately, so labels and positions are right before the first frame.
        containerTick();
    }

    private void control(int index, int x, int y, int width) {
        // Right-click sends the button id shifted by 13 to step backwards
        controls[index] = addRenderableWidget(new Cycle(leftPos + x, topPos + y, width, 18,
                direction -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId,
                        index + (direction < 0 ? BuildingWandItem.SETTINGS : 0))));
    }

    private static final class Cycle extends Button {
        final IntConsumer action;

        Cycle(int x, int y, int width, int height, IntConsumer action) {
            // A plain left click through onPress steps forward. Right clicks reach mouseClicked
            // below, which passes -1 instead.
            super(x, y, width, height, Component.empty(), button -> action.accept(1),
                    DEFAULT_NARRATION);
            this.action = action;
            setTooltip(Tooltip.create(Component.literal("Left-click: next · Right-click: previous")));
        }

        @Override
        protected boolean isValidClickButton(int button) {
            // Accepting button 1 lets a right click count as a click on this widget.
            return button == 0 || button == 1;
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            if (!active || !visible || (button != 0 && button != 1) || !isMouseOver(mouseX, mouseY))
                return false;
            playDownSound(Minecraft.getInstance().getSoundManager());
            action.accept(button == 1 ? -1 : 1);
            return true;
        }
    }

    private final class Size extends AbstractSliderButton {
        final int max;
        int selected;

        Size(int value, int maxValue) {
            super(leftPos + 65, topPos + 67, 167, 18,
                    Component.literal("Block limit: " + value),
                    (double) (value - 1) / (maxValue - 1));
            max = maxValue;
            selected = value;
            setTooltip(Tooltip.create(Component.literal(
                    "Maximum blocks per operation. Hollow shapes use their dimensions.")));
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.literal("Block limit: " + selected));
        }

        @Override
        protected void applyValue() {
            // Converts the slider position back to a limit from 1 to max; with max 64 and position
            // 0.5 it gives 1 + round(31.5) = 33.
            int size = 1 + (int) Math.round(value * (max - 1));
            // Sends a packet only when the whole-number limit changes, not on every small drag
            // movement.
            if (size == selected) return;
            selected = size;
            updateMessage();
            // Size buttons start at id 27
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId,
                    WandMenu.SIZE_BUTTON_BASE + size - 1);
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        ItemStack wand = menu.wand(minecraft.player);
        if (!(wand.getItem() instanceof BuildingWandItem item)) return;
        int y = topPos + 67;
        // The slider takes the first row at y 67 when setting 1 is shown, and pushes the later
        // rows down by 18.
        slider.active = slider.visible = item.showsSetting(wand, 1);
        slider.setY(y);
        if (slider.visible) y += 18;
        // Setting 4 decides whether control 3 gets its own full-width row or sits beside control 2
        // on the material line.
        boolean material = item.showsSetting(wand, 4);
        for (int index = 0; index < controls.length; index++) {
            Cycle button = controls[index];
            if (button == null) continue;
            button.active = button.visible = item.showsSetting(wand, index);
            if (!button.visible) continue;
            button.setMessage(item.settingLabel(wand, index));
            if (index == 3) {
                button.setX(leftPos + (material ? 65 : 146));
                button.setWidth(material ? 167 : 86);
                // When there is no material row, control 3 stays on the y 44 line at x 146.
                button.setY(material ? y : topPos + 44);
                if (material) y += 18;
            } else if (index >= 5) {
                button.setY(y);
                y += 18;
            }
        }
        // Control 2 narrows to 76 when control 3 shares its line, so it ends at x 141 before
        // control 3 starts at 146. Otherwise it keeps 117.
        controls[2].setWidth(controls[3].visible && !material ? 76 : 117);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dx, double dy) {
        // Only carrying a block item counts as a drag that can set the sample.
        if (menu.getCarried().getItem() instanceof BlockItem) dragged = true;
        return super.mouseDragged(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Hit-tests the 18 by 18 sample area at offset (189, 45). It fires only when the first
        // slot is active, and the drop id is sent before the normal release handling runs.
        if (dragged && menu.slots.getFirst().isActive() && mouseX >= leftPos + 189
                && mouseX < leftPos + 207 && mouseY >= topPos + 45 && mouseY < topPos + 63)
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, WandMenu.DROP_SAMPLE);
        dragged = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        boolean runic = runic();
        // Draws the outer border colour first, then an inner panel inset by 2 pixels, leaving a
        // 2-pixel frame.
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, runic ? 0xff40364b : 0xff373737);
        graphics.fill(leftPos + 2, topPos + 2, leftPos + imageWidth - 2, topPos + imageHeight - 2, runic ? 0xffeee6f6 : 0xffc6c6c6);
        for (Slot slot : menu.slots) if (slot.isActive()) {
            // Each active slot gets an 18-pixel frame with a 16-pixel well inside it; inactive
            // slots are not drawn.
            graphics.fill(leftPos + slot.x - 1, topPos + slot.y - 1, leftPos + slot.x + 17, topPos + slot.y + 17, runic ? 0xff9686a4 : 0xff373737);
            graphics.fill(leftPos + slot.x, topPos + slot.y, leftPos + slot.x + 16, topPos + slot.y + 16, runic ? 0xffd4c6df : 0xff8b8b8b);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        graphics.drawString(font, "Mode", 10, 26, 0xff302b38, false);
        graphics.drawString(font, "Material", 10, 49, 0xff302b38, false);
        graphics.drawString(font, "Options", 10, 72, 0xff302b38, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so slot item tooltips appear above the widgets.
        renderTooltip(graphics, mouseX, mouseY);
    }

    private static boolean runic() {
        // Uses the runic palette when the other mod is absent or its theme field cannot be read;
        // otherwise it reads that static boolean field.
        if (!ModList.get().isLoaded("everyday_works")) return true;
        try {
            return Class.forName("dev.pelmerix.client.Themes").getField("runic").getBoolean(null);
        } catch (ReflectiveOperationException ignored) {
            return true;
        }
    }
}
