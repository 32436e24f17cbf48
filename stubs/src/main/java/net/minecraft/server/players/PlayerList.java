// Stand-in for Minecraft's PlayerList: the players on the server and its operators.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<ServerPlayer> operators = new HashSet<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    /**
     * Only records the player; Minecraft also saves its operator list.
     */
    public void op(ServerPlayer player) {
        operators.add(player);
    }

    public boolean isOp(ServerPlayer player) {
        return operators.contains(player);
    }
}
