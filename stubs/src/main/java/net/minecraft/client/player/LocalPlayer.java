// Stand-in for Minecraft's LocalPlayer: the client's player. The server moves the player here, so
// each tick it takes its position and vehicle from its server side.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.Connection;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final Connection connection;

    public LocalPlayer(ClientLevel level, Connection connection) {
        super(level);
        this.connection = connection;
        level.setPlayer(this);
    }

    @Override
    public Entity getVehicle() {
        return connection.serverPlayer().getVehicle();
    }

    @Override
    public void tick() {
        tickCount++;
        setPos(connection.serverPlayer().position());
        setYRot(connection.serverPlayer().getYRot());
    }
}
