// Stand-in for the game's start, with Fabric Loader's part: reads fabric.mod.json, calls the
// "main" then the "client" entrypoints (only "fabric-datagen" when the system property
// fabric-api.datagen is set), starts the integrated server with one level and one player, loads
// the data, builds the commands and then runs each line of standard input as the player: a line
// starting with "/" is a command, any other line is said in chat.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.impl.ModMetadata;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Window;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class Main {
    public final MinecraftServer server;
    public final ServerPlayer player;
    public final Minecraft minecraft;

    private Main(MinecraftServer server, ServerPlayer player, Minecraft minecraft) {
        this.server = server;
        this.player = player;
        this.minecraft = minecraft;
    }

    public static void main(String[] args) throws IOException {
        if (System.getProperty("fabric-api.datagen") != null) {
            generateData();
            return;
        }
        Main game = start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (!line.isBlank()) {
                game.say(line.strip());
            }
        }
        game.stop();
    }

    public static void generateData() {
        BuiltInRegistries.bootstrap();
        for (String entrypoint : ModMetadata.entrypoints("fabric-datagen")) {
            instantiate(entrypoint, DataGeneratorEntrypoint.class).onInitializeDataGenerator(new FabricDataGenerator());
        }
    }

    /** Boots the game and returns it once the player has joined. */
    public static Main start() {
        BuiltInRegistries.bootstrap();
        for (String entrypoint : ModMetadata.entrypoints("main")) {
            instantiate(entrypoint, ModInitializer.class).onInitialize();
        }
        Minecraft minecraft = new Minecraft(new Window(960, 540, "Minecraft"));
        for (String entrypoint : ModMetadata.entrypoints("client")) {
            instantiate(entrypoint, ClientModInitializer.class).onInitializeClient();
        }
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = server.addPlayer();
        // A single-player world with commands allowed makes its player an operator.
        server.getPlayerList().op(player);
        Connection connection = new Connection(player, minecraft);
        player.connection = connection;
        ClientLevel level = new ClientLevel(server.overworld());
        minecraft.joinWorld(level, new LocalPlayer(level, connection), connection);
        server.start();
        return new Main(server, player, minecraft);
    }

    private static <T> T instantiate(String className, Class<T> type) {
        try {
            return type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot create entrypoint " + className, exception);
        }
    }

    /** What the player types: a command, or a chat line; then one tick passes. */
    public void say(String line) {
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(new CommandSourceStack(server, player), line);
        } else {
            player.sendSystemMessage(Component.literal("<" + player.getName().getString() + "> " + line));
        }
        tick();
    }

    public void tick() {
        server.tickServer();
        minecraft.tick();
    }

    public void stop() {
        minecraft.getWindow().close();
    }
}
