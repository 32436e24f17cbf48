/*
 * Applies a fishing rod's tier bonuses to Luck of the Sea and Lure. attachBonuses reads the rod's
 * rounded bonus levels once and stores them on a hook that implements TierFishingHookState. Later,
 * the lure and loot methods add those bonuses to the vanilla levels and clamp the result to -3..6.
 * The clamped level then either sets the lure wait in ticks or picks the fish, treasure or junk
 * loot table from that level's weight row. A zero bonus leaves vanilla behavior untouched.
 */
package cytalio.tier;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;

public final class TierFishingEffects {
	private static final int TICKS_PER_LURE_LEVEL = 100;
	private static final int MIN_RAW_FISHING_LEVEL = -3;
	private static final int MAX_RAW_FISHING_LEVEL = 6;
	/**
	 * One row per raw level from -3 to 6, indexed by level + 3; the columns are the fish, treasure
	 * and junk weights.
	 */
	private static final double[][] FISHING_CATEGORY_WEIGHTS = {
			{83.5D, 2.0D, 14.5D},
			{84.0D, 3.0D, 13.0D},
			{84.5D, 4.0D, 11.5D},
			{85.0D, 5.0D, 10.0D},
			{84.8D, 7.1D, 8.1D},
			{84.7D, 9.2D, 6.1D},
			{84.5D, 11.3D, 4.2D},
			{84.0D, 12.5D, 3.5D},
			{83.5D, 13.5D, 3.0D},
			{83.0D, 14.5D, 2.5D}
	};

	private TierFishingEffects() {
	}

	public static void attachBonuses(FishingHook hook, ItemStack rod) {
		// Hooks that do not implement the state interface get no bonuses.
		if (hook instanceof TierFishingHookState state) {
			state.cytalio$setFishingBonuses(
					bonusLevel(rod, TierModifier.LUCK_OF_THE_SEA_BONUS),
					bonusLevel(rod, TierModifier.LURE_BONUS)
			);
		}
	}

	public static int effectiveLureTicks(int vanillaLureTicks, int lureBonus) {
		if (lureBonus == 0) {
			return vanillaLureTicks;
		}

		// Convert the vanilla lure ticks back into a Lure level
		int vanillaLevel = Math.max(0, Math.round(vanillaLureTicks / (float) TICKS_PER_LURE_LEVEL));
		// Example: 200 vanilla ticks give level 2; a bonus of +3 gives level 5, which yields 300 +
		// 2*40 = 380 ticks.
		int rawLevel = clampFishingLevel(vanillaLevel + lureBonus);
		return lureTicksForRawLevel(rawLevel);
	}

	public static ObjectArrayList<ItemStack> getRandomFishingLoot(
			LootTable vanillaFishingTable,
			LootParams params,
			int vanillaLuck,
			int luckOfTheSeaBonus,
			boolean openWater,
			RandomSource random
	) {
		if (luckOfTheSeaBonus == 0) {
			return vanillaFishingTable.getRandomItems(params);
		}

		int rawLevel = clampFishingLevel(vanillaLuck + luckOfTheSeaBonus);
		// The chosen category table is fetched from the server's reloadable registries rather than
		// taken from the vanilla table passed in.
		ResourceKey<LootTable> selectedTable = selectFishingTable(rawLevel, openWater, random);
		return params.getLevel()
				.getServer()
				.reloadableRegistries()
				.getLootTable(selectedTable)
				.getRandomItems(params);
	}

	public static int rawFishingLevel(int vanillaLevel, int tierBonus) {
		return clampFishingLevel(vanillaLevel + tierBonus);
	}

	public static int lureTimeModifierSeconds(int rawLureLevel) {
		int ticks = lureTicksForRawLevel(clampFishingLevel(rawLureLevel));
		// Integer division truncates: level 2 (200 ticks) gives -10 and level 5 (380 ticks) gives
		// -19, while negative levels give positive seconds.
		return -ticks / 20;
	}

	/**
	 * A stack with no readable tier contributes 0, and fractional amounts round to the nearest
	 * integer.
	 */
	private static int bonusLevel(ItemStack stack, TierModifier modifier) {
		return TierData.read(stack)
				.map(tier -> tier.amount(modifier))
				.map(amount -> (int) Math.round(amount))
				.orElse(0);
	}

	private static ResourceKey<LootTable> selectFishingTable(int rawLevel, boolean openWater, RandomSource random) {
		// rawLevel must already be clamped, or the index falls outside the table.
		double[] weights = FISHING_CATEGORY_WEIGHTS[rawLevel - MIN_RAW_FISHING_LEVEL];
		double fish = weights[0];
		// Outside open water the treasure weight is dropped, so the roll spans only fish and junk.
		double treasure = openWater ? weights[1] : 0.0D;
		double junk = weights[2];
		// Example: level 0 in open water has weights 85, 5 and 10; a roll of 87 exceeds 85,
		// leaving 2, which is below 5, so treasure is chosen.
		double roll = random.nextDouble() * (fish + treasure + junk);
		if (roll < fish) {
			return BuiltInLootTables.FISHING_FISH;
		}

		roll -= fish;
		if (roll < treasure) {
			return BuiltInLootTables.FISHING_TREASURE;
		}

		return BuiltInLootTables.FISHING_JUNK;
	}

	/**
	 * Levels up to 3, including negative ones, cost 100 ticks each; above 3, each extra level adds
	 * only 40, so level 6 gives 420.
	 */
	private static int lureTicksForRawLevel(int rawLevel) {
		if (rawLevel < 0) {
			return rawLevel * TICKS_PER_LURE_LEVEL;
		}

		if (rawLevel <= 3) {
			return rawLevel * TICKS_PER_LURE_LEVEL;
		}

		return 300 + (rawLevel - 3) * 40;
	}

	private static int clampFishingLevel(int level) {
		return Mth.clamp(level, MIN_RAW_FISHING_LEVEL, MAX_RAW_FISHING_LEVEL);
	}
}
