// Stand-in for Minecraft's ListTag: an ordered list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class ListTag implements Tag {
    private final List<Tag> tags = new ArrayList<>();

    public int size() {
        return tags.size();
    }

    public boolean add(Tag tag) {
        return tags.add(tag);
    }

    public Optional<CompoundTag> getCompound(int index) {
        return tags.get(index) instanceof CompoundTag tag ? Optional.of(tag) : Optional.empty();
    }

    public String getStringOr(int index, String fallback) {
        return tags.get(index) instanceof StringTag tag ? tag.value() : fallback;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        tags.forEach(tag -> copy.tags.add(tag.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListTag tag && tag.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Prints Java's list form rather than Minecraft's SNBT text.
        return tags.toString();
    }
}
