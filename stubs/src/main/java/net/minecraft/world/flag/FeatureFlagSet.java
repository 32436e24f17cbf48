// Stand-in for Minecraft's FeatureFlagSet: the experimental features something needs. The
// stand-in has none.
package net.minecraft.world.flag;

public record FeatureFlagSet(String name) {
}
