// Stand-in for Minecraft's ServerAdvancementManager: the advancements the data packs define, read
// from data/<namespace>/advancement/*.json (a display title and criteria names).
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class ServerAdvancementManager {
    private Map<Identifier, AdvancementHolder> advancements = Map.of();

    public void reload(ResourceManager manager) {
        Map<Identifier, AdvancementHolder> loaded = new HashMap<>();
        for (Map.Entry<Identifier, Resource> entry : manager.listResources("advancement", id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = entry.getKey().getPath();
            Identifier id = Identifier.fromNamespaceAndPath(entry.getKey().getNamespace(), path.substring("advancement/".length(), path.length() - 5));
            try (BufferedReader reader = entry.getValue().openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject display = json.getAsJsonObject("display");
                // Only a title object with a text field is read; a plain string or translate title
                // throws, so the whole advancement is skipped, though Minecraft accepts any text
                // component.
                String title = display == null ? id.toString() : display.get("title").getAsJsonObject().get("text").getAsString();
                loaded.put(id, new AdvancementHolder(id, new Advancement(title, json.getAsJsonObject("criteria").keySet())));
            } catch (IOException | RuntimeException exception) {
                System.err.println("Couldn't load advancement " + id + ": " + exception);
            }
        }
        advancements = Map.copyOf(loaded);
    }

    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }
}
