/*
 * Client screen for WorkerMenu. The screen only sends numeric button ids to the server through the
 * game mode: 0 toggles pause, 1 packs up, 2 toggles team access, and 10 to 16 toggle jobs 0 to 6.
 * Every tick, button captions are re-read from the menu's getters, so they follow the state the
 * menu holds. Labels are drawn from those getters on each frame.
 */
package dev.bratavio.client;

import dev.bratavio.WorkerGolem;
import dev.bratavio.WorkerMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class WorkerScreen extends AbstractContainerScreen<WorkerMenu> {
    private Button pause;
    private Button share;
    /**
     * There are seven slots. Index i matches WorkerGolem.JOB_NAMES[i] and bit i of menu.jobs().
     */
    private final Button[] jobs = new Button[7];
    public WorkerScreen(WorkerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The size must be set before init, because the base init centres leftPos and topPos using
        // imageWidth and imageHeight.
        imageWidth = 300;
        imageHeight = 236;
    }

    @Override
    protected void init() {
        super.init();
        // Buttons are laid out in two columns of width 136, using i % 2 for the column and i / 2
        // for the row. For example, i = 5 sits at x = leftPos + 152, y = topPos + 136. The last
        // button, i = 6, starts row 3 at y = topPos + 160, which stays above the row of buttons at
        // 190.
        for (int i = 0; i < 7; i++) {
            // The loop index is copied into a final local so each lambda captures its own value.
            // Job i therefore sends 10 + i.
            final int bit = i;
            jobs[i] = addRenderableWidget(Button.builder(Component.empty(), button -> send(10 + bit))
                    .bounds(leftPos + 12 + (i % 2) * 140, topPos + 88 + (i / 2) * 24, 136, 20)
                    .tooltip(Tooltip.create(Component.literal("Allow this job when its tools and supplies are available at home. Tools are borrowed, used and returned.")))
                    .build());
        }
        pause = addRenderableWidget(Button.builder(Component.empty(), button -> send(0))
                .bounds(leftPos + 12, topPos + 190, 85, 20)
                .tooltip(Tooltip.create(Component.literal("Pause work and release reservations; tools and cargo stay with this worker.")))
                .build());
        share = addRenderableWidget(Button.builder(Component.empty(), button -> send(2))
                .bounds(leftPos + 101, topPos + 190, 187, 20)
                .tooltip(Tooltip.create(Component.literal("Owner/admin can authorise members of the owner's vanilla scoreboard team to manage and move this worker.")))
                .build());
        addRenderableWidget(Button.builder(Component.literal("Pack up"), button -> send(1))
                .bounds(leftPos + 12, topPos + 214, 136, 18)
                .tooltip(Tooltip.create(Component.literal("Requires a free inventory slot. Retains name, health, tools, cargo and settings; clears home and current job.")))
                .build());
        addRenderableWidget(Button.builder(Component.literal("Close"), button -> onClose())
                .bounds(leftPos + 152, topPos + 214, 136, 18).build());
        // This call must come after the buttons are built, because refresh dereferences pause,
        // share and every slot in jobs. init runs again on resize, so the widgets are rebuilt and
        // re-captioned then too.
        refresh();
    }

    private void send(int id) {
        // The game mode carries the id and containerId to the server-side menu as a container
        // button click.
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
    }

    private void refresh() {
        pause.setMessage(Component.literal(menu.paused() ? "Resume" : "Pause"));
        share.setMessage(Component.literal("Team access: " + (menu.shared() ? "ON" : "OFF")));
        for (int i = 0; i < 7; i++) {
            // Bit i decides each caption. For example, jobs() = 5 (binary 101) shows jobs 0 and 2
            // as ON and the rest as OFF.
            jobs[i].setMessage(Component.literal(WorkerGolem.JOB_NAMES[i] + ": "
                    + ((menu.jobs() & (1 << i)) != 0 ? "ON" : "OFF")));
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        refresh();
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The darker full-size fill is drawn first, then a lighter fill inset by 2 pixels.
        // Together they leave a 2-pixel border.
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFF493D2F);
        graphics.fill(leftPos + 2, topPos + 2, leftPos + imageWidth - 2, topPos + imageHeight - 2, 0xFFF0E7D7);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // These coordinates are relative to leftPos and topPos. The status line sits at y = 68,
        // just above the first job row at y = 88.
        graphics.drawString(font, title, 12, 10, 0xFF30271C, false);
        graphics.drawString(font, "Owner: " + menu.owner(), 12, 27, 0xFF30271C, false);
        graphics.drawString(font, "Home: " + menu.home(), 12, 40, 0xFF30271C, false);
        graphics.drawString(font, "Health: " + menu.health() + " / 24 · Cargo: " + menu.cargo(),
                12, 53, 0xFF30271C, false);
        graphics.drawString(font, menu.status(), 12, 68, 0xFF655039, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after the base render, so the hovered-slot item tooltip appears on top. Button
        // tooltips are handled by the widgets themselves.
        renderTooltip(graphics, mouseX, mouseY);
    }

}
