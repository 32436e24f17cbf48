// Stand-in for Minecraft's CommandBuildContext: the registries that command arguments look up.
package net.minecraft.commands;

import net.minecraft.core.RegistryAccess;

public record CommandBuildContext(RegistryAccess registryAccess) {
}
