// Stand-in for Minecraft's LootParams: the level, parameters and luck a loot table reads.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;

public final class LootParams {
    private final ServerLevel level;
    private final Map<ContextKey<?>, Object> parameters;
    private final float luck;

    private LootParams(ServerLevel level, Map<ContextKey<?>, Object> parameters, float luck) {
        this.level = level;
        this.parameters = Map.copyOf(parameters);
        this.luck = luck;
    }

    public ServerLevel getLevel() {
        return level;
    }

    @SuppressWarnings("unchecked")
    public <T> T getOptionalParameter(ContextKey<T> key) {
        return (T) parameters.get(key);
    }

    public float getLuck() {
        return luck;
    }

    public static final class Builder {
        private final ServerLevel level;
        private final Map<ContextKey<?>, Object> parameters = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public ServerLevel getLevel() {
            return level;
        }

        /** A null value leaves the parameter out. */
        public <T> Builder withParameter(ContextKey<T> key, T value) {
            // Null removes the key here, as Minecraft's withOptionalParameter does; Minecraft's
            // withParameter does not accept null.
            if (value == null) {
                parameters.remove(key);
            } else {
                parameters.put(key, value);
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> T getOptionalParameter(ContextKey<T> key) {
            return (T) parameters.get(key);
        }

        public Builder withLuck(float luck) {
            this.luck = luck;
            return this;
        }

        /**
         * This stub takes no parameter set and checks nothing, whereas Minecraft's create throws
         * when a required parameter is missing.
         */
        public LootParams create() {
            return new LootParams(level, parameters, luck);
        }
    }
}
