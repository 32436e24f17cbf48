// Stand-in for Minecraft's ClientLevel: the client's view of the level. In the stand-in's single
// player it shows the server's blocks and entities, besides its own player.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel serverLevel;
    private LocalPlayer player;

    public ClientLevel(ServerLevel serverLevel) {
        super(true, serverLevel.blockMap());
        this.serverLevel = serverLevel;
    }

    public void setPlayer(LocalPlayer player) {
        this.player = player;
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public List<Entity> getAllEntities() {
        return serverLevel.getAllEntities();
    }

    @Override
    public List<LocalPlayer> players() {
        return player == null ? List.of() : List.of(player);
    }
}
