// Stand-in for Minecraft's GuiGraphicsExtractor: records each draw call in order, with positions
// moved by the current translation, so runs and tests can read what was drawn.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final List<Drawn> drawn = new ArrayList<>();
    private final Deque<int[]> translations = new ArrayDeque<>();
    private int offsetX;
    private int offsetY;

    /** One recorded call: its kind, box, colour, text and what it drew (texture, sprite, stack). */
    public record Drawn(String kind, int x, int y, int x2, int y2, int color, String text, Object subject) {
    }

    public List<Drawn> drawn() {
        return drawn;
    }

    public List<String> texts() {
        return drawn.stream().filter(call -> call.kind().equals("text")).map(Drawn::text).toList();
    }

    public void pushTranslation(int dx, int dy) {
        translations.push(new int[] {offsetX, offsetY});
        offsetX += dx;
        offsetY += dy;
    }

    public void popTranslation() {
        int[] previous = translations.pop();
        offsetX = previous[0];
        offsetY = previous[1];
    }

    private void record(String kind, int x, int y, int x2, int y2, int color, String text, Object subject) {
        drawn.add(new Drawn(kind, x + offsetX, y + offsetY, x2 + offsetX, y2 + offsetY, color, text, subject));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fill(RenderPipelines.GUI, x1, y1, x2, y2, color);
    }

    public void fill(RenderPipeline pipeline, int x1, int y1, int x2, int y2, int color) {
        record("fill", x1, y1, x2, y2, color, null, pipeline);
    }

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    /**
     * The shadow flag is ignored and the call is recorded the same either way, while Minecraft
     * draws a shadow when it is true.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        record("text", x, y, x + font.width(text), y + font.lineHeight, color, text, null);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        record("text", x, y, x + font.width(text), y + font.lineHeight, color, text.getString(), text);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        record("text", x, y, x + font.width(text), y + font.lineHeight, color, text.text(), text);
    }

    /**
     * The texture coordinates and texture size are ignored; only the destination box and the
     * texture are recorded.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        record("blit", x, y, x + width, y + height, 0, null, texture);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        record("sprite", x, y, x + width, y + height, 0, null, sprite);
    }

    public void item(ItemStack stack, int x, int y) {
        record("item", x, y, x + 16, y + 16, 0, null, stack);
    }

    public void fakeItem(ItemStack stack, int x, int y) {
        record("fakeItem", x, y, x + 16, y + 16, 0, null, stack);
    }

    /** The stack count, where there is more than one. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        // Minecraft also draws durability bars and cooldown overlays here; this stub draws only
        // the count.
        if (stack.getCount() > 1) {
            String count = Integer.toString(stack.getCount());
            text(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF, true);
        }
    }

    public void requestCursor(String cursor) {
        record("cursor", 0, 0, 0, 0, 0, cursor, null);
    }
}
