// Stand-in for Minecraft's Enchantments: the keys of the enchantments that the mod and the
// stand-in's loot and fishing read.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Puts four enchantments, each max level 3, into a built-in registry; Minecraft loads enchantments
 * from data packs.
 */
public final class Enchantments {
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");
    public static final ResourceKey<Enchantment> LOOTING = key("looting");
    public static final ResourceKey<Enchantment> LUCK_OF_THE_SEA = key("luck_of_the_sea");
    public static final ResourceKey<Enchantment> LURE = key("lure");

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
    }

    public static void bootstrap() {
        if (BuiltInRegistries.enchantments().keySet().isEmpty()) {
            for (ResourceKey<Enchantment> key : new ResourceKey[] {FORTUNE, LOOTING, LUCK_OF_THE_SEA, LURE}) {
                BuiltInRegistries.enchantments().registerHolder(key.identifier(), new Enchantment(key.identifier().getPath(), 3));
            }
        }
    }
}
