/*
 * Runs the game's data generation and checks the snapshot JSON and Markdown summary that
 * CytaLioDataCollector writes into its default output directory. The JSON checks cover an iron
 * sword's groups, base damage modifier and durability, and the movement speed attribute entry. The
 * summary checks cover the iron helmet section and the max health row. The finally block deletes
 * both files even when generation or an assertion fails.
 */
package cytalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.main.Main;

import cytalio.data.CytaLioDataCollector;

class DataSnapshotTest {
    private static JsonObject find(JsonArray entries, String id) {
        // orElseThrow fails the test when no entry has the id.
        return StreamSupport.stream(entries.spliterator(), false).map(JsonElement::getAsJsonObject)
                .filter(entry -> entry.get("id").getAsString().equals(id)).findFirst().orElseThrow();
    }

    /** Data generation writes where the working directory's build folder is, as the README's run does. */
    @Test
    void dataGenerationWritesTheItemAndAttributeSnapshot() throws IOException {
        Path json = CytaLioDataCollector.defaultOutputDirectory().resolve("minecraft-1.21.1-tier-it-snapshot.json");
        // The summary is expected in the same folder as the JSON.
        Path summary = json.resolveSibling("minecraft-1.21.1-tier-it-summary.md");
        try {
            // Both files are generated before either one is read.
            Main.generateData();
            JsonObject snapshot = JsonParser.parseString(Files.readString(json)).getAsJsonObject();
            JsonObject sword = find(snapshot.getAsJsonArray("items"), "minecraft:iron_sword");
            assertEquals(JsonParser.parseString("[\"weapons_melee\"]"), sword.get("groups"));
            // The sword's first attribute modifier is its base attack damage of 5.0 on the main
            // hand; Gson compares JSON objects by content, not by key order.
            assertEquals(JsonParser.parseString("{\"attribute\": \"minecraft:attack_damage\", \"id\": \"minecraft:base_attack_damage\","
                    + " \"value\": 5.0, \"operation\": \"ADD_VALUE\", \"slot\": \"mainhand\"}"), sword.getAsJsonArray("attributeModifiers").get(0));
            assertEquals(250, sword.get("maxDamage").getAsInt());
            assertEquals(JsonParser.parseString("{\"id\": \"minecraft:movement_speed\", \"translationKey\": \"attribute.name.movement_speed\","
                    + " \"defaultValue\": 0.7, \"tracked\": true}"), find(snapshot.getAsJsonArray("attributes"), "minecraft:movement_speed"));
            String markdown = Files.readString(summary);
            // The helmet is in both suit and suit_head, and the summary lists them in that order.
            assertTrue(markdown.contains("### `minecraft:iron_helmet`\n\n- class: `net.minecraft.world.item.Item`\n- groups: `suit`, `suit_head`\n"));
            assertTrue(markdown.contains("  - `minecraft:armor` ADD_VALUE 2.0 on `head`\n"));
            assertTrue(markdown.contains("| `minecraft:max_health` | 20.0 | true |\n"));
        } finally {
            Files.deleteIfExists(json);
            Files.deleteIfExists(summary);
        }
    }
}
