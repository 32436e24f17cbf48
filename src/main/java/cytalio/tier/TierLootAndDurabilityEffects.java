/*
 * Turns tier modifiers into durability, Fortune and Looting changes. Durability adjusts each
 * damage amount by chance. Fortune returns a copy of the tool with a rewritten enchantment level.
 * Looting reads a per-thread weapon that a caller pushes before loot evaluation and clears
 * afterwards, and effectiveLootingLevel consults it.
 */
package cytalio.tier;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class TierLootAndDurabilityEffects {
	private static final int MAX_TIER_FORTUNE_DELTA = 3;
	private static final int MAX_COMBINED_FORTUNE_LEVEL = 6;
	private static final int MAX_TIER_LOOTING_BONUS = 3;
	/**
	 * Holds a copy per thread; if it is not cleared, the stale weapon stays visible to later
	 * looting lookups on the same thread.
	 */
	private static final ThreadLocal<ItemStack> LOOTING_WEAPON = new ThreadLocal<>();

	private TierLootAndDurabilityEffects() {
	}

	public static int adjustDurabilityDamage(ItemStack stack, int amount, RandomSource random) {
		// Zero or negative damage passes through unchanged.
		if (amount <= 0) {
			return amount;
		}

		double durability = TierData.read(stack)
				.map(tier -> tier.amount(TierModifier.DURABILITY))
				.orElse(0.0D);
		if (durability == 0.0D) {
			return amount;
		}

		if (durability > 0.0D) {
			// Example: durability 0.5 with 2 damage saves 0 to 2 units by chance, so the final
			// damage is 2, 1 or 0.
			return Math.max(0, amount - probabilisticUnits(durability, amount, random));
		}

		// Negative durability adds units instead; -0.5 with 2 damage yields 2 to 4 damage.
		return amount + probabilisticUnits(-durability, amount, random);
	}

	public static ItemStack withVirtualFortuneBonus(ItemStack tool, ServerLevel level) {
		int delta = tierFortuneDelta(tool);
		if (delta == 0) {
			return tool;
		}

		Holder<Enchantment> fortune = level.registryAccess()
				.lookupOrThrow(Registries.ENCHANTMENT)
				.getOrThrow(Enchantments.FORTUNE);
		int vanillaLevel = EnchantmentHelper.getItemEnchantmentLevel(fortune, tool);
		// A negative delta on a tool without Fortune has nothing to lower.
		if (delta < 0 && vanillaLevel <= 0) {
			return tool;
		}

		int effectiveLevel = effectiveFortuneLevel(vanillaLevel, delta);
		if (effectiveLevel == vanillaLevel) {
			return tool;
		}

		// Only the copy gets the changed level; the caller must use the returned stack to see the
		// bonus.
		ItemStack copy = tool.copy();
		ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(
				copy.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY)
		);
		mutable.set(fortune, effectiveLevel);
		EnchantmentHelper.setEnchantments(copy, mutable.toImmutable());
		return copy;
	}

	public static int tierFortuneDelta(ItemStack tool) {
		double amount = TierData.read(tool)
				.map(tier -> tier.amount(TierModifier.FORTUNE_BONUS))
				.orElse(0.0D);
		int rounded = (int) Math.round(amount);
		// Rounded, then clamped to -3..3, so 2.6 becomes 3 and -4.2 becomes -3.
		return Math.max(-MAX_TIER_FORTUNE_DELTA, Math.min(MAX_TIER_FORTUNE_DELTA, rounded));
	}

	public static void pushLootingWeapon(ItemStack weapon) {
		LOOTING_WEAPON.set(weapon == null ? ItemStack.EMPTY : weapon.copy());
	}

	public static void clearLootingWeapon() {
		LOOTING_WEAPON.remove();
	}

	public static int effectiveLootingLevel(Holder<Enchantment> enchantment, int vanillaLevel) {
		if (!enchantment.is(Enchantments.LOOTING)) {
			return vanillaLevel;
		}

		ItemStack weapon = LOOTING_WEAPON.get();
		if (weapon == null || weapon.isEmpty()) {
			return vanillaLevel;
		}

		int bonus = tierLootingBonus(weapon);
		if (bonus <= 0) {
			return vanillaLevel;
		}

		// The bonus can only raise the level, and the total is capped at 3 unless vanilla is
		// already higher: vanilla 2 plus 3 gives 3, while vanilla 4 stays 4.
		return Math.max(vanillaLevel, Math.min(MAX_TIER_LOOTING_BONUS, vanillaLevel + bonus));
	}

	public static int tierLootingBonus(ItemStack weapon) {
		double amount = TierData.read(weapon)
				.map(tier -> tier.amount(TierModifier.LOOTING_BONUS))
				.orElse(0.0D);
		int rounded = (int) Math.round(amount);
		return Math.max(0, Math.min(MAX_TIER_LOOTING_BONUS, rounded));
	}

	private static int effectiveFortuneLevel(int vanillaLevel, int delta) {
		if (delta > 0) {
			// Example: vanilla 3 with +3 gives 6, vanilla 5 with +3 is capped at 6, and vanilla 2
			// with -3 is floored at 0.
			return Math.max(vanillaLevel, Math.min(MAX_COMBINED_FORTUNE_LEVEL, vanillaLevel + delta));
		}

		return Math.max(0, vanillaLevel + delta);
	}

	/**
	 * Each roll gets floor(chance) guaranteed units plus one extra unit with probability equal to
	 * the fraction; chance 1.25 over 4 rolls gives 4 units plus 0 to 4 more.
	 */
	private static int probabilisticUnits(double chance, int rolls, RandomSource random) {
		double normalized = Math.max(0.0D, chance);
		int guaranteed = (int) Math.floor(normalized);
		double fractional = normalized - guaranteed;
		int units = guaranteed * rolls;
		for (int i = 0; i < rolls; i++) {
			if (random.nextDouble() < fractional) {
				units++;
			}
		}

		return units;
	}
}
