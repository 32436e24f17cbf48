/*
 * Finds an item's tier group from the loaded generation rules first, then from TierItemGroup.find.
 */
package cytalio.tier;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public final class TierRegistry {
	private TierRegistry() {
	}

	public static void bootstrap() {
	}

	public static Optional<TierItemGroup> findGroup(ItemStack stack) {
		return TierGenerationRules.findGroup(stack).or(() -> TierItemGroup.find(stack));
	}
}
