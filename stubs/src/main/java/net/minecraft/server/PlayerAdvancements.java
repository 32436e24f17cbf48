// Stand-in for Minecraft's PlayerAdvancements: the criteria a player has met. Completing an
// advancement is announced in the player's chat.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<Identifier, Set<String>> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    /** Returns true when the criterion was newly met. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        if (!advancement.value().criteria().contains(criterion)) {
            return false;
        }
        boolean wasDone = isDone(advancement);
        boolean added = progress.computeIfAbsent(advancement.id(), id -> new HashSet<>()).add(criterion);
        if (!wasDone && isDone(advancement)) {
            // Only this player gets this plain text; Minecraft broadcasts it when the display and
            // the announceAdvancements rule allow, and also grants the rewards.
            player.sendSystemMessage(Component.literal(player.getName().getString() + " has made the advancement [" + advancement.value().title() + "]"));
        }
        return added;
    }

    public boolean isDone(AdvancementHolder advancement) {
        return progress.getOrDefault(advancement.id(), Set.of()).containsAll(advancement.value().criteria());
    }
}
