/*
 * Client entry point that wires up the reforge menu screen, the speed debug HUD with its enable
 * packet, and two screen hooks that run after a screen initializes. The anvil hook adds an Anvil
 * tab and a Reforge tab above each anvil screen. Clicking Reforge stores the cursor position in
 * savedMouseX/savedMouseY and sends a request to open the reforge menu. The cursor hook then moves
 * the cursor back on whichever screen initializes next, so the two hooks communicate only through
 * those static fields.
 */
package cytalio.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

import cytalio.client.debug.SpeedDebugHud;
import cytalio.client.screen.ReforgeScreen;
import cytalio.client.screen.ReforgeTabWidget;
import cytalio.data.CytaLioDataCollector;
import cytalio.network.DebugInfoPayload;
import cytalio.network.OpenReforgePayload;
import cytalio.reforge.ReforgeScreenTypes;

public class CytaLioClient implements ClientModInitializer {
    /**
     * Pixel size of the anvil background, used to find its top-left corner so the tabs line up
     * with it.
     */
    private static final int ANVIL_BG_WIDTH = 176;
    private static final int ANVIL_BG_HEIGHT = 166;
    /** Stashes the mouse position so it can be restored when the next screen is initialized. */
    public static double savedMouseX = Double.NaN;
    public static double savedMouseY = Double.NaN;

    @Override
    public void onInitializeClient() {
        // The toggle is scheduled through client.execute, so the HUD's static state changes on the
        // client thread.
        ClientPlayNetworking.registerGlobalReceiver(DebugInfoPayload.PACKET_ID, (payload, context) ->
            context.client().execute(() -> SpeedDebugHud.setEnabled(payload.enabled())));

        MenuScreens.register(ReforgeScreenTypes.REFORGE, ReforgeScreen::new);
        SpeedDebugHud.register();
        registerAnvilTabs();
        registerCursorRestore();
        // Boolean.getBoolean is true only when the JVM system property cytalio.collectData is set
        // to "true"; any other value or no property skips data collection.
        if (Boolean.getBoolean("cytalio.collectData")) {
            CytaLioDataCollector.collect(CytaLioDataCollector.defaultOutputDirectory());
        }
    }

    private static void registerCursorRestore() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // NaN means no position is pending. Resetting both fields after use makes the restore
            // fire once, on the first screen initialized after the Reforge tab click.
            if (!Double.isNaN(savedMouseX)) {
                GLFW.glfwSetCursorPos(client.getWindow().handle(), savedMouseX, savedMouseY);
                savedMouseX = Double.NaN;
                savedMouseY = Double.NaN;
            }
        });
    }

    private static void registerAnvilTabs() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (!(screen instanceof AnvilScreen)) return;
            // With a scaled width of 400, sx = (400 - 176) / 2 = 112, so the 80-pixel tabs start
            // at x 120 and 200 and sit 18 pixels above the background's top edge.
            int sx = (scaledWidth - ANVIL_BG_WIDTH) / 2;
            int sy = (scaledHeight - ANVIL_BG_HEIGHT) / 2;
            // The Anvil tab's click action is empty because this screen already is the anvil.
            ReforgeTabWidget anvilTab = new ReforgeTabWidget(sx + 8, sy - 18, 80, Component.literal("Anvil"), true, () -> {});
            Screens.getWidgets(screen).add(anvilTab);

            ReforgeTabWidget reforgeTab = new ReforgeTabWidget(sx + 88, sy - 18, 80, Component.literal("Reforge"), false, () -> {
                // Remember the cursor position, then request the reforge screen
                Minecraft mc = Minecraft.getInstance();
                savedMouseX = mc.mouseHandler.xpos();
                savedMouseY = mc.mouseHandler.ypos();
                ClientPlayNetworking.send(new OpenReforgePayload());
            });
            Screens.getWidgets(screen).add(reforgeTab);
        });
    }
}
