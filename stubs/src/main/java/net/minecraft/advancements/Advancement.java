// Stand-in for Minecraft's Advancement: its title and the criteria that complete it.
package net.minecraft.advancements;

import java.util.Set;

public record Advancement(String title, Set<String> criteria) {
}
