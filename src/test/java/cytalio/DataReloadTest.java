/*
 * Checks how the tier generation and reforge rules load on /reload from the local config folder,
 * which start-up fills with copies of the bundled files. Each test edits, breaks or adds files
 * there, reloads, and reads the outcome through TierGenerationRules, TierReforgeIngredients and
 * TierConfigFiles. restoreDefaults then deletes every file a test may have touched, rewrites the
 * copies with bootstrap and reloads, so each test starts from the defaults.
 */
package cytalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import cytalio.config.TierConfigFiles;
import cytalio.reforge.TierReforgeIngredients;
import cytalio.tier.Tier;
import cytalio.tier.TierGenerationRules;
import cytalio.tier.TierRollSource;

class DataReloadTest {
    private static final Path CONFIG = TestGame.GAME_DIR.resolve("config/tier-it");

    /** Puts the local copies back as start-up wrote them, and reloads. */
    @AfterEach
    void restoreDefaults() throws IOException {
        for (String file : new String[] {"tier_generation/sources/crafting.json", "tier_generation/tiers.json",
                "tier_generation/groups/melee.json", "reforge.json", "tier_generation/sources/Old Crafting.json",
                "tier_generation/groups/Old Melee.json"}) {
            // deleteIfExists tolerates files a test never created, such as the two whose names
            // contain spaces.
            Files.deleteIfExists(CONFIG.resolve(file));
        }
        // bootstrap runs before the reload, so the reload reads fresh default copies instead of
        // edited ones.
        TierConfigFiles.bootstrap();
        TestGame.GAME.say("/reload");
    }

    @Test
    void reloadLoadsTheBundledRulesAndAnEditedLocalCopyWins() throws IOException {
        TestGame.GAME.say("/reload");
        // The bundled rules give 11 groups, a Common crafting weight of 60 and a saddle reforge
        // cost of 16.
        assertEquals(11, TierGenerationRules.groupInfoIds().size());
        assertEquals(60.0, TierGenerationRules.sourceWeights(TierRollSource.CRAFTING).get(Tier.COMMON));
        assertEquals(16, TierReforgeIngredients.find(new ItemStack(Items.SADDLE)).orElseThrow().count());

        Path crafting = CONFIG.resolve("tier_generation/sources/crafting.json");
        // A plain text replacement changes the weight, and after the reload the local 7 takes the
        // place of the bundled 60.
        Files.writeString(crafting, Files.readString(crafting).replace("\"weight\": 60", "\"weight\": 7"));
        TestGame.GAME.say("/reload");
        assertEquals(7.0, TierGenerationRules.sourceWeights(TierRollSource.CRAFTING).get(Tier.COMMON));
    }

    @Test
    void onlyALocalCopyThatDiffersFromTheBundledDefaultOverrides() throws IOException {
        assertFalse(TierConfigFiles.isLocalOverride("reforge.json"));
        // One appended space makes the content differ, which already counts as an override even
        // though the JSON means the same.
        Files.writeString(CONFIG.resolve("reforge.json"), Files.readString(CONFIG.resolve("reforge.json")) + " ");
        assertTrue(TierConfigFiles.isLocalOverride("reforge.json"));
        // Once the local copy is deleted, the file is no longer an override.
        Files.delete(CONFIG.resolve("reforge.json"));
        assertFalse(TierConfigFiles.isLocalOverride("reforge.json"));
    }

    @Test
    void aBrokenLocalFileFallsBackToThePackFile() throws IOException {
        Files.writeString(CONFIG.resolve("tier_generation/tiers.json"), "{ broken");
        // Names that make no id: each file is skipped, the rest of the reload goes on.
        Files.writeString(CONFIG.resolve("tier_generation/sources/Old Crafting.json"), "{}");
        Files.writeString(CONFIG.resolve("tier_generation/groups/Old Melee.json"), "{}");
        // The saddle override names minecraft:nothing, and after the reload the saddle still costs
        // the bundled 16.
        Files.writeString(CONFIG.resolve("reforge.json"), "{\"overrides\": [{\"id\": \"minecraft:saddle\", \"ingredient\": \"minecraft:nothing\"}]}");
        TestGame.GAME.say("/reload");
        // A best Common roll still works for an iron sword, so the generation rules loaded despite
        // the broken tiers.json.
        assertTrue(TierGenerationRules.extremeRoll(new ItemStack(Items.IRON_SWORD), Tier.COMMON, TierGenerationRules.RollQuality.BEST, java.util.Optional.empty()).isPresent());
        assertEquals(16, TierReforgeIngredients.find(new ItemStack(Items.SADDLE)).orElseThrow().count());
    }

    @Test
    void anArchetypeWithADisallowedBandIsAConfigErrorAndLeftOut() throws IOException {
        Path melee = CONFIG.resolve("tier_generation/groups/melee.json");
        // Switches the reaver archetype's LOOTING_BONUS band from semi-positive to negative, which
        // gives exactly one configuration error.
        Files.writeString(melee, Files.readString(melee).replace("{\"modifier\": \"LOOTING_BONUS\", \"band\": \"semi-positive\"}",
                "{\"modifier\": \"LOOTING_BONUS\", \"band\": \"negative\"}"));
        TestGame.GAME.say("/reload");
        assertEquals(1, TierGenerationRules.configurationErrors().size());
        assertTrue(TierGenerationRules.configurationErrors().getFirst().contains("archetype reaver uses disallowed band negative"));
        // The rest of the melee group still loads; only reaver is left out.
        assertTrue(TierGenerationRules.groupInfo("melee").orElseThrow().archetypes().stream().noneMatch(archetype -> archetype.id().equals("reaver")));
    }
}
