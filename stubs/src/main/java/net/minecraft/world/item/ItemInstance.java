// Stand-in for Minecraft's ItemInstance: something that names an item, such as an item stack.
package net.minecraft.world.item;

public interface ItemInstance {
    Item getItem();
}
