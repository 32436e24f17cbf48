// Stand-in for Minecraft's Registry: values by id, numeric id and holder, with tags.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new LinkedHashMap<>();
    private final List<T> byNumericId = new ArrayList<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.registerHolder(id, value);
        return value;
    }

    /**
     * Nothing freezes here, so registration is accepted at any time, whereas the game's registries
     * throw once frozen.
     */
    public Holder.Reference<T> registerHolder(Identifier id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + key.identifier());
        }
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        byNumericId.add(value);
        return holder;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    /**
     * Unknown ids give null for every registry here; the game's item registry is a defaulted one
     * and gives air instead.
     */
    public T getValue(Identifier id) {
        Holder.Reference<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    public Set<Identifier> keySet() {
        return byId.keySet();
    }

    public int getId(T value) {
        return byNumericId.indexOf(value);
    }

    public T byId(int id) {
        return id >= 0 && id < byNumericId.size() ? byNumericId.get(id) : null;
    }

    public Holder.Reference<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        if (holder == null) {
            throw new IllegalStateException("Unregistered value in " + key.identifier() + ": " + value);
        }
        return holder;
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return get(key.identifier()).orElseThrow(() -> new IllegalStateException("Missing " + key));
    }

    /** Adds the named values to a tag; the stand-in's tag data is written in code. */
    @SafeVarargs
    public final TagKey<T> bindTag(TagKey<T> tag, T... values) {
        for (T value : values) {
            wrapAsHolder(value).bindTag(tag);
        }
        return tag;
    }
}
