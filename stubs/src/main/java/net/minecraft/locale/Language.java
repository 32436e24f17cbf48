// Stand-in for Minecraft's Language: English text for the translation keys the stand-in knows.
// Item, block, entity and attribute names follow a plain rule: their id in title case.
package net.minecraft.locale;

import java.util.Locale;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();
    private static final Map<String, String> KNOWN = Map.ofEntries(
            Map.entry("item.modifiers.mainhand", "When in Main Hand:"),
            Map.entry("item.modifiers.offhand", "When in Off Hand:"),
            Map.entry("item.modifiers.hand", "When in Hand:"),
            Map.entry("item.modifiers.head", "When on Head:"),
            Map.entry("item.modifiers.chest", "When on Body:"),
            Map.entry("item.modifiers.legs", "When on Legs:"),
            Map.entry("item.modifiers.feet", "When on Feet:"),
            Map.entry("item.modifiers.body", "When Equipped:"),
            Map.entry("item.modifiers.armor", "When Equipped:"),
            Map.entry("item.modifiers.saddle", "When Saddled:"),
            Map.entry("item.modifiers.any", "When Equipped:"),
            Map.entry("container.repair", "Repair & Name"),
            Map.entry("container.crafting", "Crafting"),
            Map.entry("container.upgrade", "Upgrade Gear"),
            Map.entry("container.inventory", "Inventory"),
            Map.entry("narration.button.usage.focused", "Press Enter to activate"));

    public static Language getInstance() {
        return INSTANCE;
    }

    public String getOrDefault(String key) {
        String known = KNOWN.get(key);
        if (known != null) {
            return known;
        }
        int lastDot = key.lastIndexOf('.');
        // In Minecraft these names come from its language files; here block.minecraft.iron_ore,
        // for example, takes its last segment iron_ore and becomes Iron Ore.
        if (key.matches("(item|block|entity|attribute\\.name)\\..+") && lastDot >= 0) {
            return titleCase(key.substring(lastDot + 1));
        }
        return key;
    }

    private static String titleCase(String id) {
        StringBuilder builder = new StringBuilder();
        for (String word : id.split("_")) {
            if (!builder.isEmpty()) {
                builder.append(' ');
            }
            builder.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return builder.toString();
    }
}
