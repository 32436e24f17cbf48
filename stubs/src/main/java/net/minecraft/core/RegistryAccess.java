// Stand-in for Minecraft's RegistryAccess: looks registries up by their key.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    public static final RegistryAccess BUILT_IN = new RegistryAccess();

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        // Every instance searches one shared built-in list, unlike the game, where each access
        // holds its own registries.
        for (Registry<?> registry : BuiltInRegistries.all()) {
            if (registry.key().equals(key)) {
                return (Registry<T>) registry;
            }
        }
        throw new IllegalStateException("Missing registry " + key);
    }
}
