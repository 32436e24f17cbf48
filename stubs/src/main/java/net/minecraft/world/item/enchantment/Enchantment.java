// Stand-in for Minecraft's Enchantment: a named enchantment with its highest level.
package net.minecraft.world.item.enchantment;

public record Enchantment(String name, int maxLevel) {
}
