// Stand-in for Minecraft's AbstractContainerScreen: a menu's screen, centred, with its slots.
// Clicking a slot sends the click to the server's menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth;
    protected int imageHeight;
    protected int leftPos;
    protected int topPos;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = inventory.getDisplayName();
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        // Minecraft also draws slot highlights, the carried item and tooltips here.
        for (Slot slot : menu.slots) {
            if (slot.hasItem()) {
                graphics.item(slot.getItem(), leftPos + slot.x, topPos + slot.y);
                graphics.itemDecorations(font, slot.getItem(), leftPos + slot.x, topPos + slot.y);
            }
        }
        graphics.pushTranslation(leftPos, topPos);
        extractLabels(graphics, mouseX, mouseY);
        graphics.popTranslation();
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    @Override
    public final void tick() {
        // Minecraft runs containerTick only while the player is alive and otherwise closes the
        // container; this always runs it.
        containerTick();
    }

    protected void containerTick() {
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        for (Slot slot : menu.slots) {
            double x = event.x() - leftPos - slot.x;
            double y = event.y() - topPos - slot.y;
            // Minecraft also handles slot dragging, throwing outside the window and cloning; here
            // every hit slot gets PICKUP or QUICK_MOVE.
            if (x >= -1 && x < 17 && y >= -1 && y < 17) {
                minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slot.index, event.button(),
                        event.hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP, minecraft.player);
                return true;
            }
        }
        return false;
    }

    /** Closing tells the server, which gives the menu's items back. */
    @Override
    public void onClose() {
        minecraft.getConnection().closeContainer(menu.containerId);
        minecraft.player.containerMenu = minecraft.player.inventoryMenu;
        super.onClose();
    }
}
