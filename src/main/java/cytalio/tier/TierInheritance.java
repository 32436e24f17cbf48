/*
 * Gives a crafted result the tier of a matching input. When no input shares the result's item
 * group, it rolls a fresh tier instead. An input matches when its stored tier's group equals the
 * group TierGenerationRules finds for the result. Two matching tiered inputs cancel inheritance,
 * and empty or already tiered results are left unchanged.
 */
package cytalio.tier;

import java.util.Optional;
import java.util.random.RandomGenerator;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class TierInheritance {
	private TierInheritance() {
	}

	public static boolean inheritOrRollCrafted(
			ItemStack result,
			Container inputs,
			TierRollSource fallbackSource,
			RandomGenerator random,
			Player debugPlayer
	) {
		if (result.isEmpty() || TierData.hasTier(result)) {
			return false;
		}

		Candidate candidate = compatibleTierCandidate(result, inputs);
		Optional<TierData.AppliedTier> inherited = candidate.tier();
		if (inherited.isPresent()) {
			return TierApplicator.applyExisting(result, inherited.get());
		}

		// A same-group input without a usable tier, or two competing tiered inputs, blocks the
		// random roll and leaves the result untiered.
		if (candidate.hasCompatibleInput()) {
			return false;
		}

		return TierApplicator.applyRandom(result, fallbackSource, random, debugPlayer);
	}

	public static boolean inheritIfPresent(ItemStack result, Container inputs) {
		if (result.isEmpty() || TierData.hasTier(result)) {
			return false;
		}

		// Only ever copies an existing tier and never rolls a new one.
		return compatibleTierCandidate(result, inputs).tier()
				.map(tier -> TierApplicator.applyExisting(result, tier))
				.orElse(false);
	}

	private static Candidate compatibleTierCandidate(ItemStack result, Container inputs) {
		Optional<TierItemGroup> resultGroup = TierGenerationRules.findGroup(result);
		if (resultGroup.isEmpty()) {
			return new Candidate(false, Optional.empty());
		}

		TierData.AppliedTier found = null;
		boolean hasCompatibleInput = false;
		for (int slot = 0; slot < inputs.getContainerSize(); slot++) {
			ItemStack input = inputs.getItem(slot);
			// Compatibility depends on the input's item group alone, so an untiered input of the
			// same kind still counts.
			boolean compatible = TierGenerationRules.findGroup(input)
					.map(group -> group == resultGroup.get())
					.orElse(false);
			if (compatible) {
				hasCompatibleInput = true;
			}

			// Inheritance matches on the group stored in the tier data, not on the input item's
			// own group.
			Optional<TierData.AppliedTier> tier = TierData.read(input)
					.filter(appliedTier -> appliedTier.group() == resultGroup.get());
			if (tier.isEmpty()) {
				continue;
			}

			// A second tiered match returns at once with no tier and hasCompatibleInput set, so no
			// roll happens either.
			if (found != null) {
				return new Candidate(true, Optional.empty());
			}
			found = tier.get();
		}

		return new Candidate(hasCompatibleInput, Optional.ofNullable(found));
	}

	private record Candidate(boolean hasCompatibleInput, Optional<TierData.AppliedTier> tier) {
	}
}
