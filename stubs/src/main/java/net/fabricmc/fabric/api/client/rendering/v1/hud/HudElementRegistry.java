// Stand-in for Fabric API's HudElementRegistry: the HUD's elements, the game's own (chat) first,
// drawn in order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    static {
        // Only chat is registered here; Fabric's registry holds every vanilla HUD element.
        ELEMENTS.put(VanillaHudElements.CHAT, (graphics, deltaTracker) -> Minecraft.getInstance().gui.renderChat(graphics));
    }

    private HudElementRegistry() {
    }

    public static void attachElementAfter(Identifier after, Identifier id, HudElement element) {
        if (!ELEMENTS.containsKey(after)) {
            throw new IllegalArgumentException("Unknown HUD element " + after);
        }
        List<Map.Entry<Identifier, HudElement>> entries = new ArrayList<>(ELEMENTS.entrySet());
        ELEMENTS.clear();
        for (Map.Entry<Identifier, HudElement> entry : entries) {
            ELEMENTS.put(entry.getKey(), entry.getValue());
            if (entry.getKey().equals(after)) {
                ELEMENTS.put(id, element);
            }
        }
    }

    public static List<HudElement> elements() {
        return List.copyOf(ELEMENTS.values());
    }
}
