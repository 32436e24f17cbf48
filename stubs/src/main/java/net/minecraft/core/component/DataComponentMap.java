// Stand-in for Minecraft's DataComponentMap: component values by type, in insertion order.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public final class DataComponentMap {
    private final Map<DataComponentType<?>, Object> values;

    public DataComponentMap() {
        this(new LinkedHashMap<>());
    }

    private DataComponentMap(Map<DataComponentType<?>, Object> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) values.get(type);
    }

    /**
     * Mutable here, but the game's DataComponentMap has no set method; item stacks change their
     * components through a patched map instead.
     */
    public <T> void set(DataComponentType<T> type, T value) {
        if (value == null) {
            values.remove(type);
        } else {
            values.put(type, value);
        }
    }

    public boolean has(DataComponentType<?> type) {
        return values.containsKey(type);
    }

    public DataComponentMap copy() {
        return new DataComponentMap(new LinkedHashMap<>(values));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DataComponentMap map && map.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.entrySet().stream()
                .map(entry -> entry.getKey() + "=>" + entry.getValue())
                .collect(Collectors.joining(", ", "{", "}"));
    }
}
