/*
 * Draws one tab button of fixed 18-pixel height whose fill depends on selection and hover, and
 * runs its callback when clicked while unselected. The selected flag is final, so showing a
 * different selected tab takes a new widget.
 */
package cytalio.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class ReforgeTabWidget extends AbstractWidget {
    private static final int SELECTED_FILL = 0xFFC6C6C6;
    private static final int IDLE_FILL = 0xFF8E8E8E;
    private static final int HOVER_FILL = 0xFFA9A9A9;
    private static final int DARK = 0xFF373737;
    private static final int MID = 0xFF555555;
    private static final int LIGHT = 0xFFFFFFFF;

    private final boolean selected;
    private final Runnable onPress;

    public ReforgeTabWidget(int x, int y, int width, Component label, boolean selected, Runnable onPress) {
        super(x, y, width, 18, label);
        this.selected = selected;
        this.onPress = onPress;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        int x = getX();
        int y = getY();
        int right = getRight();
        int bottom = getBottom();
        // Selection outranks hover, so a selected tab keeps its fill while under the mouse.
        int fill = selected ? SELECTED_FILL : isHovered() ? HOVER_FILL : IDLE_FILL;

        // Later fills overwrite earlier ones: the top line is inset two pixels and the next row
        // one pixel, which steps the upper corners inward, and the side borders and highlight row
        // are painted over the full-width body.
        graphics.fill(x + 2, y, right - 2, y + 1, DARK);
        graphics.fill(x + 1, y + 1, right - 1, bottom, fill);
        graphics.fill(x, y + 2, right, bottom, fill);
        graphics.fill(x, y + 2, x + 1, bottom, DARK);
        graphics.fill(right - 1, y + 2, right, bottom, DARK);
        graphics.fill(x + 1, y + 1, right - 1, y + 2, LIGHT);
        // A selected tab's bottom row takes the body fill instead of the darker edge color.
        graphics.fill(x + 1, bottom - 1, right - 1, bottom, selected ? SELECTED_FILL : MID);

        int textWidth = Minecraft.getInstance().font.width(getMessage());
        // Integer centering: a width of 60 and a text width of 31 give textX = x + 14, so an odd
        // leftover pixel goes to the right side.
        int textX = x + (getWidth() - textWidth) / 2;
        int textY = y + 5;
        graphics.text(Minecraft.getInstance().font, getMessage(), textX, textY, selected ? 0xFF404040 : 0xFF202020, false);
        handleCursor(graphics);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // Clicking the tab that is already selected does nothing.
        if (!selected) {
            onPress.run();
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, getMessage());
    }
}
