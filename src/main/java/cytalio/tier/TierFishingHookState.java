/*
 * Lets a fishing hook carry the Luck of the Sea and Lure bonus levels set by
 * TierFishingEffects.attachBonuses.
 */
package cytalio.tier;

public interface TierFishingHookState {
	void cytalio$setFishingBonuses(int luckOfTheSeaBonus, int lureBonus);

	int cytalio$luckOfTheSeaBonus();

	int cytalio$lureBonus();
}
