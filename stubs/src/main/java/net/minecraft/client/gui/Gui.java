// Stand-in for Minecraft's Gui: the HUD. It keeps the chat, which it also prints as plain text,
// and draws the HUD elements in their registered order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class Gui {
    private static final int CHAT_LINES = 10;

    private final Minecraft minecraft;
    private final List<Component> chat = new ArrayList<>();
    private Component overlayMessage;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addMessage(Component message, boolean overlay) {
        if (overlay) {
            overlayMessage = message;
        } else {
            chat.add(message);
        }
        System.out.println(message.getString());
    }

    public List<Component> getChat() {
        return chat;
    }

    public void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (HudElement element : HudElementRegistry.elements()) {
            element.render(graphics, deltaTracker);
        }
    }

    /** The chat element: the latest lines at the bottom left, the overlay above the hotbar. */
    public void renderChat(GuiGraphicsExtractor graphics) {
        if (minecraft.options.hideGui) {
            return;
        }
        int bottom = minecraft.getWindow().getGuiScaledHeight() - 40;
        List<Component> shown = chat.subList(Math.max(0, chat.size() - CHAT_LINES), chat.size());
        for (int i = 0; i < shown.size(); i++) {
            graphics.text(minecraft.font, shown.get(shown.size() - 1 - i), 2, bottom - i * 9, 0xFFFFFFFF, true);
        }
        if (overlayMessage != null) {
            int x = (minecraft.getWindow().getGuiScaledWidth() - minecraft.font.width(overlayMessage)) / 2;
            graphics.text(minecraft.font, overlayMessage, x, minecraft.getWindow().getGuiScaledHeight() - 68, 0xFFFFFFFF, true);
        }
    }
}
