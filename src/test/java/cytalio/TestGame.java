package cytalio;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.world.item.ItemStack;

/**
 * Starts the stand-in game once for all tests, as the README's start does, in a temporary game
 * directory.
 */
public final class TestGame {
    public static final Path GAME_DIR = createGameDir();
    public static final Main GAME = Main.start();

    private TestGame() {
    }

    private static Path createGameDir() {
        try {
            Path dir = Files.createTempDirectory("tier-it-game");
            System.setProperty("fabric.gameDir", dir.toString());
            return dir;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Empties the player's inventory and puts the stack in the main hand. */
    public static ItemStack hold(ItemStack stack) {
        for (int slot = 0; slot < GAME.player.getInventory().getContainerSize(); slot++) {
            GAME.player.getInventory().setItem(slot, ItemStack.EMPTY);
        }
        GAME.player.getInventory().setItem(GAME.player.getInventory().getSelectedSlot(), stack);
        return stack;
    }
}
