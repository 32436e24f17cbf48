// Stand-in for Minecraft's NBT Tag: a value in a compound or list tag.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
