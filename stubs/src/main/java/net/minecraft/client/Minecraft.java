// Stand-in for Minecraft's client: the window, the player, the open screen, the HUD and a queue
// of work for the client thread that runs on the next tick.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import org.lwjgl.glfw.GLFW;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;

public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final MouseHandler mouseHandler;
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    private final Window window;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private Connection connection;

    public Minecraft(Window window) {
        instance = this;
        this.window = window;
        this.mouseHandler = new MouseHandler(window, this);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void joinWorld(ClientLevel level, LocalPlayer player, Connection connection) {
        this.level = level;
        this.player = player;
        this.connection = connection;
        this.gameMode = new MultiPlayerGameMode(this, connection);
    }

    public Window getWindow() {
        return window;
    }

    public Connection getConnection() {
        return connection;
    }

    /** Queues work for the client thread; it runs at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /**
     * Shows a screen, sized to the scaled window, and tells the AFTER_INIT listeners. The mouse is
     * grabbed when the last screen closes and freed when one opens; either puts the cursor in the
     * middle of the window.
     */
    public void setScreen(Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        if ((this.screen == null) != (screen == null)) {
            GLFW.glfwSetCursorPos(window.handle(), window.getScreenWidth() / 2.0, window.getScreenHeight() / 2.0);
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
            ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public void tick() {
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
        if (player != null) {
            player.tick();
        }
        if (screen != null) {
            screen.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Draws one frame, the HUD then the screen, and returns what was drawn. */
    public GuiGraphicsExtractor render() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        gui.render(graphics, DeltaTracker.ONE);
        if (screen != null) {
            screen.extractRenderState(graphics, (int) mouseHandler.getScaledXPos(), (int) mouseHandler.getScaledYPos(), 1.0F);
        }
        return graphics;
    }
}
