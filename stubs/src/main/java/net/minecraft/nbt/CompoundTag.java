// Stand-in for Minecraft's CompoundTag: named tags; reads return what was put.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class CompoundTag implements Tag {
    /**
     * Keeps insertion order, unlike Minecraft's HashMap-backed CompoundTag, so any key order seen
     * in iteration or toString holds only here.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public void put(String key, Tag tag) {
        tags.put(key, tag);
    }

    public void putString(String key, String value) {
        put(key, new StringTag(value));
    }

    public void putDouble(String key, double value) {
        put(key, new DoubleTag(value));
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public Optional<String> getString(String key) {
        return tags.get(key) instanceof StringTag tag ? Optional.of(tag.value()) : Optional.empty();
    }

    public String getStringOr(String key, String fallback) {
        return getString(key).orElse(fallback);
    }

    public Optional<Double> getDouble(String key) {
        return tags.get(key) instanceof DoubleTag tag ? Optional.of(tag.value()) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag getListOrEmpty(String key) {
        return tags.get(key) instanceof ListTag tag ? tag : new ListTag();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tag.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Prints Java's map form, such as {Name=StringTag[value=x]}, rather than Minecraft's SNBT
        // text.
        return tags.toString();
    }
}
