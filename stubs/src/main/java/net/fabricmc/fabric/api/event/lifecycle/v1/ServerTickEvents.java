// Stand-in for Fabric API's ServerTickEvents: called at the end of each server and level tick.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public final class ServerTickEvents {
    /**
     * Fabric also has start-of-tick events; this stub has only the end ones.
     */
    public static final Event<EndTick> END_SERVER_TICK = new Event<>(callbacks -> server -> callbacks.forEach(callback -> callback.onEndTick(server)));
    public static final Event<EndLevelTick> END_LEVEL_TICK = new Event<>(callbacks -> level -> callbacks.forEach(callback -> callback.onEndTick(level)));

    private ServerTickEvents() {
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndLevelTick {
        void onEndTick(ServerLevel level);
    }
}
