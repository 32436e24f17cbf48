package cytalio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;

class StartupTest {
    @Test
    void everyMixinAppliesToItsTarget() {
        TestGame.GAME.tick();
        MixinEnvironment.getCurrentEnvironment().audit();
    }

    @Test
    void startUpWritesTheConfigReadme() {
        Path readme = TestGame.GAME_DIR.resolve("config/tier-it/config-readme.md");
        TestGame.GAME.tick();
        assertTrue(Files.isRegularFile(readme));
    }
}
