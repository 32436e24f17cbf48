// Stand-in for Minecraft's integrated server: one level, its players, the data reload, commands,
// and a queue of work that runs on the next tick.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final ServerLevel level = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final ReloadableServerRegistries.Holder registries = new ReloadableServerRegistries.Holder();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private Commands commands;

    /** Loads the data, then builds the command tree. */
    public void start() {
        reloadResources();
        commands = new Commands();
    }

    /** Every server data listener, in registration order, and the advancements. */
    public void reloadResources() {
        ResourceManager manager = new ResourceManager();
        advancements.reload(manager);
        for (IdentifiableResourceReloadListener listener : ResourceManagerHelper.get(PackType.SERVER_DATA).listeners()) {
            if (listener instanceof ResourceManagerReloadListener reloadListener) {
                reloadListener.onResourceManagerReload(manager);
            }
        }
    }

    public ServerPlayer addPlayer() {
        ServerPlayer player = new ServerPlayer(this, level);
        level.addFreshEntity(player);
        playerList.getPlayers().add(player);
        return player;
    }

    public ServerLevel overworld() {
        return level;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return registries;
    }

    public Commands getCommands() {
        return commands;
    }

    /** Queues work for the server thread; it runs at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tickServer() {
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
        level.tick();
        ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(level);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
