// Stand-in for Minecraft's LocalPlayer: the client's player. The server moves the player here and
// sends its attributes, so it takes its position, vehicle and attributes from its server side.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.network.Connection;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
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
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // The constructors set base values before the connection is there.
        return connection == null ? super.getAttribute(attribute) : connection.serverPlayer().getAttribute(attribute);
    }

    @Override
    public void tick() {
        tickCount++;
        setPos(connection.serverPlayer().position());
        setYRot(connection.serverPlayer().getYRot());
    }
}
