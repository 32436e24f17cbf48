/*
 * Checks startup in the temporary game directory TestGame sets up: every mixin applies to its
 * target, the config folder holds 19 JSON defaults and the readme, and bootstrapping again keeps
 * edited files while restoring deleted ones.
 */
package cytalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;

import cytalio.config.TierConfigFiles;

class StartupTest {
    private static final Path CONFIG = TestGame.GAME_DIR.resolve("config/tier-it");

    @Test
    void everyMixinAppliesToItsTarget() {
        // Reaching TestGame.GAME starts the game if no earlier test did, so startup has run before
        // the checks.
        TestGame.GAME.tick();
        MixinEnvironment.getCurrentEnvironment().audit();
    }

    @Test
    void startUpCopiesTheNineteenDefaultsAndTheReadme() throws IOException {
        TestGame.GAME.tick();
        try (Stream<Path> files = Files.walk(CONFIG)) {
            // Files.walk descends into subfolders, so files such as
            // tier_generation/groups/melee.json count toward the 19.
            assertEquals(19, files.filter(file -> file.toString().endsWith(".json")).count());
        }
        assertTrue(Files.readString(CONFIG.resolve("config-readme.md")).startsWith("# Tier IT Local Config"));
    }

    @Test
    void aNewStartKeepsEditedFilesAndBringsDeletedOnesBack() throws IOException {
        Path reforge = CONFIG.resolve("reforge.json");
        Path melee = CONFIG.resolve("tier_generation/groups/melee.json");
        String original = Files.readString(reforge);
        try {
            Files.writeString(reforge, "{}");
            Files.delete(melee);
            TierConfigFiles.bootstrap();
            assertEquals("{}", Files.readString(reforge));
            assertTrue(Files.isRegularFile(melee));
        } finally {
            // Restored in finally because every test shares the same game directory.
            Files.writeString(reforge, original);
        }
    }
}
