/*
 * Maintains the player-editable config folder under the Fabric config directory. bootstrap creates
 * the folder, copies each bundled default JSON that has no local copy yet and writes a readme
 * once, without overwriting existing files. The other static helpers map slash-separated relative
 * paths to local files and back, list local JSON files, and report whether a local file differs
 * from its bundled default, which is what makes it count as an override.
 */
package cytalio.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

import cytalio.CytaLio;

public final class TierConfigFiles {
    /**
     * Resolved once when the class loads, and every local path built in this class lies under it.
     */
    private static final Path ROOT = FabricLoader.getInstance().getConfigDir().resolve("tier-it");
    /**
     * These slash-separated paths are relative to both the local root and the bundled resources,
     * and only these files are copied by copyDefaults.
     */
    private static final List<String> DEFAULT_DATA_FILES = List.of(
            "tier_generation/tiers.json",
            "tier_generation/sources/crafting.json",
            "tier_generation/sources/loot.json",
            "tier_generation/sources/mob_equipment.json",
            "tier_generation/sources/reforge.json",
            "tier_generation/sources/command.json",
            "tier_generation/groups/melee.json",
            "tier_generation/groups/ranged.json",
            "tier_generation/groups/tools.json",
            "tier_generation/groups/fishing_rod.json",
            "tier_generation/groups/simple_tools.json",
            "tier_generation/groups/shield.json",
            "tier_generation/groups/suit.json",
            "tier_generation/groups/saddle.json",
            "tier_generation/groups/harness.json",
            "tier_generation/groups/horse_armor.json",
            "tier_generation/groups/movement.json",
            "reforge.json",
            "mob_equipment.json"
    );
    /**
     * Written verbatim by writeReadme only when no readme exists yet, so changes to this text
     * reach only folders that lack one.
     */
    private static final String CONFIG_README = """
# Tier IT Local Config

This folder is the local, player-friendly configuration layer for Tier IT.

Load priority:

1. Modified local files in `config/tier-it/`
2. Datapack files under `data/tier-it/`
3. The mod's bundled defaults inside the jar

That means you can still edit the mod defaults in `src/main/resources/data/tier-it/` while developing the mod. Those files are the default state shipped in the jar.

Tier IT creates local copies of the default JSON files for convenience. An unchanged local copy does not override datapacks. Once you edit a local file, that file becomes the top-priority override.

Changes in this folder are reloaded by Minecraft's `/reload` command. Restarting the game is not required for normal balance changes.

## Files

### `tier_generation/tiers.json`

Defines the six fixed tiers:

- Common
- Uncommon
- Rare
- Epic
- Legendary
- Unique

New tier names cannot be added through JSON. You can tune:

- global power bands such as `negative`, `positive`, `extreme-positive`
- generic tier modes
- how many stats each tier changes
- which power bands generic tiers use

### `tier_generation/sources/*.json`

Controls tier chances for each roll source:

- `crafting.json` - items receiving tiers when crafted
- `loot.json` - items receiving tiers from generated loot
- `mob_equipment.json` - items receiving tiers when equipped on newly spawned mobs
- `reforge.json` - items rerolled in the anvil reforge tab
- `command.json` - debug/admin command rolls

Weights are relative. For example, Common `60` and Uncommon `30` means Common is twice as likely as Uncommon for that source.

### `tier_generation/groups/*.json`

Defines item groups and their stat rules. A group file controls:

- which items or tags belong to the group
- which modifiers can roll for that group
- each modifier's group-local sensitivity `coefficient`
- modifier selection `weight`
- optional `allowedBands`, limiting which power bands can select that modifier
- optional local `amountBands`
- tier-specific archetypes
- optional group-local tier rules

You can add new archetypes here. An archetype must use an existing tier and existing modifier names.

Example archetype shape:

```json
{
  "tier": "RARE",
  "id": "my_archetype",
  "weight": 3,
  "entries": [
    { "modifier": "ATTACK_DAMAGE", "band": "semi-positive" },
    { "modifier": "ATTACK_SPEED", "band": "semi-negative" }
  ]
}
```

For archetype tiers, the number of `entries` must match that tier's `totalStats`.
If an archetype entry uses a band that the modifier's `allowedBands` does not allow, Tier IT logs a config error and excludes that archetype instead of crashing the game.

### `reforge.json`

Controls which resource is required to reroll an item in the reforge tab.

Use `overrides` for exact items or tags:

```json
{ "id": "minecraft:saddle", "ingredient": "minecraft:leather", "count": 16 }
```

Use `fallback` for generic material-based matching. Fallback material rules are ordered and match substrings in item ids, such as `iron`, `diamond`, or `harness`.

### `mob_equipment.json`

Controls whether newly spawned mob equipment can receive tiers.

- `enabled` turns the feature on or off.
- `defaultChance` applies to any supported equipment item that does not match a specific rule.
- `rules` can target entity ids/tags, item ids/tags, optional equipment `slots`, and a `chance` from `0.0` to `1.0`.

Example:

```json
{
  "entities": [{ "id": "minecraft:skeleton" }],
  "targets": [{ "id": "minecraft:bow" }],
  "chance": 1.0
}
```

Mob equipment rolls use the tier weights from `tier_generation/sources/mob_equipment.json`.

## Player Use Cases

### Make Unique items rarer

Open the relevant source file, for example `tier_generation/sources/crafting.json`, and reduce the `UNIQUE` weight.

### Make a group stronger or weaker

Open a group file in `tier_generation/groups/` and adjust modifier `coefficient` values or local `amountBands`.

Lower coefficient means stronger normal power-band results because Tier IT calculates normal amounts as:

```text
amount = rolledPower / coefficient
```

If a modifier has local `amountBands`, the local amount is used directly and coefficient is ignored.
If a modifier has `allowedBands`, procedural rolls only choose it for those bands. For example, ranged `LOOTING_BONUS` only allows `semi-positive`, `positive`, and `extreme-positive`, so it cannot be selected for Common negative rolls.

### Add a new archetype

Open the group JSON, add another object to `archetypes`, bind it to `RARE`, `EPIC`, or `UNIQUE`, then choose existing modifiers and power bands.

### Change reforge costs

Open `reforge.json`. Use exact `overrides` for special items and `fallback.materials` for broad material families.

### Change mob equipment rates

Open `mob_equipment.json` to change which mobs can spawn with tiered gear. Open `tier_generation/sources/mob_equipment.json` to change how common each tier is for those rolls.

## Datapacks vs Local Config

Use local config for personal tuning and quick testing.

Use datapacks for worlds, servers, or modpacks where the config should travel with the world or pack.

If both define the same file, an edited local config file wins. If the local file is still identical to the bundled default, the datapack wins.
""";

    private TierConfigFiles() {
    }

    /**
     * The steps run in this order so that the root exists before any copy is made. An IOException
     * in any step skips the steps after it and is only logged, so the exception never reaches the
     * caller.
     */
    public static void bootstrap() {
        try {
            // createDirectories also succeeds when the folder already exists, so repeated
            // bootstraps are harmless.
            Files.createDirectories(ROOT);
            copyDefaults();
            writeReadme();
        } catch (IOException exception) {
            CytaLio.LOGGER.error("Failed to initialize Tier IT local config directory {}", ROOT, exception);
        }
    }

    /**
     * Exposes the same root that localFile resolves against.
     */
    public static Path root() {
        return ROOT;
    }

    public static Path localFile(String relativePath) {
        // Swaps '/' for the platform separator and then normalizes, so on Windows
        // "tier_generation/tiers.json" becomes ROOT\tier_generation\tiers.json, and redundant "."
        // and ".." segments are collapsed.
        return ROOT.resolve(relativePath.replace('/', File.separatorChar)).normalize();
    }

    public static List<Path> listLocalJsonFiles(String relativeDirectory) {
        Path directory = localFile(relativeDirectory);
        // A missing folder yields an empty list rather than an error.
        if (!Files.isDirectory(directory)) {
            return List.of();
        }

        try (Stream<Path> stream = Files.walk(directory)) {
            // Walks subfolders recursively and sorts by path so callers get a stable order; a
            // listing failure is logged and also yields an empty list.
            return stream
                    .filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().endsWith(".json"))
                    .sorted()
                    .toList();
        } catch (IOException exception) {
            CytaLio.LOGGER.error("Failed to list Tier IT local config files under {}", directory, exception);
            return List.of();
        }
    }

    public static boolean isLocalOverride(String relativePath) {
        Path local = localFile(relativePath);
        // A missing local file is never an override.
        if (!Files.isRegularFile(local)) {
            return false;
        }

        try {
            byte[] localBytes = Files.readAllBytes(local);
            try (InputStream defaultStream = defaultResource(relativePath)) {
                // A local file with no bundled counterpart always counts as an override.
                if (defaultStream == null) {
                    return true;
                }

                // The comparison is byte for byte: any edit, even to whitespace or line endings,
                // makes the file an override, while an untouched copy made by copyDefaults does
                // not.
                return !Arrays.equals(localBytes, defaultStream.readAllBytes());
            }
        } catch (IOException exception) {
            // Unlike the other helpers, this one passes read failures to the caller as an
            // unchecked exception.
            throw new UncheckedIOException(exception);
        }
    }

    public static String relativePath(String rootPath, Path file) {
        // Acts as the inverse of localFile for a file found under rootPath: rootPath
        // "tier_generation/groups" with ROOT/tier_generation/groups/melee.json gives
        // "tier_generation/groups/melee.json", with separators turned back into '/'.
        Path root = localFile(rootPath);
        String path = root.relativize(file).toString().replace(File.separatorChar, '/');
        return rootPath + "/" + path;
    }

    private static void copyDefaults() throws IOException {
        for (String relativePath : DEFAULT_DATA_FILES) {
            Path target = localFile(relativePath);
            // Existing files are skipped, so local edits survive every bootstrap, and deleting a
            // local file restores the default on the next bootstrap.
            if (Files.exists(target)) {
                continue;
            }

            // Group and source files sit in nested folders that may not exist yet.
            Files.createDirectories(target.getParent());
            try (InputStream input = defaultResource(relativePath)) {
                // A default that is absent from the jar is logged and skipped without stopping the
                // remaining copies.
                if (input == null) {
                    CytaLio.LOGGER.warn("Missing bundled Tier IT default config resource {}", relativePath);
                    continue;
                }

                // REPLACE_EXISTING only matters if the target appears between the existence check
                // and the copy.
                Files.copy(input, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // The top-level reforge and mob equipment files are bundled under the config subfolder.
    private static InputStream defaultResource(String relativePath) {
        // For example, "tier_generation/tiers.json" maps to
        // data/tier-it/tier_generation/tiers.json, while "reforge.json" maps to
        // data/tier-it/config/reforge.json.
        String dataPath = relativePath.equals("reforge.json") || relativePath.equals("mob_equipment.json")
                ? "data/tier-it/config/" + relativePath
                : "data/tier-it/" + relativePath;
        // Returns null when the resource is absent; both callers check for null and close the
        // stream.
        return TierConfigFiles.class.getClassLoader().getResourceAsStream(dataPath);
    }

    private static void writeReadme() throws IOException {
        Path readme = localFile("config-readme.md");
        // An existing readme, including one the player has edited, is left as it is.
        if (Files.exists(readme)) {
            return;
        }

        // Written as UTF-8 directly under the root, next to the copied JSON files.
        Files.writeString(readme, CONFIG_README, StandardCharsets.UTF_8);
    }
}
